package ui.compat;

import android.os.Build;
import android.widget.EdgeEffect;
import widget.EdgeEffectApi21;
import widget.EdgeEffectApi31;

public abstract class EdgeEffectCompat {
    
    public static float getDistance(EdgeEffect edgeEffect) {
        // Below API 31 no stretch distance is tracked, so 0 is reported.
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0f;
    }
    
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        // Before API 31 the pull is applied and the whole delta is reported as consumed.
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }
}
