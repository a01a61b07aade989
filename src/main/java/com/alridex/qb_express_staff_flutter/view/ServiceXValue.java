package com.alridex.qb_express_staff_flutter.view;

import T3.a_2;

import V3.b_2;

import android.util.Log;

import java.util.List;

public class ServiceXValue implements b_2 {
    private List<String> xList;
    public ServiceXValue(List<String> list){
        this.xList=list;
    }
    @Override
    public String getFormattedValue(float value, a_2 mAxis) {
        // Truncates toward zero, so 2.7 selects index 2. A value outside the list throws.
        int conversionValue = (int) value;
        Log.e("dadadda", conversionValue +"   conversionValue");
        Log.e("dadadda", xList.get(conversionValue)+"   xList.get(conversionValue)");
        return xList.get(conversionValue);
    }
}
