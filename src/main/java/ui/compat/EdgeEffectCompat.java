/*
 * Bridges EdgeEffect pull handling across API levels: from Android 12 (S) it calls the
 * stretch-aware methods, and on older releases it falls back to plain onPull.
 */
package ui.compat;

import android.os.Build;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
    
    public static float getDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.getDistance();
        }
        // Older releases keep no stretch distance, so zero is reported.
        return 0f;
    }
    
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        }
        edgeEffect.onPull(deltaDistance, displacement);
        // The whole delta is reported as consumed, since onPull reports nothing back.
        return deltaDistance;
    }
}
