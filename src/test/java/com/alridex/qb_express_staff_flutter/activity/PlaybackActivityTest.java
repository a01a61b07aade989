/*
 * Opens the recording playback screen under Robolectric with a user and a record (comparison,
 * channel, device) in its intent, against the local backend. Each test polls with
 * TestSupport.waitUntil until the asynchronously loaded list is bound, then checks rows, the empty
 * view or the speed popup. No player licence is present, so playback itself is refused throughout.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestSupport.backend();
    }

    /** Comparison 5001 (device D001, channel C0101) has two recordings in the backend's data. */
    private static PlaybackActivity open(String aiComparisonId, String channelCodeId, String deviceId) {
        // Every extra the screen reads is set here; the token is given already prefixed with
        // "Bearer ".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("userToken", "Bearer test-token")
                .putExtra("userName", "张三")
                .putExtra("userMobile", "13800138000")
                .putExtra("aiComparisonId", aiComparisonId)
                .putExtra("channelCodeId", channelCodeId)
                .putExtra("deviceId", deviceId);
        // setup() runs create, start and resume, so the recordings request is already under way
        // when the activity is returned.
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    }

    private static TextView rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row has no bound holder, so waitUntil can poll on it instead of
        // failing with an exception.
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    @Test
    public void listsTheRecordingsOfTheRecordAndMarksNoneThatFailedToPlay() throws Exception {
        PlaybackActivity activity = open("5001", "C0101", "D001");
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Waiting for the second row guarantees both rows are bound before either is read.
        TestSupport.waitUntil(() -> rowText(list, 1, R.id.tv_play) != null);

        assertEquals(2, list.getAdapter().getItemCount());
        // Without a licence the first recording does not start, so it is not marked as playing.
        assertEquals("点击播放", rowText(list, 0, R.id.tv_play).getText().toString());
        assertEquals("点击播放", rowText(list, 1, R.id.tv_play).getText().toString());
        // Only the label and the yyyy-MM-dd HH:mm:ss shape are checked, not the actual times.
        assertTrue(rowText(list, 0, R.id.tv_check_start).getText().toString()
                .matches("开始时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(rowText(list, 1, R.id.tv_check_end).getText().toString()
                .matches("结束时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // With at least one recording, the player area stays visible; compare the GONE state for
        // record 5002.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLl).getVisibility());
    }

    @Test
    public void aRecordWithoutRecordingsShowsTheEmptyViewAndHidesThePlayer() throws Exception {
        // Comparison 5002 is expected to have no recordings in the backend data, so the adapter
        // shows its empty view instead of rows.
        PlaybackActivity activity = open("5002", "C0102", "D001");
        View playLl = activity.findViewById(R.id.playLl);

        TestSupport.waitUntil(() -> playLl.getVisibility() == View.GONE);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The only child is then the empty view: a ViewGroup whose first child carries the no-data
        // text.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(activity.getString(R.string.branch_no_data),
                ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aSpeedIsRefusedWhileNothingPlays() throws Exception {
        PlaybackActivity activity = open("5001", "C0101", "D001");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> rowText(list, 0, R.id.tv_play) != null);
        TextView speedButton = activity.findViewById(R.id.play_speed_button);

        speedButton.performClick();
        // The popup is not kept by the test, so it is fetched as the latest PopupWindow the
        // shadowed application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Chooses the fourth speed option; the label staying at 1.0X shows the choice was not
        // applied.
        popup.getContentView().findViewById(R.id.speedup4).performClick();

        // Without a licence the SDK refused to play, so the choice is ignored and the popup stays open.
        assertEquals("倍速1.0X", speedButton.getText().toString());
        assertTrue(popup.isShowing());
    }
}
