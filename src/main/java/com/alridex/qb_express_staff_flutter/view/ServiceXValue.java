/*
 * Axis label formatter that returns the list item at the axis value's integer index, logging the
 * index and the label on each call.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ServiceXValue implements IAxisValueFormatter {
    private List<String> xList;
    public ServiceXValue(List<String> list){
        this.xList=list;
    }
    @Override
    public String getFormattedValue(float value, AxisBase mAxis) {
        // Casting truncates, so 2.7 reads item 2, and values outside 0 to size - 1 make get throw.
        int conversionValue = (int) value;
        Log.e("dadadda", conversionValue +"   conversionValue");
        Log.e("dadadda", xList.get(conversionValue)+"   xList.get(conversionValue)");
        return xList.get(conversionValue);
    }
}
