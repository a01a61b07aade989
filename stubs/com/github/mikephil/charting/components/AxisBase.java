// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public IAxisValueFormatter mAxisValueFormatter;
    public int mGridColor = 0xFFDDDDDD;
    public DashPathEffect mGridDashPathEffect;
    public boolean mDrawGridLines = true;
    public boolean mDrawAxisLine = true;
    public boolean mDrawLabels = true;
    public int mLabelCount = 6;
    public boolean mForceLabels;
    public float mGranularity = 1f;
    public boolean mGranularityEnabled;
    public boolean mCustomAxisMin;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;

    /** Takes the axis range from the data's bounds; a custom minimum stays. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : dataMin;
        mAxisMaximum = Math.max(dataMax, mAxisMinimum);
        mAxisRange = mAxisMaximum - mAxisMinimum;
    }
}
