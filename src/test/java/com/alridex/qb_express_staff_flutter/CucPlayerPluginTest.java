/*
 * Drives the player plugin's channels the way Dart would, through DartSide against a freshly
 * launched MainActivity, and checks the replies. showPlayerView creates a platform view of type
 * cuc_player_view under a chosen id, and that id then names the view's own method channel and
 * event channel. Tests that need the SDK's licence rely on its auth request failing, and they
 * count those failures from the SDK's log lines. They wait with TestSupport.waitUntil because
 * results arrive on other threads.
 */
package com.alridex.qb_express_staff_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alridex.qb_express_staff_flutter.common.KeyFile;
import com.evberia.cucplayer.CUCPlayer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CucPlayerPluginTest {

    /**
     * Sends the platform_views "create" message for a new view. The id becomes the suffix of
     * cuc_player_view_channel_<id> and cuc_player_view_event_<id>, for example 3 gives
     * cuc_player_view_channel_3.
     */
    private static DartSide.Reply showPlayerView(DartSide dart, int id) {
        return dart.call("flutter/platform_views", "create", Map.of("id", id, "viewType", "cuc_player_view"));
    }

    @Test
    public void initSdkAnswersNullAtOnce() {
        DartSide.Reply reply = DartSide.startMain().call("cuc_player_plugin_channel", "initSdk", Map.of("ak", "", "sk", ""));

        // The reply is read straight after call returns, with no waiting, so this single null
        // success was sent before the SDK's init could finish.
        assertEquals(1, reply.values.size());
        assertNull(reply.value());
    }

    /** A failed init (the vendor's server is unreachable) leaves the SDK uninitialised, so the next initSdk tries again. */
    @Test
    public void initSdkTriesAgainAfterAFailedInit() throws Exception {
        DartSide dart = DartSide.startMain();
        dart.call("cuc_player_plugin_channel", "initSdk", Map.of("ak", "", "sk", ""));
        // Each auth attempt logs one "postHttpJSONObject " line, and two such lines make up one
        // failed init.
        TestSupport.waitUntil(() -> failedAuthRequests() >= 2);
        Thread.sleep(300); // the failure reaches the plugin right after its second request
        // The count is taken once the first init has settled, so the next wait only sees requests
        // from the second initSdk. Reaching failed + 2 proves that initSdk ran again rather than
        // being skipped as already done.
        long failed = failedAuthRequests();

        dart.call("cuc_player_plugin_channel", "initSdk", Map.of("ak", "", "sk", ""));
        TestSupport.waitUntil(() -> failedAuthRequests() >= failed + 2);
    }

    private static long failedAuthRequests() {
        // Reads Robolectric's captured log for tag CUCPlayer and counts the lines that start with
        // the request prefix.
        return ShadowLog.getLogsForTag("CUCPlayer").stream().filter(l -> l.msg.startsWith("postHttpJSONObject ")).count();
    }

    /** The licence check fails with the vendor's server unreachable (code 999), so a view's startPlay plays nothing. */
    @Test
    public void playerViewPlaysNothingWithoutALicence() throws Exception {
        DartSide dart = DartSide.startMain();
        AtomicReference<Boolean> initResult = new AtomicReference<>();
        AtomicReference<JSONObject> liveResponse = new AtomicReference<>();
        // Calls the SDK directly with the keys KeyFile holds instead of going through the channel,
        // so the callback's isSuccess and live response can be checked.
        CUCPlayer.initCUCPlayer(KeyFile.mCUCPlayerAK, KeyFile.mCUCPlayerSK, "", (isSuccess, live, record) -> {
            liveResponse.set(live);
            initResult.set(isSuccess);
        });
        TestSupport.waitUntil(() -> initResult.get() != null);
        assertFalse(initResult.get());
        assertEquals(999, liveResponse.get().getInt("code"));

        // The view is created only after the licence check has failed, so startPlay runs against
        // an SDK without a licence.
        showPlayerView(dart, 3);
        // Listening first means any event the view sends is collected in events.values.
        DartSide.Reply events = dart.call("cuc_player_view_event_3", "listen", null);
        DartSide.Reply play = dart.call("cuc_player_view_channel_3", "startPlay", Map.of("url", "rtmp://127.0.0.1/live/1"));
        // A condition that is already true makes waitUntil idle the main looper once, which runs
        // the posted work before the asserts.
        TestSupport.waitUntil(() -> true);

        // startPlay still answers with a null success, and no event arrives.
        assertNull(play.value());
        assertTrue(events.values.isEmpty());
    }

    @Test
    public void playerViewAnswersItsMethodsBeforeALicence() {
        DartSide dart = DartSide.startMain();
        assertNull(showPlayerView(dart, 5).value());

        // Both getters answer 0L, a Long rather than an Integer, while nothing has played.
        assertEquals(0L, dart.call("cuc_player_view_channel_5", "getDuration", null).value());
        assertEquals(0L, dart.call("cuc_player_view_channel_5", "getCurrentPosition", null).value());
        // Each of these methods must answer exactly once, whatever the value, when given an empty
        // argument map.
        for (String method : new String[]{"seekTo", "snapshot", "recordStart", "recordStop", "pause", "resume", "stop"})
            assertEquals(method, 1, dart.call("cuc_player_view_channel_5", method, Map.of()).values.size());
    }

    @Test
    public void removedPlayerViewStopsAnswering() {
        // The activity is built here rather than through DartSide.startMain so that the controller
        // is kept and the activity can be destroyed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DartSide dart = new DartSide(main.get().getFlutterEngine());
        showPlayerView(dart, 7);

        main.destroy(); // the engine disposes its platform views

        // After disposal neither channel of view 7 has a handler, so both calls come back as
        // notImplemented.
        assertTrue(dart.call("cuc_player_view_channel_7", "getDuration", null).notImplemented);
        assertTrue(dart.call("cuc_player_view_event_7", "listen", null).notImplemented);
    }

    @Test
    public void playerViewCallErrors() {
        DartSide dart = DartSide.startMain();
        showPlayerView(dart, 6);

        // rate must be a Dart double: an int arrives as Integer and the cast fails, as the code's comment says
        DartSide.Reply rate = dart.call("cuc_player_view_channel_6", "setPlaybackRate", Map.of("rate", 2));
        // The error code is the literal "error", and the message names the Double type the cast
        // expected.
        assertEquals("error", rate.errorCode);
        assertTrue(rate.errorMessage, rate.errorMessage.contains("Double"));
        // a position beyond 32 bits arrives as Long
        assertEquals("error", dart.call("cuc_player_view_channel_6", "seekTo", Map.of("position", 1L << 40)).errorCode);
        // An unknown view method and an unknown plugin method both answer notImplemented, not an
        // error.
        assertTrue(dart.call("cuc_player_view_channel_6", "zoom", null).notImplemented);
        assertTrue(dart.call("cuc_player_plugin_channel", "play", null).notImplemented);
    }
}
