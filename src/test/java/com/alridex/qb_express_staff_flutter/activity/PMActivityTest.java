/*
 * Tests PMActivity, the watched-person list, and the PMDetailsActivity screen it opens, against
 * the backend started before each test. Besides driving the UI, the tests call the same backend
 * directly through one OkHttpClient. page() and total() read the paged person list. addPerson()
 * uploads a photo and then adds a person with the URL it got back, as the add screen would. This
 * lets a test shape the data before or during a run. Persons added by one test stay for the later
 * ones, so counts are checked against total() or with bounds such as at most 10, never against
 * fixed numbers. call() fails the test on any reply whose code is not 0.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.alridex.qb_express_staff_flutter.adpater.PMAdapter;
import com.alridex.qb_express_staff_flutter.adpater.PMFragmentAdapter;
import com.alridex.qb_express_staff_flutter.bean.PMData;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The watched-person list and the details screen it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PMActivityTest {
    /**
     * A single client serves all direct calls; call() adds the token and tenant headers to each
     * request.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** A loopback port nothing listens on: every request to it fails. */

    @Before
    public void startBackend() throws IOException {
        TestSupport.backend();
    }

    @Test
    public void listShowsTheFirstPageAndLoadsMoreUntilAShortPage() throws Exception {
        // A full first page and a short last one (other tests may have added persons already).
        while (total() < 11 || total() % 10 == 0) {
            addPerson("补充人员");
        }
        int total = total();
        PMActivity activity = open("Bearer t");
        PMAdapter adapter = adapterOf(activity);
        TestSupport.waitUntil(() -> adapter.getData().size() == 10);
        // Row 0 must show the first person of page 1 as the backend returns it, so the list keeps
        // the backend's order.
        assertEquals(page(1).getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString(),
                rowText(activity, 0, R.id.person_name));
        // isGetMore stays true after a full page, meaning another page may follow.
        assertTrue(activity.isGetMore);

        // Each pass scrolls to the end to bind the footer and waits for the list to grow. The loop
        // ends once all total persons are shown, and then isGetMore must be false.
        while (adapter.getData().size() < total) {
            int shown = adapter.getData().size();
            scrollToEnd(activity);
            TestSupport.waitUntil(() -> adapter.getData().size() > shown);
        }
        assertFalse(activity.isGetMore);
        // At the end of the list the footer says there is no more, and nothing more is asked for.
        TestSupport.waitUntil(() -> "没有更多数据".equals(TestSupport.footerText(activity.findViewById(R.id.recyclerview))));
        assertEquals(total, adapter.getData().size());
    }

    @Test
    public void whenTheBackendIsUnreachableLoadMoreOffersARetryAndAPullStops() throws Exception {
        // At least 10 persons make the first page full, so the footer will try page 2 against the
        // closed port.
        while (total() < 10) {
            addPerson("补充人员");
        }
        PMActivity activity = open("Bearer t");
        TestSupport.waitUntil(() -> adapterOf(activity).getData().size() == 10);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        try {
            System.setProperty("api.base.url", TestSupport.closedPort());
            TestSupport.waitUntil(() -> "加载失败，点击重试".equals(TestSupport.footerText(activity.findViewById(R.id.recyclerview))));

            RecyclerView list = activity.findViewById(R.id.recyclerview);
            list.scrollToPosition(0);
            TestSupport.layOut(list);
            TestSupport.pullDownUntilItStops(refresh);
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        PMActivity activity = open("Bearer t");
        PMAdapter adapter = adapterOf(activity);
        TestSupport.waitUntil(() -> !adapter.getData().isEmpty());
        // The person is added after the first load. The list only shows it at row 0 if the pull
        // really asks the backend again.
        addPerson("刷新新人");

        TestSupport.pullDown(activity.findViewById(R.id.refreshLayout));

        TestSupport.waitUntil(() -> "刷新新人".equals(adapter.getData().get(0).getName()));
        // At most 10 rows after the pull means the refresh replaced the list with page 1 instead
        // of appending to it.
        assertTrue(adapter.getData().size() <= 10);
        assertFalse(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void addResultReloadsPageOne() throws Exception {
        PMActivity activity = open("Bearer t");
        PMAdapter adapter = adapterOf(activity);
        TestSupport.waitUntil(() -> !adapter.getData().isEmpty());

        // The add button must start AddPMActivity for a result, passing the same token.
        activity.findViewById(R.id.add_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddPMActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Bearer t", started.intent.getStringExtra("userToken"));
        // The person is added directly before RESULT_OK is delivered, so the reload that the
        // result triggers has a new row to show first.
        addPerson("新增人员");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        TestSupport.waitUntil(() -> "新增人员".equals(adapter.getData().get(0).getName()));
        assertTrue(adapter.getData().size() <= 10);
    }

    @Test
    public void rowOpensDetailsWithThatPersonsFieldsRecordsAndCount() throws Exception {
        PMActivity activity = open("Bearer t");
        PMAdapter adapter = adapterOf(activity);
        TestSupport.waitUntil(() -> !adapter.getData().isEmpty());
        // 张伟 (1001) is the oldest person, so the list may have to load further pages.
        while (indexOf(adapter.getData(), "1001") < 0) {
            int shown = adapter.getData().size();
            scrollToEnd(activity);
            TestSupport.waitUntil(() -> adapter.getData().size() > shown);
        }
        int row = indexOf(adapter.getData(), "1001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Scrolling to the row and laying the list out gives it a view holder to click.
        list.scrollToPosition(row);
        TestSupport.layOut(list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is built from the very intent the list started, so these checks cover
        // both what the list passed and what the details screen loaded.
        PMDetailsActivity details = Robolectric.buildActivity(PMDetailsActivity.class, intent).setup().get();
        assertEquals("张伟", text(details, R.id.name));
        assertEquals("男", text(details, R.id.sex));
        assertEquals("身份证号：440305198501011234", text(details, R.id.idCode));
        assertEquals("手机号码：13800138001", text(details, R.id.phone));
        assertEquals("布控类型：重点人员", text(details, R.id.type));
        assertEquals("布控截至：长期", text(details, R.id.upTo));
        PMFragmentAdapter records = (PMFragmentAdapter) ((RecyclerView) details.findViewById(R.id.rv_grid)).getAdapter();
        // The records grid fills asynchronously; 3 records are expected for this person, and the
        // count text must match.
        TestSupport.waitUntil(() -> records.getData().size() == 3);
        assertEquals("3", text(details, R.id.dataNumText));
        assertEquals(View.VISIBLE, details.findViewById(R.id.dataNumLl).getVisibility());
        assertEquals("匹配地址：深圳市南山区科技园南路18号", rowText(details, R.id.rv_grid, 0, R.id.address_text));
    }

    @Test
    public void recordOpensPlaybackWithItsThreeIds() throws Exception {
        // The intent is built by hand with the extras the details screen is given, so this test
        // does not depend on the list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PMDetailsActivity.class)
                .putExtra("userToken", "Bearer t").putExtra("personKey", "1001").putExtra("userName", "张伟")
                .putExtra("userSex", "1").putExtra("userNameManager", "管理员").putExtra("userMobileManager", "13900000000");
        PMDetailsActivity details = Robolectric.buildActivity(PMDetailsActivity.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_grid);
        PMFragmentAdapter records = (PMFragmentAdapter) list.getAdapter();
        TestSupport.waitUntil(() -> records.getData().size() == 3);
        TestSupport.layOut(list);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent playback = shadowOf(details).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        // Each of the three ids on the playback intent comes from the first record of person 1001.
        assertEquals("5001", playback.getStringExtra("aiComparisonId"));
        assertEquals("C0101", playback.getStringExtra("channelCodeId"));
        assertEquals("D001", playback.getStringExtra("deviceId"));
        assertEquals("Bearer t", playback.getStringExtra("userToken"));
    }

    @Test
    public void detailsPullStopsWhenTheBackendIsUnreachable() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PMDetailsActivity.class)
                .putExtra("userToken", "Bearer t").putExtra("personKey", "1001").putExtra("userName", "张伟")
                .putExtra("userSex", "1").putExtra("userNameManager", "管理员").putExtra("userMobileManager", "13900000000");
        PMDetailsActivity details = Robolectric.buildActivity(PMDetailsActivity.class, intent).setup().get();
        PMFragmentAdapter records = (PMFragmentAdapter) ((RecyclerView) details.findViewById(R.id.rv_grid)).getAdapter();
        TestSupport.waitUntil(() -> records.getData().size() == 3);
        SmartRefreshLayout refresh = details.findViewById(R.id.refreshLayout);
        try {
            // Only the pull runs against the closed port, after the records have loaded, so the
            // test checks that a failing refresh still ends.
            System.setProperty("api.base.url", TestSupport.closedPort());
            TestSupport.pullDownUntilItStops(refresh);
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void backendErrorShowsItsMsg() throws Exception {
        // The stand-in refuses a request whose Authorization is blank.
        PMActivity activity = open("");
        // The backend's message is shown as a toast, and no rows are added after the error.
        TestSupport.waitUntil(() -> "账号未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(adapterOf(activity).getData().isEmpty());
    }

    private static PMActivity open(String token) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PMActivity.class)
                .putExtra("userToken", token).putExtra("userName", "管理员").putExtra("userMobile", "13900000000");
        return Robolectric.buildActivity(PMActivity.class, intent).setup().get();
    }

    private static PMAdapter adapterOf(PMActivity activity) {
        return (PMAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    private static void scrollToEnd(PMActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The last adapter item may be the footer; laying out after the scroll binds it and starts
        // a load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.layOut(list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(PMActivity activity, int row, int id) {
        return rowText(activity, R.id.recyclerview, row, id);
    }

    /**
     * A view holder exists only for a laid-out position, so the list is laid out before the row is
     * looked up.
     */
    private static String rowText(Activity activity, int listId, int row, int id) {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * A linear search by id that returns -1 when the id is absent, which is what keeps the paging
     * loop going.
     */
    private static int indexOf(List<PMData.DataBean.ListBean> rows, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    // The backend, asked directly, as the add screen would: a page of persons, and a new person with an uploaded photo.

    private static JsonObject page(int pageNo) throws IOException {
        // The page size is fixed at 10, the same size the list screen's pages show in these tests,
        // and pageNo counts from 1.
        return call(new Request.Builder().url(TestSupport.backend().getBaseUrl()
                + "/app-api/jd/ai-person/page?pageNo=" + pageNo + "&pageSize=10"));
    }

    private static int total() throws IOException {
        // call() returned the unwrapped data object, so "total" is read straight from it.
        return page(1).get("total").getAsInt();
    }

    private static void addPerson(String name) throws IOException {
        String base = TestSupport.backend().getBaseUrl();
        // A four-byte body is sent as image/png. The upload reply's "data" is a string, not an
        // object, so call() returns the whole reply and the URL is read from it.
        RequestBody photo = RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        String url = call(new Request.Builder().url(base + "/app-api/vsuap-platform-api/v1/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("face.png", "face.png", photo).build())).get("data").getAsString();
        // These fields mirror what the add screen sends, and listId "1" puts the person in list 1.
        JsonObject person = new JsonObject();
        person.addProperty("listId", "1");
        person.addProperty("name", name);
        person.addProperty("sex", "1");
        person.addProperty("checkType", "1");
        person.addProperty("checkValidity", "1");
        person.addProperty("sourceFaceImage", url);
        call(new Request.Builder().url(base + "/app-api/vsuap-platform-api/v1/ai/addAiListPerson")
                .post(RequestBody.create(MediaType.parse("application/json"), person.toString())));
    }

    private static JsonObject call(Request.Builder request) throws IOException {
        // Every direct call uses the token "Bearer t", the same one the activities in these tests
        // are opened with, plus tenant-id 1.
        try (Response response = HTTP.newCall(request.header("Authorization", "Bearer t").header("tenant-id", "1")
                .build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The whole reply is the assertion message, so a failing call shows what the backend
            // answered.
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            // The reply is unwrapped only when "data" is an object, and otherwise returned whole.
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
        }
    }
}
