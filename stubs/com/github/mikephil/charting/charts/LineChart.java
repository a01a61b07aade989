// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/** Draws each data set as a line with circles over a left y axis and an x axis at the bottom. */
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
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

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
        mOffsetsCalculated = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOffsetsCalculated = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setPathEffect(null);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        if (!mOffsetsCalculated) {
            float margin = Utils.convertDpToPixel(12f);
            mPaint.setTextSize(mAxisLeft.mTextSize);
            float left = 0;
            for (int i = 0; mAxisLeft.mDrawLabels && i < labelCount(mAxisLeft); i++) {
                left = Math.max(left, mPaint.measureText(format(mAxisLeft, yLabelValue(i))));
            }
            mContent.set(getPaddingLeft() + left + margin, getPaddingTop() + margin,
                    getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - 3 * mXAxis.mTextSize);
            mOffsetsCalculated = true;
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (IDataSet set : mData.mDataSets) {
            drawLine(canvas, (LineDataSet) set);
        }
        if (mHighlight != null && mHighlightedEntry != null) {
            LineDataSet set = (LineDataSet) mData.mDataSets.get(mHighlight.mDataSetIndex);
            MPPointD p = getTransformer(set.mAxisDependency).getPixelForValues(mHighlightedEntry.getX(),
                    mHighlightedEntry.getY() * mAnimator.getPhaseY());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            mPaint.setColor(set.mHighLightColor);
            if (set.mDrawVerticalHighlightIndicator) {
                canvas.drawLine((float) p.x, mContent.top, (float) p.x, mContent.bottom, mPaint);
            }
            if (set.mDrawHorizontalHighlightIndicator) {
                canvas.drawLine(mContent.left, (float) p.y, mContent.right, (float) p.y, mPaint);
            }
            if (mMarker != null) {
                mMarker.draw(canvas, (float) p.x, (float) p.y);
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        YAxis axis = mAxisLeft;
        mPaint.setTextSize(axis.mTextSize);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < labelCount(axis); i++) {
            float value = yLabelValue(i);
            float y = (float) mLeftTransformer.getPixelForValues(mXAxis.mAxisMinimum, value).y;
            if (axis.mDrawGridLines) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(axis.mGridColor);
                mPaint.setPathEffect(axis.mGridDashPathEffect);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mPaint.setPathEffect(null);
            }
            if (axis.mDrawLabels) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(axis.mTextColor);
                canvas.drawText(format(axis, value), mContent.left - Utils.convertDpToPixel(4f), y, mPaint);
            }
        }
    }

    private static int labelCount(AxisBase axis) {
        return Math.max(2, axis.mLabelCount);
    }

    /** The value of the i-th left axis label, evenly spaced from the axis minimum to its maximum. */
    private float yLabelValue(int i) {
        return mAxisLeft.mAxisMinimum + i * mAxisLeft.mAxisRange / (labelCount(mAxisLeft) - 1);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.mDrawLabels) {
            return;
        }
        float step = Math.max(mXAxis.mGranularityEnabled ? mXAxis.mGranularity : 0f,
                mXAxis.mAxisRange / Math.max(1, mXAxis.mLabelCount - 1));
        if (step <= 0) {
            step = 1;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mXAxis.mTextSize);
        mPaint.setColor(mXAxis.mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; mXAxis.mAxisMinimum + i * step <= mXAxis.mAxisMaximum + 1e-3f; i++) {
            float x = mXAxis.mAxisMinimum + i * step;
            float px = (float) mLeftTransformer.getPixelForValues(x, 0).x;
            float py = mContent.bottom + 1.5f * mXAxis.mTextSize;
            canvas.save();
            canvas.rotate(mXAxis.mLabelRotationAngle, px, py);
            canvas.drawText(format(mXAxis, x), px, py, mPaint);
            canvas.restore();
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        Transformer t = getTransformer(set.mAxisDependency);
        Path path = new Path();
        MPPointD prev = null;
        for (Entry e : set.mValues) {
            MPPointD p = t.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            if (prev == null) {
                path.moveTo((float) p.x, (float) p.y);
            } else if (set.mMode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (float) (prev.x + p.x) / 2;
                path.cubicTo(mid, (float) prev.y, mid, (float) p.y, (float) p.x, (float) p.y);
            } else {
                path.lineTo((float) p.x, (float) p.y);
            }
            prev = p;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.mLineWidth);
        mPaint.setColor(set.mColors.get(0));
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.mValues.size(); i++) {
            Entry e = set.mValues.get(i);
            MPPointD p = t.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            mPaint.setColor(set.mCircleColors.get(i % set.mCircleColors.size()));
            canvas.drawCircle((float) p.x, (float) p.y, set.mCircleRadius, mPaint);
            if (set.mDrawCircleHole) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle((float) p.x, (float) p.y, set.mCircleRadius / 2, mPaint);
            }
        }
    }

    private static String format(AxisBase axis, float value) {
        return axis.mAxisValueFormatter != null ? axis.mAxisValueFormatter.getFormattedValue(value, axis)
                : new DecimalFormat("0.#").format(value);
    }
}
