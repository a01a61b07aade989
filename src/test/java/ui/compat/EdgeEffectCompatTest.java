/*
 * Compares EdgeEffectCompat against the platform EdgeEffect on the SDK Robolectric runs. Two
 * effects of equal size receive the same pull, one through the compat helper and one directly. The
 * consumed distance and the resulting distance must match, and the consumed value must differ from
 * the full 0.2 delta.
 */
package ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.widget.EdgeEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeEffectCompatTest {

    /** On API 31+ (sdk 35 here) the pull goes to the platform's stretch API, not the pre-31 "all consumed" path. */
    @Test
    public void pullOnApi31IsAnsweredByThePlatform() {
        Context context = RuntimeEnvironment.getApplication();
        EdgeEffect edgeEffect = new EdgeEffect(context);
        EdgeEffect twin = new EdgeEffect(context);
        edgeEffect.setSize(100, 100);
        // Both effects get the same size, so the same pull yields identical stretch state.
        twin.setSize(100, 100);

        float consumed = EdgeEffectCompat.onPullDistance(edgeEffect, 0.2f, 0.5f);

        assertEquals(twin.onPullDistance(0.2f, 0.5f), consumed, 0f);
        assertNotEquals(0.2f, consumed, 0f);
        // Equal distances after the pull show the compat call changed the effect exactly as the
        // platform call changed its twin.
        assertEquals(twin.getDistance(), EdgeEffectCompat.getDistance(edgeEffect), 0f);
    }
}
