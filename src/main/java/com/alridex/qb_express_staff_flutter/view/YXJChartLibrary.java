/*
 * Integer codes for line, bar and pie chart kinds, alongside a package-visible Context field.
 */
package com.alridex.qb_express_staff_flutter.view;

import android.content.Context;

public class YXJChartLibrary {
    //线性图
    public static final int TYPE_LINEAR = 1;
    //柱形图
    public static final int TYPE_BAR = 2;
    //饼状图
    public static final int TYPE_PIE = 3;
    Context mContext;

}
