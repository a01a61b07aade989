// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** One line: its entries, their bounds (computed here) and how it is drawn. */
public class LineDataSet implements IDataSet {
    public List<Entry> mValues;
    public float mYMax = -Float.MAX_VALUE;
    public float mYMin = Float.MAX_VALUE;
    public float mXMax = -Float.MAX_VALUE;
    public float mXMin = Float.MAX_VALUE;
    public YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    public List<Integer> mColors = new ArrayList<>();
    public List<Integer> mCircleColors = new ArrayList<>();
    public ArrayList<Integer> mValueColors = new ArrayList<>();
    public float mValueTextSize = 17f;
    public IValueFormatter mValueFormatter;
    public float mLineWidth = 2.5f;
    public float mCircleRadius = 8f;
    public boolean mDrawCircleHole = true;
    public int mHighLightColor = Color.rgb(255, 187, 115);
    public boolean mHighlightEnabled = true;
    public boolean mDrawValues = true;
    public boolean mDrawHorizontalHighlightIndicator = true;
    public boolean mDrawVerticalHighlightIndicator = true;
    public Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> yVals) {
        mValues = yVals == null ? new ArrayList<>() : yVals;
        mColors.add(Color.rgb(140, 234, 255));
        mCircleColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
        for (Entry e : mValues) {
            mYMax = Math.max(mYMax, e.getY());
            mYMin = Math.min(mYMin, e.getY());
            mXMax = Math.max(mXMax, e.getX());
            mXMin = Math.min(mXMin, e.getX());
        }
    }

    /** The first entry at x, or null. */
    public Entry getEntryForXValue(float x) {
        for (Entry e : mValues) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    public enum Mode {
        LINEAR, HORIZONTAL_BEZIER
    }
}
