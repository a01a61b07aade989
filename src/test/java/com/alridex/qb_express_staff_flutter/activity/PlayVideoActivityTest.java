/*
 * Runs the monitor screen under Robolectric against the local backend from TestSupport and records
 * every request the screen sends. Before each test, the activity is built with a token, name and
 * mobile extra. Its OkHttp client is swapped for one whose interceptor logs each request into
 * asked, and setup then waits until the player has logged exactly one failed play. The tests
 * compare asked against the expected request sequence and read the device rows and tiles back
 * through RecyclerView holders.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The monitor screen: device strip, live stream behind the licence, and the tab with its two tiles. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * Must equal the log tag the screen's player writes under; failedPlays counts only messages
     * logged with this tag.
     */
    private static final String TAG = "ECLivePlayer Mainactivity";

    /** "endpoint?query Authorization tenant-id" of each backend request the screen makes. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity activity;
    private RecyclerView devices;

    @Before
    public void openScreen() throws Exception {
        // The backend and providers are started before the activity is built, because onCreate
        // already sends the first request during setup.
        TestSupport.backend();
        TestSupport.startProviders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("userToken", "tok").putExtra("userName", "管理员").putExtra("userMobile", "13900000000");
        controller = Robolectric.buildActivity(PlayVideoActivity.class, intent);
        activity = controller.get();
        // The client is replaced between get() and setup(). Swapping it after setup would miss the
        // queryList, queryChannel and playOn requests made while the screen is created.
        activity.client = activity.client.newBuilder().addInterceptor(chain -> {
            // Only the last path segment is kept. HttpUrl.query() is null for a request without a
            // query, which is why the first expected entry reads "queryList?null".
            asked.add(chain.request().url().encodedPath().replaceFirst(".*/", "") + "?" + chain.request().url().query()
                    + " " + chain.request().header("Authorization") + " " + chain.request().header("tenant-id"));
            return chain.proceed(chain.request());
        }).build();
        // Runs create, start and resume, so the device list request is sent here, through the
        // intercepted client.
        controller.setup();
        devices = activity.findViewById(R.id.rv_video);
        // The first device's stream is asked for and refused at the licence.
        TestSupport.waitUntil(() -> failedPlays() == 1);
    }

    @Test
    public void listsDevicesMarksTheFirstAndTriesItsStream() {
        // The screen sends the token extra "tok" as "Bearer tok" with tenant-id 1. Only the first
        // device, D001, has its channels queried, and playOn uses its first channel, C0101.
        assertEquals(List.of("queryList?null Bearer tok 1", "queryChannel?deviceId=D001 Bearer tok 1",
                "playOn?deviceId=D001&channelCodeId=C0101 Bearer tok 1"), asked);
        assertEquals(4, devices.getAdapter().getItemCount());
        assertEquals("南山营业部", deviceName(0));
        assertEquals("福田营业部", deviceName(1));
        // The selected row is told apart only by the resource its background was inflated from:
        // bg_ok for the marked row, bg_no for the rest.
        assertEquals(R.drawable.bg_ok, background(0));
        assertEquals(R.drawable.bg_no, background(1));
    }

    @Test
    public void tappingAnotherDeviceMovesTheMarkAndAsksForItsStream() throws Exception {
        row(1).performClick();

        // A second refused play shows that the stream for the tapped device was requested. Its two
        // requests are the fourth and fifth entries, after the three made at startup.
        TestSupport.waitUntil(() -> failedPlays() == 2);
        assertEquals(List.of("queryChannel?deviceId=D002 Bearer tok 1",
                "playOn?deviceId=D002&channelCodeId=C0201 Bearer tok 1"), asked.subList(3, 5));
        assertEquals(R.drawable.bg_no, background(0));
        assertEquals(R.drawable.bg_ok, background(1));
    }

    @Test
    public void tappingTheSelectedDeviceAsksNothing() throws Exception {
        row(0).performClick();

        // Gives any background request 300 ms to reach the interceptor before the count is
        // checked. So a size of 3 only shows that nothing was sent within that window.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(3, asked.size());
        assertEquals(R.drawable.bg_ok, background(0));
    }

    @Test
    public void monitorTabTilesOpenTheirScreensWithTheUser() {
        TabLayout tabs = activity.findViewById(R.id.tab_video);
        assertEquals(1, tabs.getTabCount());
        assertEquals("监控", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.mRecyclerGirdView);
        TestSupport.layOut(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        String[] titles = {"重点人员布控", "网点出入人员"};
        Class<?>[] screens = {PMActivity.class, BranchAccessActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass reads exactly the
        // intent its own tile click started.
        for (int i = 0; i < 2; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.title_name)).getText().toString());
            tile.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The tiles forward the token with its Bearer prefix already added, while name and
            // mobile pass through unchanged.
            assertEquals("Bearer tok", opened.getStringExtra("userToken"));
            assertEquals("管理员", opened.getStringExtra("userName"));
            assertEquals("13900000000", opened.getStringExtra("userMobile"));
        }
    }

    @Test
    public void monitorTabTilesKeepTheUserWhenTheScreenIsRecreated() {
        // recreate destroys the instance and builds a new one from the same intent. The new
        // instance keeps the default client, so asked is not consulted here.
        activity = controller.recreate().get();
        RecyclerView grid = activity.findViewById(R.id.mRecyclerGirdView);
        TestSupport.layOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bearer tok", opened.getStringExtra("userToken"));
    }

    private static long failedPlays() {
        // ShadowLog keeps every entry for the whole test, so the count grows by one with each
        // refused play.
        return ShadowLog.getLogsForTag(TAG).stream().filter(l -> "播放失败".equals(l.msg)).count();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition finds only holders that are already bound, so the list
        // is laid out before each lookup.
        TestSupport.layOut(devices);
        return devices.findViewHolderForAdapterPosition(position).itemView;
    }

    private String deviceName(int position) {
        return ((TextView) row(position).findViewById(R.id.shop_name)).getText().toString();
    }

    private int background(int position) {
        return shadowOf(row(position).findViewById(R.id.show_ll).getBackground()).getCreatedFromResId();
    }
}
