// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.highlight;

/** A highlighted value: its x and y, and the index of its data set. */
public class Highlight {
    public float mX = Float.NaN;
    public float mY = Float.NaN;
    public int mDataSetIndex;
}
