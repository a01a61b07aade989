/*
 * Drives BranchAccessActivity under Robolectric against a local HTTP backend and checks four
 * things: the header totals, the seven-day chart and its marker, the paged list with
 * pull-to-refresh, and the tap-through to playback. Each test builds the activity with open() and
 * then polls with TestSupport.waitUntil. The data arrives asynchronously, so asserting right after
 * setup would see blank views. Tests that point requests elsewhere do it through the api.base.url
 * system property. They call TestSupport.backend() again in a finally block, so a failed assertion
 * does not leave that property changed for the next test.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.alridex.qb_express_staff_flutter.adpater.BranchAccessAdapter;
import com.alridex.qb_express_staff_flutter.bean.BranchAccessListData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineDataSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BranchAccessActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestSupport.backend();
    }

    /**
     * The intent carries the token, name and mobile extras. setup() takes the activity through
     * create, start, resume and visible, so its views sit in a window before any test looks them
     * up.
     */
    private static BranchAccessActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchAccessActivity.class)
                .putExtra("userToken", "Bearer test-token")
                .putExtra("userName", "张三")
                .putExtra("userMobile", "13800138000");
        return Robolectric.buildActivity(BranchAccessActivity.class, intent).setup().get();
    }

    private static BranchAccessAdapter adapter(BranchAccessActivity activity) {
        // The adapter is read back from the RecyclerView, so assertions see exactly the rows the
        // list binds.
        return (BranchAccessAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The backend's data has 13 records, 7 of watched persons; 3 of them today, 2 of watched persons. */
    @Test
    public void headerShowsTotalsTodayAndTheWeekWithTodayMarked() throws Exception {
        BranchAccessActivity activity = open();
        // The face count text is blank until the first reply is shown, so the test waits for it to
        // be non-empty before comparing any header value.
        TestSupport.waitUntil(() -> !text(activity.getWindow().getDecorView(), R.id.face_num_tv).isEmpty());

        assertEquals("13", text(activity.getWindow().getDecorView(), R.id.face_num_tv));
        assertEquals("7", text(activity.getWindow().getDecorView(), R.id.warning_num_tv));
        // Both date strings come from the test's own clock, so the header and chart labels are
        // checked against the day the run happens.
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), text(activity.getWindow().getDecorView(), R.id.header_date_stv));
        LineChart chart = activity.findViewById(R.id.transaction_line_chart);
        assertEquals(2, chart.mData.mDataSets.size());
        // Seven entries in the first data set cover a week; the second set is only counted.
        assertEquals(7, ((LineDataSet) chart.mData.mDataSets.get(0)).mValues.size());
        String today = new SimpleDateFormat("MM-dd").format(now);
        // The x values run from 0 to 6, so x = 6 is the last point and must be labelled with
        // today's MM-dd.
        assertEquals(today, chart.mXAxis.mAxisValueFormatter.getFormattedValue(6f, chart.mXAxis));
        // The marker is read without any touch on the chart, so these checks hold only if the
        // activity fills it for the last day on its own.
        MarkerView marker = (MarkerView) chart.mMarker;
        assertEquals(today, text(marker, R.id.tv_show_date));
        assertEquals("3", text(marker, R.id.tv_face_num));
        assertEquals("2", text(marker, R.id.tv_warning_num));
    }

    /** Lays the list out as a frame does, with room for every row, so the load-more footer is bound. */
    private static void layOut(RecyclerView list) {
        // A fixed 480 by 20000 px EXACTLY spec gives every row, including the footer after the
        // last record, a bound view holder. With a short height the footer would stay unbound and
        // no load-more would start.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    @Test
    public void listPagesInAndAPullReloadsTheFirstPage() throws Exception {
        BranchAccessActivity activity = open();
        BranchAccessAdapter adapter = adapter(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Ten rows is one full first page.
        TestSupport.waitUntil(() -> adapter.getData().size() == 10);

        // Binding the footer is what makes the adapter ask for the next page, so the list only
        // grows past 10 after this layout.
        layOut(list);
        TestSupport.waitUntil(() -> adapter.getData().size() > 10);
        assertEquals(2, activity.pageNumber);

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        TestSupport.pullDownUntilItStops(refresh);
        // After the pull the list holds exactly 10 rows again, so a refresh replaces the rows
        // instead of appending them. pageNumber still reads 2 after both steps.
        assertEquals(10, adapter.getData().size());
        assertEquals(2, activity.pageNumber);
    }

    @Test
    public void whenTheBackendIsUnreachableLoadMoreOffersARetryAndAPullStops() throws Exception {
        BranchAccessActivity activity = open();
        BranchAccessAdapter adapter = adapter(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> adapter.getData().size() == 10);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        try {
            // A loopback port nothing listens on: every request to it fails.
            System.setProperty("api.base.url", TestSupport.closedPort());
            // The layout is repeated on every poll because each failed attempt may rebind the
            // footer. The last child is the footer, and the wait ends when it shows the retry
            // text.
            TestSupport.waitUntil(() -> {
                layOut(list);
                View footer = list.getChildAt(list.getChildCount() - 1);
                return footer instanceof TextView && "加载失败，点击重试".equals(((TextView) footer).getText().toString());
            });

            // Every request now fails, so the test passes only if the pull still comes to an end.
            TestSupport.pullDownUntilItStops(refresh);
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyViewUnderTheHeader() throws Exception {
        // Port 0 lets the system pick a free port. The property must be set before open() so the
        // very first request reaches this server.
        BackendServer empty = BackendServer.start(0, "src/test/resources/backend-empty.json");
        try {
            System.setProperty("api.base.url", empty.getBaseUrl());
            BranchAccessActivity activity = open();
            BranchAccessAdapter adapter = adapter(activity);
            // With no records the adapter still has two items: the chart header and the empty-view
            // row.
            TestSupport.waitUntil(() -> adapter.getItemCount() == 2);

            RecyclerView list = activity.findViewById(R.id.recycler_view);
            layOut(list);
            View header = list.findViewHolderForAdapterPosition(0).itemView;
            assertNotNull(header.findViewById(R.id.transaction_line_chart));
            View emptyRow = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(activity.getString(R.string.branch_no_data),
                    ((TextView) ((ViewGroup) emptyRow).getChildAt(0)).getText().toString());
            // The empty row's top at or below the header's bottom shows it is laid out beneath the
            // header, not over it.
            assertTrue(emptyRow.getTop() >= header.getBottom());
        } finally {
            empty.stop();
            TestSupport.backend();
        }
    }

    @Test
    public void tappingARecordOpensItsPlayback() throws Exception {
        BranchAccessActivity activity = open();
        BranchAccessAdapter adapter = adapter(activity);
        TestSupport.waitUntil(() -> adapter.getData().size() > 0);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        layOut(list);

        // Adapter position 2 is data index 1 because position 0 is the header, which is why the
        // record is read with get(1).
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        BranchAccessListData.DataBean.ListBean record = adapter.getData().get(1);
        // The id pattern confirms that the clicked row is a record from the backend data before
        // its fields are compared with the extras.
        assertTrue(record.getId().matches("50\\d\\d"));
        assertEquals(record.getId(), started.getStringExtra("aiComparisonId"));
        assertEquals(record.getChannelCodeId(), started.getStringExtra("channelCodeId"));
        assertEquals(record.getDeviceId(), started.getStringExtra("deviceId"));
        assertEquals("Bearer test-token", started.getStringExtra("userToken"));
    }
}
