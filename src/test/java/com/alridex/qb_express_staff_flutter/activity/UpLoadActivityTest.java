/*
 * Drives the photo upload screen under Robolectric with native graphics, so bitmaps are real
 * decoded pixels whose widths can be compared. Tapping the photo opens an UploadPhotosDialog
 * offering camera, gallery and cancel. A gallery pick is delivered back as an activity result and
 * shown. Uploading sends it to the local backend, which logs its reply and lets the stored file be
 * fetched and decoded. The tests also cover an upload with no photo and a refused camera
 * permission.
 */
package com.alridex.qb_express_staff_flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.TestSupport;
import com.alridex.qb_express_staff_flutter.dialog.UploadPhotosDialog;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpLoadActivityTest {
    private UpLoadActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLoadActivity.class)
                .putExtra("userToken", "token-1");
        activity = Robolectric.buildActivity(UpLoadActivity.class, intent).setup().get();
    }

    @Test
    public void photoDialogOffersCameraGalleryAndCancel() {
        Dialog dialog = openPhotoDialog();

        assertTrue(dialog instanceof UploadPhotosDialog);
        assertEquals("拍照", ((TextView) dialog.findViewById(R.id.pz_view)).getText().toString());
        assertEquals("相册", ((TextView) dialog.findViewById(R.id.xc_view)).getText().toString());
        dialog.findViewById(R.id.cancel2_view).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryPhotoIsShownThenCompressedAndStoredByTheBackend() throws Exception {
        // largePhoto and getBytes are shared helpers from AddPMActivityTest. The photo is shown at
        // its full width of 1400 pixels.
        File photo = AddPMActivityTest.largePhoto();
        openPhotoDialog().findViewById(R.id.xc_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult feeds the pick intent's result back into the activity as if the gallery
        // had answered with this file Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView shown = activity.findViewById(R.id.iv_photo);
        assertEquals(1400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.button).performClick();
        // The screen logs the backend's reply under this tag once the upload ends, so an empty log
        // means the reply has not arrived yet.
        TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("上传照片数据").isEmpty());

        String reply = ShadowLog.getLogsForTag("上传照片数据").get(0).msg;
        // The reply is JSON whose data field holds the URL of the stored file. That file is
        // fetched and decoded, and it must be narrower than the 1400-pixel photo that was shown.
        String url = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        Bitmap stored = BitmapFactory.decodeStream(new ByteArrayInputStream(AddPMActivityTest.getBytes(url)));
        assertTrue("the stored photo is the scaled-down copy", stored.getWidth() < 1400);
    }

    @Test
    public void uploadWithNoPhotoChosenClosesTheLoadingDialog() throws Exception {
        activity.findViewById(R.id.button).performClick();
        // The loading dialog appears on the click; with no photo chosen, it must still be
        // dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        TestSupport.waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void aPickedPhotoWhoseProviderGivesNoFilePathIsStillShown() throws Exception {
        openPhotoDialog().findViewById(R.id.xc_view).performClick();
        // The Uri comes from a provider that gives no file path, yet the picked photo must still
        // be shown at full width.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(AddPMActivityTest.NoPathProvider.uriOf(AddPMActivityTest.largePhoto())));

        ImageView shown = activity.findViewById(R.id.iv_photo);
        assertEquals(1400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cameraAsksForThePermissionAndARefusalToasts() {
        openPhotoDialog().findViewById(R.id.pz_view).performClick();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // -1 is PackageManager.PERMISSION_DENIED, answering the camera request with a refusal.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{-1});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    private Dialog openPhotoDialog() {
        activity.findViewById(R.id.iv_photo).performClick();
        // Runs pending main-thread work so the dialog is showing before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
