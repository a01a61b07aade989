/*
 * Drives the location plugin's channel the way Dart would and feeds it fixes through Robolectric's
 * location manager. The main looper is idled after each step, so the plugin's listener, timeout
 * and replies run before the asserts. The tests cover a good fix, two waiting calls that share one
 * fix, and the error replies for a coarse fix that times out, disabled providers and a denied
 * permission.
 */
package com.alridex.qb_express_staff_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;


@RunWith(RobolectricTestRunner.class)
public class FlutterLocationPluginTest {
    private static final String CHANNEL = "com.qb_express_staff_flutter/location";

    private static ShadowLocationManager locationManager() {
        // Fine location is granted before the plugin is started, so its permission check passes in
        // every test until a test denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a GPS fix at fixed coordinates with the given accuracy in metres. Its wall time and
     * elapsed realtime are set to now, as a live fix would be.
     */
    private static Location fix(float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(121.5);
        location.setLatitude(31.2);
        location.setAccuracy(accuracy);
        location.setAltitude(5.0);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void getLocationAnswersWithTheFix() {
        ShadowLocationManager locationManager = locationManager();
        // The call is made before the fix arrives, so the reply waits on the listener.
        DartSide.Reply reply = DartSide.startMain().call(CHANNEL, "getLocation", null);
        locationManager.simulateLocation(fix(10f));
        shadowOf(Looper.getMainLooper()).idle();

        // Accuracy comes back as a Float, while longitude, latitude and altitude come back as
        // Doubles. The provider is the fix's provider name, "gps".
        assertEquals(Map.of("longitude", 121.5, "latitude", 31.2, "accuracy", 10f, "provider", "gps", "altitude", 5.0),
                reply.value());
    }

    @Test
    public void getLocationCalledAgainWhileWaitingAnswersBothCalls() {
        ShadowLocationManager locationManager = locationManager();
        DartSide dart = DartSide.startMain();
        DartSide.Reply first = dart.call(CHANNEL, "getLocation", null);
        // Both requests are waiting when the single fix arrives below.
        DartSide.Reply second = dart.call(CHANNEL, "getLocation", null);
        locationManager.simulateLocation(fix(10f));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(121.5, ((Map<?, ?>) first.value()).get("longitude"));
        // The one fix answers both calls with equal maps.
        assertEquals(first.value(), second.value());
    }

    @Test
    public void getLocationErrors() {
        ShadowLocationManager locationManager = locationManager();
        DartSide dart = DartSide.startMain();

        // a fix coarser than 100 m is not taken; with no better one the timeout (5 s) answers
        DartSide.Reply timedOut = dart.call(CHANNEL, "getLocation", null);
        // At 500 m this fix is coarser than the 100 m limit, so it is ignored and idling answers
        // nothing.
        locationManager.simulateLocation(fix(500f));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(timedOut.answered());
        // Advancing the looper's clock by 5 s fires the timeout, which answers with code 1002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1002", timedOut.errorCode);
        assertEquals("定位超时", timedOut.errorMessage);

        // With both the GPS and network providers off, the next call fails without waiting for a
        // fix.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DartSide.Reply noProvider = dart.call(CHANNEL, "getLocation", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1002", noProvider.errorCode);
        assertEquals("定位服务未开启", noProvider.errorMessage);

        // The providers are still off, yet the permission message comes back, so the permission is
        // checked before the providers.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DartSide.Reply noPermission = dart.call(CHANNEL, "getLocation", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1002", noPermission.errorCode);
        assertEquals("没有定位权限", noPermission.errorMessage);

        // A method the plugin does not handle answers notImplemented.
        assertTrue(dart.call(CHANNEL, "getAddress", null).notImplemented);
    }
}
