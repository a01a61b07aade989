package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import java.time.Duration;
import java.util.Date;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BranchAccessActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestSupport.backend();
    }

    private static BranchAccessActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchAccessActivity.class)
                .putExtra("userToken", "Bearer test-token")
                .putExtra("userName", "张三")
                .putExtra("userMobile", "13800138000");
        return Robolectric.buildActivity(BranchAccessActivity.class, intent).setup().get();
    }

    private static BranchAccessAdapter adapter(BranchAccessActivity activity) {
        return (BranchAccessAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The backend's data has 13 records, 7 of watched persons; 3 of them today, 2 of watched persons. */
    @Test
    public void headerShowsTotalsTodayAndTheWeekWithTodayMarked() throws Exception {
        BranchAccessActivity activity = open();
        TestSupport.waitUntil(() -> !text(activity, R.id.face_num_tv).isEmpty());

        assertEquals("13", text(activity, R.id.face_num_tv));
        assertEquals("7", text(activity, R.id.warning_num_tv));
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), text(activity, R.id.header_date_stv));
        LineChart chart = activity.findViewById(R.id.transaction_line_chart);
        assertEquals(2, chart.mData.mDataSets.size());
        assertEquals(7, ((LineDataSet) chart.mData.mDataSets.get(0)).mValues.size());
        String today = new SimpleDateFormat("MM-dd").format(now);
        assertEquals(today, chart.mXAxis.mAxisValueFormatter.getFormattedValue(6f, chart.mXAxis));
        MarkerView marker = (MarkerView) chart.mMarker;
        assertEquals(today, text(marker, R.id.tv_show_date));
        assertEquals("3", text(marker, R.id.tv_face_num));
        assertEquals("2", text(marker, R.id.tv_warning_num));
    }
}
