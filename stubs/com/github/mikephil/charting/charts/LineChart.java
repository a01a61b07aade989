// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

/** A line chart over a left and a right y axis; it lays out its axes from the data but draws nothing. */
public class LineChart extends Chart {
    public YAxis mAxisLeft = new YAxis();
    public YAxis mAxisRight = new YAxis();
    public boolean mScaleXEnabled = true;
    public boolean mScaleYEnabled = true;
    public boolean mPinchZoomEnabled;
    public boolean mDragXEnabled = true;
    public boolean mDragYEnabled = true;
    private final RectF mContent = new RectF();
    private final Transformer mLeftTransformer = new Transformer(mContent, mXAxis, mAxisLeft);
    private final Transformer mRightTransformer = new Transformer(mContent, mXAxis, mAxisRight);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.mXMin, mData.mXMax);
        mAxisLeft.calculate(mData.mLeftAxisMin, mData.mLeftAxisMax);
        if (mData.mRightAxisMin <= mData.mRightAxisMax) {
            mAxisRight.calculate(mData.mRightAxisMin, mData.mRightAxisMax);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mContent.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }
}
