// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** A chart view: its data, x axis and marker; highlighting a value refreshes the marker. */
public abstract class Chart extends View {
    public LineData mData;
    public Description mDescription = new Description();
    public Legend mLegend = new Legend();
    public XAxis mXAxis = new XAxis();
    public ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    public DefaultValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(0);
    public OnChartValueSelectedListener mSelectionListener;
    public IMarker mMarker;
    public String mNoDataText = "No chart data available.";
    public boolean mTouchEnabled = true;
    public boolean mOffsetsCalculated;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Recomputes the axes from the data and redraws. */
    public abstract void notifyDataSetChanged();

    /**
     * Highlights the entry at the highlight's x in its data set (null or no such entry clears the highlight); the
     * marker's content is refreshed for that entry and the selection listener told.
     */
    public void highlightValue(Highlight h) {
        Entry e = null;
        if (h != null && mData != null && h.mDataSetIndex < mData.mDataSets.size()) {
            e = ((LineDataSet) mData.mDataSets.get(h.mDataSetIndex)).getEntryForXValue(h.mX);
        }
        if (e != null && mMarker != null) {
            mMarker.refreshContent(e, h);
        }
        if (mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }
}
