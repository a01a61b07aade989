// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;

/** Maps pixels back to values inside a content rectangle, along the x axis and one y axis. */
public class Transformer {
    private final RectF mContent;
    private final AxisBase mXAxis;
    private final AxisBase mYAxis;

    public Transformer(RectF content, AxisBase xAxis, AxisBase yAxis) {
        mContent = content;
        mXAxis = xAxis;
        mYAxis = yAxis;
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return new MPPointD(mXAxis.mAxisMinimum + (x - mContent.left) / mContent.width() * range(mXAxis),
                mYAxis.mAxisMinimum + (mContent.bottom - y) / mContent.height() * range(mYAxis));
    }

    private static float range(AxisBase axis) {
        return axis.mAxisRange == 0 ? 1 : axis.mAxisRange;
    }
}
