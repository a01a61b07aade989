/*
 * A SurfaceView that reports its own class name to accessibility services and takes its size from
 * the default measure sizes, recording the result in its MeasureHelper.
 */
package app.player.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import support.MeasureHelper;

public final class ScalableSurfaceView extends SurfaceView {
    public MeasureHelper sizeState;
    public RenderSurfaceCallback callback;

    public ScalableSurfaceView(Context context) {
        super(context);
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        accessibilityEvent.setClassName(ScalableSurfaceView.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(ScalableSurfaceView.class.getName());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureHelper helper = this.sizeState;
        int defaultWidth = View.getDefaultSize(0, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(0, heightMeasureSpec);
        // Mode 3 passes the incoming measure specs through unchanged.
        if (helper.aspectMode != 3) {
            heightMeasureSpec = defaultHeight;
            widthMeasureSpec = defaultWidth;
        }
        helper.measuredWidth = widthMeasureSpec;
        helper.measuredHeight = heightMeasureSpec;
        setMeasuredDimension(helper.measuredWidth, helper.measuredHeight);
    }
}
