// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.formatter;

/** Takes the number of decimal digits for values; this stand-in draws no values, so it keeps none. */
public class DefaultValueFormatter implements IValueFormatter {
    public DefaultValueFormatter(int digits) {
        setup(digits);
    }

    public void setup(int digits) {
    }
}
