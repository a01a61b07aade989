// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Takes the y phase (0..1) an ObjectAnimator drives through setPhaseY (nothing is drawn); mListener redraws the chart. */
public class ChartAnimator {
    public ValueAnimator.AnimatorUpdateListener mListener;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void setPhaseY(float phase) {
    }
}
