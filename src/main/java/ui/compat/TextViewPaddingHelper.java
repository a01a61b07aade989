/*
 * Sets TextView spacing from typographic targets. The first-baseline-to-top and
 * last-baseline-to-bottom distances become padding derived from the paint's font metrics, and a
 * line height becomes extra line spacing. From API 28 the top distance is handed to
 * TextViewCompatApi28 instead. The two callback methods wrap an ActionMode.Callback in
 * WrappedCallback on API 26 to 27 and unwrap it on API 26 and later.
 */
package ui.compat;

import android.graphics.Paint;
import android.os.Build;
import android.view.ActionMode;
import android.widget.TextView;
import text.TextViewCompatApi28;
import util.Checks;
import widget.WrappedCallback;

public abstract class TextViewPaddingHelper {
    
    public static void setFirstBaselineToTopHeight(TextView textView, int paddingTop) {
        Checks.checkNonNegative(paddingTop);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextViewCompatApi28.setFirstBaselineToTopHeight(textView, paddingTop);
            return;
        }
        Paint.FontMetricsInt fmi = textView.getPaint().getFontMetricsInt();
        // Top and ascent lie above the baseline and so are negative; the padding is what remains
        // after the font's own height, e.g. 40 with ascent -30 gives 10.
        int fontDelta = textView.getIncludeFontPadding() ? fmi.top : fmi.ascent;
        // If the font alone already reaches the requested distance, the padding is left unchanged.
        if (paddingTop > Math.abs(fontDelta)) {
            textView.setPadding(textView.getPaddingLeft(), paddingTop + fontDelta, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }
    
    public static void setLastBaselineToBottomHeight(TextView textView, int paddingBottom) {
        Checks.checkNonNegative(paddingBottom);
        // Unlike the top variant, this computes the padding itself on every API level.
        Paint.FontMetricsInt fmi = textView.getPaint().getFontMetricsInt();
        // Bottom and descent are positive, so the font's part is subtracted: 20 with descent 8
        // gives bottom padding 12.
        int fontDelta = textView.getIncludeFontPadding() ? fmi.bottom : fmi.descent;
        if (paddingBottom > Math.abs(fontDelta)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), paddingBottom - fontDelta);
        }
    }
    
    public static void setLineHeight(TextView textView, int lineHeight) {
        Checks.checkNonNegative(lineHeight);
        // With a null argument getFontMetricsInt returns the font's recommended line spacing. The
        // difference is added as extra spacing: 24 against 19 adds 5, and a smaller target gives a
        // negative value.
        int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            textView.setLineSpacing((float)(lineHeight - fontHeight), 1.0f);
        }
    }
    
    public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
        // Only WrappedCallback instances on API 26 or later are unwrapped; anything else comes
        // back as given.
        if (callback instanceof WrappedCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ((WrappedCallback) callback).delegate;
        }
        return callback;
    }
    
    // Only API 26 and 27 get the wrapping callback
    public static ActionMode.Callback wrapCallback(ActionMode.Callback callback, TextView textView) {
        // Null and already wrapped callbacks pass through, so a callback is never wrapped twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && !(callback instanceof WrappedCallback) && callback != null) {
            callback = new WrappedCallback(callback, textView);
        }
        return callback;
    }
}
