/*
 * Drives AddPMActivity, a form that posts a person record with sex, type, name list, validity
 * period and face photo. It runs against the shared backend from TestSupport and works through the
 * real views. Helpers fill the text fields, pick action-sheet options by index, feed back results
 * for the name list and the gallery, and confirm the date picker, and each helper idles the main
 * looper so the form's handlers have run. To make requests fail, tests point api.base.url at other
 * backends or a closed port, and each restores the shared backend with TestSupport.backend() in a
 * finally block.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPMActivityTest {
    private BackendServer backend;
    private AddPMActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // The permission is granted before the activity opens, so it is already in place when a
        // photo is picked from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = open();
    }

    private static AddPMActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPMActivity.class)
                .putExtra("userToken", "token-1").putExtra("userName", "测试员").putExtra("userMobile", "13900000000");
        return Robolectric.buildActivity(AddPMActivity.class, intent).setup().get();
    }

    @Test
    public void addingAPersonCompressesAndUploadsThePhotoAndPostsThePerson() throws Exception {
        File photo = largePhoto();
        fillName("赵新");
        chooseInSheet(R.id.person_sex, 0);                   // 男
        // The check-type sheet has no entries until the dictionary request has answered, so this
        // wait must come before choosing in it.
        TestSupport.waitUntil(() -> dictLoaded());
        chooseInSheet(R.id.person_pm_type, 1);               // 涉案人员
        click(R.id.person_pm_name_list);
        // NameListActivity is started for a result. It is built from that exact intent, and its
        // result code and intent are fed back with receiveResult, as the system would do.
        Intent toNameList = shadowOf(activity).getNextStartedActivity();
        Activity nameList = Robolectric.buildActivity(NameListActivity.class, toNameList).setup().get();
        NameListActivityTest.pickRowAndConfirm(nameList, 1);
        shadowOf(activity).receiveResult(toNameList, shadowOf(nameList).getResultCode(),
                shadowOf(nameList).getResultIntent());
        chooseInSheet(R.id.person_pov, 1);                   // 短期
        // Index 1 in the period sheet shows the deadline row, which the form then requires.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deadline_ll).getVisibility());
        pickDate();
        pickFromGallery(photo);

        click(R.id.person_submit);
        // The activity finishes only once the photo upload and the person post have both
        // succeeded.
        TestSupport.waitUntil(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The person is read back from the backend's page endpoint, and get(0) must be the person
        // just added.
        JsonObject added = JsonParser.parseString(new String(getBytes(backend.getBaseUrl()
                + "/app-api/jd/ai-person/page?pageNo=1&pageSize=10"), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("赵新", added.get("name").getAsString());
        assertEquals("涉案人员", added.get("checkTypeName").getAsString());
        Bitmap stored = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(
                getBytes(added.get("sourceFaceImage").getAsString())));
        // The picked photo is 1400 px wide, so a stored width under 1000 shows that the scaled
        // copy was uploaded, not the original.
        assertTrue("the stored photo is the scaled-down copy", stored.getWidth() < 1000);
    }

    @Test
    public void submitToastsEachMissingFieldInOrderAndARefusedPhoto() throws Exception {
        // Each submit stops at the first field still missing and toasts about it. Filling one
        // field at a time checks that order.
        submitToasts("姓名不能为空");
        fillName("钱多");
        submitToasts("请选择性别");
        chooseInSheet(R.id.person_sex, 1);
        submitToasts("请选择布控类型");
        TestSupport.waitUntil(() -> dictLoaded());
        chooseInSheet(R.id.person_pm_type, 0);
        submitToasts("请选择布控名单");
        click(R.id.person_pm_name_list);
        Intent toNameList = shadowOf(activity).getNextStartedActivity();
        // The name list's result is supplied directly as the extras nameValue and idValue, without
        // building the list activity.
        shadowOf(activity).receiveResult(toNameList, Activity.RESULT_OK,
                new Intent().putExtra("nameValue", "重点布控名单").putExtra("idValue", "1"));
        submitToasts("请选择有效期");
        chooseInSheet(R.id.person_pov, 1);
        submitToasts("请选择截至日期");
        pickDate();
        submitToasts("请选择人员照片");
        pickFromGallery(largePhoto());

        // The photo goes to a second backend, so the one that gets the person never stored it and refuses it.
        // Holding that backend's lock keeps its reply back until the person's address is switched.
        BackendServer other = BackendServer.start(0, BackendServer.DEFAULT_DATA_FILE);
        try {
            synchronized (other) {
                System.setProperty("api.base.url", other.getBaseUrl());
                click(R.id.person_submit);
                // This waits until a thread of the second backend is blocked on the lock held
                // above, meaning the photo request has reached it. Only then is the address moved
                // back, so the person post goes to the first backend.
                TestSupport.waitUntil(AddPMActivityTest::aBackendIsHeldBack);
                System.setProperty("api.base.url", backend.getBaseUrl());
            }
            // The first backend never received the upload, so it refuses the photo, and the form
            // shows that refusal as a toast.
            TestSupport.waitUntil(() -> "照片不符合要求，须为清晰正脸近照".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            other.stop();
            TestSupport.backend();
        }
        // After the refusal the form stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkTypeSheetOffersTheEntriesThereAreAndNothingBeforeTheyArrive() throws Exception {
        // The dictionary's request fails here, so it never arrives: a tap opens no sheet.
        System.setProperty("api.base.url", TestSupport.closedPort());
        // The activity is reopened so that its dictionary request goes to the closed port.
        activity = open();
        click(R.id.person_pm_type);
        // No dialog was shown, so the tap did nothing.
        assertNull(ShadowDialog.getLatestDialog());

        // This backend's check_type dictionary has exactly two entries, so the sheet's row count
        // can be checked against it.
        BackendServer two = TestSupport.backendWith(data -> data.getAsJsonObject("dicts").add("check_type", JsonParser.parseString(
                "[{\"label\": \"重点人员\", \"value\": \"1\"}, {\"label\": \"涉案人员\", \"value\": \"2\"}]")));
        try {
            System.setProperty("api.base.url", two.getBaseUrl());
            activity = open();
            TestSupport.waitUntil(() -> dictLoaded());
            chooseInSheet(R.id.person_pm_type, 1);
        } finally {
            two.stop();
            // Restores api.base.url to the shared backend for the tests that follow.
            TestSupport.backend();
        }
        // The sheet has one row per dictionary entry, here 2, and the chosen row's label is
        // written into the view.
        assertEquals(2, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llay_other)).getChildCount());
        assertEquals("涉案人员", ((TextView) activity.findViewById(R.id.person_pm_type)).getText().toString());
    }

    @Test
    public void aRefusedPhotoUploadClosesTheLoadingDialogAndToasts() throws Exception {
        fillName("孙立");
        chooseInSheet(R.id.person_sex, 0);
        TestSupport.waitUntil(() -> dictLoaded());
        chooseInSheet(R.id.person_pm_type, 0);
        click(R.id.person_pm_name_list);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("nameValue", "重点布控名单").putExtra("idValue", "1"));
        chooseInSheet(R.id.person_pov, 0);                   // 长期
        pickFromGallery(largePhoto());

        // Under another path the backend has no upload endpoint, and refuses it with a non-zero code.
        System.setProperty("api.base.url", backend.getBaseUrl() + "/none");
        try {
            click(R.id.person_submit);
            // The upload's failure is reported asynchronously, so the toast is awaited here.
            TestSupport.waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.backend();
        }
        // The loading dialog opened for the upload is dismissed on the failure path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickedPhotoWhoseProviderGivesNoFilePathIsStillShown() throws Exception {
        chooseInSheet(R.id.person_face, 1);                  // 相册
        // The URI comes from NoPathProvider, so the activity can only reach the photo by stream,
        // not by file path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(NoPathProvider.uriOf(largePhoto())));

        ImageView face = activity.findViewById(R.id.person_face);
        // A width of 1400 shows that the full bitmap was decoded from the stream and displayed.
        assertEquals(1400, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cameraAsksForThePermissionAndARefusalToasts() {
        chooseInSheet(R.id.person_face, 0);                  // 拍照

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The grant result -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{-1});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    private void submitToasts(String toast) {
        click(R.id.person_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the deadline picker and confirms the date it starts at (today). */
    private void pickDate() {
        click(R.id.deadline_text);
        // The positive button accepts the picker's initial date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback, which fills the deadline before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void fillName(String name) {
        ((TextView) activity.findViewById(R.id.person_name)).setText(name);
        ((TextView) activity.findViewById(R.id.person_id)).setText("440301199001011234");
        ((TextView) activity.findViewById(R.id.person_phone)).setText("13700000000");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Every click is followed by idling, so work the handler posts has run before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the view that opens an action sheet, then the sheet's button at index. */
    private void chooseInSheet(int id, int index) {
        click(id);
        // The latest dialog is the sheet this click opened. Its llay_other holds one child per
        // option, in order, so index selects the option.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((LinearLayout) sheet.findViewById(R.id.llay_other)).getChildAt(index).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void pickFromGallery(File photo) {
        chooseInSheet(R.id.person_face, 1);                  // 相册
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick must be an ACTION_PICK on external images. The file URI returned next stands
        // for the user's choice.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private boolean dictLoaded() {
        try {
            java.lang.reflect.Field labels = AddPMActivity.class.getDeclaredField("labelString");
            labels.setAccessible(true);
            // labelString stays null until the dictionary response arrives, and it stays null for
            // good if the request fails.
            return labels.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A picker's provider that hands out a photo's name and bytes, but no file path (no _data column). */
    public static class NoPathProvider extends ContentProvider {
        static Uri uriOf(File photo) throws FileNotFoundException {
            // Registers the provider under authority picker.test and maps the URI to the photo's
            // bytes. As a result, openInputStream works while query gives no path.
            Robolectric.setupContentProvider(NoPathProvider.class, "picker.test");
            Uri uri = Uri.parse("content://picker.test" + photo.getAbsolutePath());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                    new FileInputStream(photo));
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only a DISPLAY_NAME column, so a lookup of _data finds no column,
            // which is the case under test.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static boolean aBackendIsHeldBack() {
        // Scans every live thread. A BLOCKED thread whose top frame is in BackendServer is waiting
        // on the lock the test holds.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getState() == Thread.State.BLOCKED && t.getValue().length > 0
                    && t.getValue()[0].getClassName().equals(BackendServer.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** A noisy 1400x1000 PNG of several megabytes, well over the size the compressor leaves alone. */
    static File largePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1400 * 1000];
        // The fixed seed gives the same noise on every run. Random opaque pixels leave PNG little
        // to compress, which keeps the file at several megabytes.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        bitmap.setPixels(pixels, 0, 1400, 0, 0, 1400, 1000);
        File file = File.createTempFile("face", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless, so the file keeps every noisy
            // pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static byte[] getBytes(String url) throws Exception {
        // The Authorization and tenant-id headers go with the request. The body is read in full
        // and the response is closed by the try block.
        Request request = new Request.Builder().url(url).addHeader("Authorization", "token-1")
                .addHeader("tenant-id", "1").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }
}
