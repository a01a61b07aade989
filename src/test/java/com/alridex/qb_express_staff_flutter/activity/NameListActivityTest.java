/*
 * Tests NameListActivity, a picker that loads name lists in pages and returns the chosen one
 * through its result intent. Each test starts its backend itself instead of in a @Before method.
 * It uses either TestSupport.backend() or tenListsBackend(), which serves exactly ten lists and
 * sets api.base.url to itself. With ten lists the first page is full, so the activity asks for a
 * second page. That page adds nothing, and the footer must end on its no-more-data text with the
 * row count unchanged. Tests that start their own server stop it and call TestSupport.backend() in
 * finally.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.alridex.qb_express_staff_flutter.adpater.DictDataDialogAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NameListActivityTest {

    @Test
    public void confirmRefusesAnEmptyPickAndReturnsThePickedList() throws Exception {
        TestSupport.backend();
        NameListActivity activity = open();

        // Confirm with nothing picked must show a toast and leave the activity running.
        activity.findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择名单", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Picking adapter row 1 must return the list whose id is "2", so the returned id and name
        // come from that row's data.
        pickRowAndConfirm(activity, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("涉案人员名单", shadowOf(activity).getResultIntent().getStringExtra("nameValue"));
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("idValue"));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndAddsNoRowTwice() throws Exception {
        BackendServer ten = tenListsBackend();
        try {
            NameListActivity activity = open();
            DictDataDialogAdapter adapter = adapterOf(activity);
            // Ten rows is a full page, which makes the footer ask for page 2 without any scrolling
            // by the test.
            TestSupport.waitUntil(() -> adapter.getData().size() == 10);

            // The no-more-data footer shows that page 2 was answered. The count staying at 10
            // shows no row was added twice.
            TestSupport.waitUntil(() -> "没有更多数据".equals(TestSupport.footerText(activity.findViewById(R.id.recyclerview))));
            assertEquals(10, adapter.getData().size());
        } finally {
            ten.stop();
            TestSupport.backend();
        }
    }

    @Test
    public void aFailedLoadMoreOrRefreshStopsLoadingAndTheFooterRetries() throws Exception {
        BackendServer ten = tenListsBackend();
        try {
            NameListActivity activity = open();
            DictDataDialogAdapter adapter = adapterOf(activity);
            TestSupport.waitUntil(() -> adapter.getData().size() == 10);
            // Changing the URL only after the first page loads makes the automatic load-more the
            // first request to fail.
            System.setProperty("api.base.url", TestSupport.closedPort());

            TestSupport.waitUntil(() -> "加载失败，点击重试".equals(TestSupport.footerText(activity.findViewById(R.id.recyclerview))));
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            // The list is scrolled back to the top and laid out so the refresh layout will take a
            // pull.
            list.scrollToPosition(0);
            TestSupport.layOut(list);
            SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            TestSupport.pullDownUntilItStops(refresh);

            // The backend is restored before retrying, and the footer must still read the retry
            // text, so the failed refresh did not clear it.
            System.setProperty("api.base.url", ten.getBaseUrl());
            assertEquals("加载失败，点击重试", TestSupport.footerText(activity.findViewById(R.id.recyclerview)));
            // The last adapter item is the footer, and clicking it retries load-more against the
            // working server.
            list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1).performClick();
            TestSupport.waitUntil(() -> "没有更多数据".equals(TestSupport.footerText(activity.findViewById(R.id.recyclerview))));
            assertEquals(10, adapter.getData().size());
        } finally {
            ten.stop();
            TestSupport.backend();
        }
    }

    /** A backend with ten name lists of type 1: one full page. */
    private static BackendServer tenListsBackend() throws Exception {
        // The callback edits the backend's data object, and adding "nameLists" replaces any lists
        // already there.
        BackendServer ten = TestSupport.backendWith(data -> {
            JsonArray lists = new JsonArray();
            for (int i = 1; i <= 10; i++) {
                // Ids run from "1" to "10", each list of type "1".
                lists.add(JsonParser.parseString("{\"listId\": \"" + i + "\", \"name\": \"名单" + i + "\", \"type\": \"1\"}"));
            }
            data.add("nameLists", lists);
        });
        // The property is set here so that the next open() talks to this server.
        System.setProperty("api.base.url", ten.getBaseUrl());
        return ten;
    }

    private static NameListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameListActivity.class)
                .putExtra("userToken", "token-1").putExtra("userName", "测试员").putExtra("userMobile", "13900000000");
        return Robolectric.buildActivity(NameListActivity.class, intent).setup().get();
    }

    private static DictDataDialogAdapter adapterOf(NameListActivity activity) {
        return (DictDataDialogAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    /** Scrolls to the end of the list and lays it out, so the footer is bound; answers the footer's text. */
    /** Waits for the list's rows, taps the one at row and confirms. */
    static void pickRowAndConfirm(Activity activity, int row) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows appear only after the load is bound, so the test waits for a view holder at row
        // before clicking it.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        activity.findViewById(R.id.sure_btn).performClick();
        // Idling the main looper runs the click and confirm handlers, so the caller can read the
        // result right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
