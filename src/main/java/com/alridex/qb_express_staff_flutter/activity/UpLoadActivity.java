/*
 * Lets the user take a photo with the system camera or pick one from the gallery, previews it,
 * then compresses and uploads it. onCreate wires a chooser dialog that opens when the image is
 * tapped: one choice goes through the camera-permission check to openCamera, the other starts a
 * gallery pick. onActivityResult turns either result into a file path in upLoadPhotos and shows
 * the preview. The button runs compressPhoto, which compresses that path with Luban and hands the
 * output file to upLoadPhoto for a multipart POST. The loading dialog is shown at the start of
 * this chain and dismissed when compression fails or when the upload request completes or fails.
 */
package com.alridex.qb_express_staff_flutter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.dialog.UploadPhotosDialog;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpLoadActivity extends AppCompatActivity {
    private static final String TAG = "PhotoChooseActivity";
    private ImageView iv_photo;
    private ArrayList<String> upDataList = new ArrayList<>();
    int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code for the gallery pick; onActivityResult only acts on it together with RESULT_OK.
     */
    private int CHOOSE_CODE = 3;
    /**
     * Request code for the camera capture launched in openCamera; its result code is checked
     * separately so that a cancelled capture shows a toast.
     */
    private int COMBINE_CODE = 4;
    /**
     * Selects between a MediaStore entry (API 29 and above) and an app-specific file behind a
     * FileProvider, both when launching the camera and when reading its result.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Path that compressPhoto compresses and uploads; it stays empty until a pick or capture
     * succeeds, and each later success overwrites it.
     */
    private String upLoadPhotos = "";
    /**
     * Capture file path on devices below Q, set in openCamera and read back in onActivityResult,
     * because the camera result carries no path.
     */
    private String mCameraImagePath;
    /**
     * Output URI given to the camera; on Q and above it is queried back for a file path after the
     * capture.
     */
    private Uri mCameraUri;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18; // 访问摄像头的请求码
    /**
     * Value of the upload's Authorization header, taken from the launching intent's userToken
     * extra.
     */
    private String userToken;
    private LoadingDialog loadingDialog;
    public static final int REQUEST_CODE = 123;


    /**
     * Opens the camera at once if CAMERA is already granted; otherwise it requests the permission,
     * and onRequestPermissionsResult opens the camera when PERMISSION_CAMERA_REQUEST_CODE comes
     * back granted.
     */
    private void checkPermissionAndCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，调用系统相机拍照
            openCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    @SuppressLint("NewApi")
    private void compressPhoto() {
        // Shown before any work so that it covers both the compression and the upload that follows
        // it.
        loadingDialog.show();
        Log.e("上传执行", "2");
        // Compressed output goes to the shared public Pictures directory, which is created first
        // if absent; a failure to create it is only logged.
        File outputTest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!outputTest.exists()) {
            try {
                outputTest.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("上传执行", "3");
        // Luban compresses asynchronously. onSuccess passes the output file straight to the
        // upload, so an upload only happens after a successful compression.
        Luban.with(this).load(upLoadPhotos).setTargetDir(String.valueOf(outputTest)).setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                Log.e("上传执行", "4" + file.getAbsolutePath() + "压缩");
                Log.e("图片压缩", file.getAbsolutePath()  + "压缩");
                upLoadPhoto(file.getAbsolutePath());
            }
            @Override
            public void onError(Throwable e) {
                // Compression failure ends the chain here, so the dialog has to be closed here.
                loadingDialog.dismiss();
                Log.e("上传执行", "压缩出错" + e);
            }
            @Override
            public void onStart() {
            }

        }).launch();
    }

    /**
     * Builds a File named by the current time in yyyyMMdd_HHmmss form, without an extension,
     * inside the app-specific Pictures directory. The file is not created on disk here; the camera
     * writes into it through the FileProvider URI.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is not mounted; openCamera then launches
        // no capture.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri createImageUri() {
        // Inserts an empty image row into MediaStore and returns its URI for the camera to write
        // into, using the external table when storage is mounted and the internal one otherwise.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 开启拍照
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes ahead only if some app can handle image capture; otherwise nothing is launched and
        // no result arrives.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            // The FileProvider authority is the package name plus .fileprovider, and it has to
            // match the provider declared for the app.
            if (isAndroidQ) {
                photoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                }
            }
            // Kept so that onActivityResult can read it back; on Q it is the only handle to the
            // captured image.
            mCameraUri = photoUri;
            // Launches only when a target exists. EXTRA_OUTPUT makes the camera write the full
            // image to that URI, and the write grant lets it write through the content URI.
            if (photoUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(captureIntent, COMBINE_CODE);
            }
        }
    }

    /**
     * Posts the file as a multipart form to the base URL plus the upload path, with the token as
     * Authorization and a fixed tenant-id header; the form field and the file name are both the
     * file's own name.
     */
    private void upLoadPhoto(String path) {
        Log.e("上传执行", "5");
        File file = new File(path);
        MediaType mediaType = MediaType.parse("image/*");
        // multipart form whose only part is the compressed image
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(file.getName(), file.getName(), RequestBody.create(mediaType, file))
                .build();
        // A new client is built for every upload.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authorization", userToken);
        builder.addHeader("tenant-id", "1");
        String url = HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/vsuap-platform-api/v1/upload";
        builder.url(url);
        builder.method("POST", body);
        // enqueue runs the call off the main thread. Both callbacks only dismiss the dialog and
        // log, so nothing else reads the reply.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingDialog.dismiss();
                Log.e("上传执行", "请求失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loadingDialog.dismiss();
                // Reads the whole reply body as a string, only to log it.
                String reply = response.body().string();
                Log.e("上传照片数据", reply);
                Log.e("上传执行", "6" + reply);
            }
        });
    }

    /**
     * Decodes the full image behind the URI through the content resolver; any failure is logged
     * and returns null, which leaves the preview empty.
     */
    private Bitmap uriToBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns a URI into a file-system path. For content URIs it reads the MediaStore DATA column of
     * the first row; for file URIs it takes the path directly. Any other scheme, a missing column
     * or an empty cursor gives null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String uri_HEADER_CONTENT = "content";
        String uri_HEADER_FILE = "file";
        String filePath = null;
        String uriSchema = contentUri.getScheme();
        if (uri_HEADER_CONTENT.equals(uriSchema)) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else if (uri_HEADER_FILE.equals(uriSchema)) {
            filePath = contentUri.getPath();
        }
        return filePath;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CHOOSE_CODE) {
            // The path and the preview both come from the same returned URI.
            if (data.getData() != null) {
                Uri uri = data.getData();
                Log.e("图片路径相册", String.valueOf(uri));
                Log.e("图片路径相册111", String.valueOf(getRealPathFromURI(uri)));
                upLoadPhotos = getRealPathFromURI(uri);
                Bitmap bm = uriToBitmap(uri);
                iv_photo.setImageBitmap(bm);
            }
        } else if (requestCode == COMBINE_CODE) {
            if (resultCode == RESULT_OK) {
                // On Q the path is looked up from the MediaStore URI created before the capture
                // and the preview loads from that URI; below Q the path saved in openCamera is
                // decoded directly.
                if (isAndroidQ) {
                    upLoadPhotos = getRealPathFromURI(mCameraUri);
                    Log.e("图片路径拍照10111", String.valueOf(getRealPathFromURI(mCameraUri)));
                    // 使用 Android Q 的方式加载图片或执行其他操作
                    iv_photo.setImageURI(mCameraUri);
                    Log.e("图片路径拍照10", String.valueOf(mCameraUri));
                } else {
                    upLoadPhotos = mCameraImagePath;
                    // 使用兼容调用的方式加载图片或执行其他操作
                    Bitmap bitmap = BitmapFactory.decodeFile(mCameraImagePath);
                    iv_photo.setImageBitmap(bitmap);
                    Log.e("图片路径拍照<10", mCameraImagePath);
                }
            } else {
                // 处理取消或失败的情况
                Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
            }
        }
    }


    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the loading dialog and the chooser dialog. Tapping the image opens the chooser,
        // and the button starts the compress-then-upload chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load);
        Intent intent = getIntent();
        userToken = intent.getStringExtra("userToken");
        iv_photo = findViewById(R.id.iv_photo);
        TextView button = findViewById(R.id.button);
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        UploadPhotosDialog uploadPhotosDialog = new UploadPhotosDialog(this, new UploadPhotosDialog.UploadPhotosListener() {
            @Override
            public void toPZ(UploadPhotosDialog uploadPhotosDialog) {
                // Goes through the permission check toward the camera, then closes the chooser.
                checkPermissionAndCamera();
                uploadPhotosDialog.dismiss();

            }

            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void toXC(UploadPhotosDialog uploadPhotosDialog) {
                // Opens the system picker over external images with CHOOSE_CODE, then closes the
                // chooser.
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImageIntent, CHOOSE_CODE);
                uploadPhotosDialog.dismiss();
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhotosDialog.show();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("上传执行", "1" + upLoadPhotos);
                // Compresses whatever upLoadPhotos holds at this moment.
                compressPhoto();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request is handled here. A grant opens the camera; an empty result or a
        // denial shows a toast.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 有摄像头权限，打开系统相机拍照
                openCamera();
            } else {
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }
}
