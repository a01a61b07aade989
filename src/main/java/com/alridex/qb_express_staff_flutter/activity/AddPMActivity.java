/*
 * Collects a person's details in a form and submits them as a new entry on a chosen list, with a
 * face photo. On creation it fetches the check-type dictionary, and each field's listener stores
 * the selected code in a field. The photo comes from the camera or the gallery through
 * onActivityResult, which sets upLoadPhotos. Submitting runs upLoadData, then compressPhoto, then
 * upLoadPhoto, then upLoadAllData. Each step starts the next from its success callback, and the
 * shared loadingDialog stays up until a failure or the final response. Every request sends the
 * Authorization token from the launching Intent and a fixed tenant-id header.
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.bean.DictData;
import com.alridex.qb_express_staff_flutter.bean.RequestSuccessData;
import com.alridex.qb_express_staff_flutter.bean.UpLoadData;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.DateUtils;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.utils.LinkageBoxUtil;
import com.alridex.qb_express_staff_flutter.view.ActionSheet;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AddPMActivity extends AppCompatActivity {
  /**
   * Request codes for the two permission prompts; onRequestPermissionsResult uses them to tell
   * which action to resume.
   */
  private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;
  private static final int PERMISSION_XC_REQUEST_CODE = 0x13;
  private TextView personSex, personPmType, personPmNameList, personPov, personName, personId, personPhone, deadlineText;
  private ImageView personFace;
  Gson gson = new Gson();
  private LoadingDialog loadingDialog = null;
  private int personPmTypeValueChoose = -1;
  private int personPovValueChoose = -1;
  private int personSexValueChoose = -1;
  /**
   * Selected codes that are submitted: sex is "1" or "2", validity is "1" (long term) or "2"
   * (short term), and the type is a dictionary value. Each stays null until chosen, and upLoadData
   * blocks submission while any is empty.
   */
  private String personPmTypeValue, personPovValue, personSexValue;
  private String userToken;
  private String userName;
  private String userMobile;
  /**
   * Chosen deadline as epoch milliseconds in decimal text. Choosing long term resets it to "", and
   * it is sent as checkValidityTime only when non-empty.
   */
  private String deadlineLong;

  /**
   * Activity-result codes for the gallery pick and the camera capture; the name-list screen uses
   * the literal 10 instead.
   */
  private int CHOOSE_CODE = 3;
  private int COMBINE_CODE = 4;
  /**
   * Chooses how the camera output is stored: a new MediaStore row from Android Q on, or a
   * FileProvider file before it. It also decides how onActivityResult reads the path back.
   */
  private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  /**
   * Local file path of the chosen photo, which compressPhoto compresses; empty or null means no
   * photo and blocks submission.
   */
  private String upLoadPhotos = "";
  /**
   * Set only on the pre-Q camera path; onActivityResult reads it back as the photo path.
   */
  private String mCameraImagePath;
  /**
   * List id returned by NameListActivity, sent as listId.
   */
  private String nameListValue = "";
  private Uri mCameraUri;
  /**
   * Initial date shown when the deadline picker opens.
   */
  Date defaultShowDate = DateUtils.getCurrentDate();

  /**
   * Requests the dictionary entries for the given type and fills labelString and labelValueString
   * in parallel. Both lists stay null until a response arrives. A network error leaves them null,
   * so the type sheet shows nothing.
   */
  private void getCheckTypeListData(String type) {
    GetBuilder requestBuilder = OkHttpUtils.get();
    requestBuilder.addHeader("Authorization", userToken);
    requestBuilder.addHeader("tenant-id", "1");
    String url = HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/system/dict-data/page?dictType=" + type;
    requestBuilder.url(url);
    requestBuilder.build().execute(new StringCallback() {

      @Override
      public void onError(Call call, Exception e, int id) {
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onResponse(String response, int id) {
        // Logs the raw dictionary response.
        Log.e("你的数据字典", response);
        // The lists are replaced before the code is checked, so a response with a non-zero code
        // leaves them empty.
        labelString = new ArrayList<>();
        labelValueString = new ArrayList<>();
        DictData dictData = gson.fromJson(response, DictData.class);
        if (dictData.getCode() == 0) {
          if (dictData.getData() != null) {
            if (dictData.getData().getList() != null) {
              for (int i = 0; i < dictData.getData().getList().size(); i++) {
                labelString.add(dictData.getData().getList().get(i).getLabel());
                labelValueString.add(dictData.getData().getList().get(i).getValue());
              }
            }
          }
        }
      }
    });
  }

  /**
   * Parallel lists: index i of each belongs to the same dictionary entry, which lets the type
   * sheet map a tapped index to both the label and the value.
   */
  List<String> labelString;
  List<String> labelValueString;

  /**
   * Opens the camera at once if permission is already granted; otherwise asks for it, and
   * onRequestPermissionsResult opens the camera after a grant.
   */
  private void checkPermissionAndCamera() {
    int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
        Manifest.permission.CAMERA);
    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.CAMERA }, PERMISSION_CAMERA_REQUEST_CODE);
    }
  }

  /**
   * Launches the gallery picker when read-storage permission is held; otherwise requests it, and
   * the picker is opened from onRequestPermissionsResult.
   */
  private void checkPermissionAndXc() {
    int hasXcPermission = ContextCompat.checkSelfPermission(getApplication(),
        Manifest.permission.READ_EXTERNAL_STORAGE);
    if (hasXcPermission == PackageManager.PERMISSION_GRANTED) {
      Intent intent = new Intent(Intent.ACTION_PICK,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      startActivityForResult(intent, CHOOSE_CODE);
    } else {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSION_XC_REQUEST_CODE);
    }
  }

  @Override
  public void onCreate(
      @SuppressLint("MissingInflatedId") @Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_pm);
    // The token becomes the Authorization header of every request here. Name and mobile form the
    // watermark text and are forwarded to NameListActivity.
    userToken = getIntent().getStringExtra("userToken");
    userName = getIntent().getStringExtra("userName");
    userMobile = getIntent().getStringExtra("userMobile");
    // Asynchronous, so the type selector has entries only once this response has been handled.
    getCheckTypeListData("check_type");

    // Local view captured by the validity listener, which shows it only for short-term validity.
    LinearLayout deadline_ll = findViewById(R.id.deadline_ll);

    Watermark.getInstance()
        .setTextSize(14)
        .show(this, userName + "\n" + userMobile);
    ImageView backImage = findViewById(R.id.back_image);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Shared by the whole submit chain: compressPhoto shows it, and the failure paths and the
    // final response dismiss it.
    loadingDialog = new LoadingDialog.Builder(this)
        .setMessage("加载中...")
        .setCancelable(true)
        .setCancelOutside(false)
        .create();
    personSex = findViewById(R.id.person_sex);
    personSex.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActionSheet.createBuilder(AddPMActivity.this).setCancelButtonTitle("取消")
            .setOtherButtonTitles(
                "男", "女")
            .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
              @Override
              public void onOtherButtonClick(int index) {
                // Index 0 stores male as code "1" and index 1 stores female as code "2"; the label
                // shown and the code sent are set together.
                switch (index) {
                  case 0:
                    personSex.setText("男");
                    personSexValue = "1";
                    break;
                  case 1:
                    personSex.setText("女");
                    personSexValue = "2";
                    break;
                }
              }
            }).show();
      }
    });
    personPmType = findViewById(R.id.person_pm_type);
    personPmType.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // At most the first three dictionary entries are offered, and none before the dictionary
        // has arrived; the chosen index picks the label and its value from the same position.
        if (labelString != null && !labelString.isEmpty()) {
          ActionSheet.createBuilder(AddPMActivity.this).setCancelButtonTitle("取消")
              .setOtherButtonTitles(
                  labelString.subList(0, Math.min(3, labelString.size())).toArray(new String[0]))
              .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(int index) {
                  switch (index) {
                    case 0:
                      personPmType.setText(labelString.get(0));
                      personPmTypeValue = labelValueString.get(0);
                      break;
                    case 1:
                      personPmType.setText(labelString.get(1));
                      personPmTypeValue = labelValueString.get(1);
                      break;
                    case 2:
                      personPmType.setText(labelString.get(2));
                      personPmTypeValue = labelValueString.get(2);
                      break;
                  }
                }
              }).show();
        }
      }
    });

    personPmNameList = findViewById(R.id.person_pm_name_list);
    personPmNameList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(AddPMActivity.this, NameListActivity.class);
        intent.putExtra("userToken", userToken);
        intent.putExtra("userName", userName);
        intent.putExtra("userMobile", userMobile);

        // Request code 10 is matched in onActivityResult to read the extras idValue and nameValue.
        startActivityForResult(intent, 10);
      }
    });

    personPov = findViewById(R.id.person_pov);
    personPov.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActionSheet.createBuilder(AddPMActivity.this).setCancelButtonTitle("取消")
            .setOtherButtonTitles(
                "长期", "短期")
            .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
              @Override
              public void onOtherButtonClick(int index) {
                // Choosing long term clears any earlier deadline so it is not sent. Choosing short
                // term keeps a date picked before.
                switch (index) {
                  case 0:
                    personPov.setText("长期");
                    personPovValue = "1";
                    deadlineText.setText("");
                    deadlineLong = "";
                    break;
                  case 1:
                    personPov.setText("短期");
                    personPovValue = "2";

                    break;
                }
                // The deadline row is hidden for long term and shown for short term; this runs
                // after either choice.
                deadline_ll.setVisibility(index == 0 ? View.GONE : View.VISIBLE);

              }
            }).show();
      }
    });

    personFace = findViewById(R.id.person_face);
    personFace.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActionSheet.createBuilder(AddPMActivity.this).setCancelButtonTitle("取消")
            .setOtherButtonTitles(
                "拍照", "相册")
            .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
              @Override
              public void onOtherButtonClick(int index) {
                // Both choices go through a permission check before the camera or the gallery
                // opens.
                switch (index) {
                  case 0:
                    checkPermissionAndCamera();
                    break;
                  case 1:
                    checkPermissionAndXc();
                    break;
                }
              }
            }).show();
      }
    });
    personName = findViewById(R.id.person_name);
    personId = findViewById(R.id.person_id);
    personPhone = findViewById(R.id.person_phone);
    TextView submit = findViewById(R.id.person_submit);
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Validation runs first; the network chain starts only if every check passes.
        upLoadData();
      }
    });
    deadlineText = findViewById(R.id.deadline_text);
    deadlineText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Year, month and day picker. The chosen Date is stored as milliseconds for the request
        // and shown formatted through DateUtils.
        new LinkageBoxUtil.Builder(AddPMActivity.this)
            .setDefaultShowDate(defaultShowDate)
            .yearDate(true)
            .yearString("年")
            .monthDate(true)
            .monthString("月")
            .dayDate(true)
            .listenerInterfaceClick(new LinkageBoxUtil.ClickListenerInterface() {
              @Override
              public void selectionData(Date selectionDate) {
                deadlineLong = String.valueOf(selectionDate.getTime());
                deadlineText.setText(DateUtils.getDate(selectionDate));
              }
            }).build().startPicker();
      }
    });
  }

  /**
   * Checks the fields in this order and stops at the first missing one with a toast: name, sex,
   * type, list, validity, the deadline (short term only) and the photo. ID card and phone are not
   * checked and are sent as typed, possibly empty.
   */
  private void upLoadData() {
    if (TextUtils.isEmpty(personName.getText())) {
      Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(personSexValue)) {
      Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(personPmTypeValue)) {
      Toast.makeText(this, "请选择布控类型", Toast.LENGTH_SHORT).show();
      return;
    }

    if (TextUtils.isEmpty(nameListValue)) {
      Toast.makeText(this, "请选择布控名单", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(personPovValue)) {
      Toast.makeText(this, "请选择有效期", Toast.LENGTH_SHORT).show();
      return;
    }
    // Tests the displayed deadline text, which the picker and the long-term choice keep in step
    // with deadlineLong.
    if (personPovValue.equals("2") && TextUtils.isEmpty(deadlineText.getText().toString().trim())) {
      Toast.makeText(this, "请选择截至日期", Toast.LENGTH_SHORT).show();
      return;
    }

    if (TextUtils.isEmpty(upLoadPhotos)) {
      Toast.makeText(this, "请选择人员照片", Toast.LENGTH_SHORT).show();
      return;
    }
    compressPhoto();
  }

  /**
   * Shows the loading dialog and makes sure the public Pictures directory exists. Luban then
   * compresses upLoadPhotos into that directory. On success the compressed file's path goes to
   * upLoadPhoto; a compression error closes the dialog and shows a failure toast.
   */
  @SuppressLint("NewApi")
  private void compressPhoto() {
    loadingDialog.show();
    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    if (!file.exists()) {
      try {
        file.mkdirs();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Luban.with(this).load(upLoadPhotos).setTargetDir(String.valueOf(file)).setCompressListener(new OnCompressListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onSuccess(File compressedFile) {
        upLoadPhoto(compressedFile.getAbsolutePath());
      }

      @Override
      public void onError(Throwable e) {
        Log.e("上传执行", e.toString() + "压缩出错");
        loadingDialog.dismiss();
        Toast.makeText(AddPMActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
      }
    }).launch();

  }

  /**
   * Posts the compressed file as a single multipart part whose field name and file name are both
   * the file's own name, with 30-second connect and read timeouts. With code 0 the returned data
   * string is passed on to upLoadAllData while the dialog stays open. A network failure only
   * closes the dialog.
   */
  private void upLoadPhoto(String path) {
    loadingDialog.show();
    File file = new File(path);
    MediaType type = MediaType.parse("image/*");
    MultipartBody multipartBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart(file.getName(), file.getName(), RequestBody.create(type, file))
        .build();
    Request.Builder builder = new Request.Builder();
    builder.addHeader("Authorization", userToken);
    builder.addHeader("tenant-id", "1");
    builder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/vsuap-platform-api/v1/upload");
    builder.method("POST", multipartBody);

    Request request = builder.build();

    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
        .readTimeout(30000L, TimeUnit.MILLISECONDS)
        .build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The body is read once here and parsed as UpLoadData.
        String responseStr = response.body().string();
        Log.e("新增布控", responseStr);
        UpLoadData upLoadData = gson.fromJson(responseStr, UpLoadData.class);
        if (upLoadData.getCode() == 0) {
          upLoadAllData(upLoadData.getData());
        } else {
          loadingDialog.dismiss();
          // The toast is posted to the main looper because enqueue callbacks run on an OkHttp
          // worker thread.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(AddPMActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
          });
        }
      }
    });
  }

  /**
   * Sends the form fields as one JSON object, with the uploaded image reference as
   * sourceFaceImage. For a long-term entry deadlineLong is "", so the object has no
   * checkValidityTime key. A short-term entry carries the picked date's getTime() value as a
   * string.
   */
  private void upLoadAllData(String data) {
    Map<String, String> params = new HashMap<>();
    params.put("listId", nameListValue);
    params.put("name", personName.getText().toString().trim());
    params.put("sex", personSexValue);
    params.put("idCard", personId.getText().toString().trim());
    params.put("mobile", personPhone.getText().toString().trim());
    params.put("checkType", personPmTypeValue);
    params.put("checkValidity", personPovValue);
    params.put("sourceFaceImage", data);
    if (!TextUtils.isEmpty(deadlineLong)) {
      params.put("checkValidityTime", deadlineLong);
    }
    // Gson writes the map as a flat JSON object of string values.
    String json = gson.toJson(params);

    MediaType type = MediaType.parse("application/json; charset=utf-8");

    RequestBody stringBody = RequestBody.create(type, json);
    Request.Builder builder = new Request.Builder();
    builder.addHeader("Authorization", userToken);
    builder.addHeader("tenant-id", "1");
    builder.url(HttpUrlUtils.getInstance().getBaseUrl() + "/app-api/vsuap-platform-api/v1/ai/addAiListPerson");
    builder.method("POST", stringBody);

    Request request = builder.build();

    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
        .readTimeout(30000L, TimeUnit.MILLISECONDS)
        .build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The dialog is closed before parsing, so both outcomes below end with it dismissed.
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        // Decodes the body explicitly as UTF-8 before parsing.
        String responseStr = new String(response.body().bytes(), "UTF-8");

        Log.e("新增布控", responseStr);

        RequestSuccessData data = gson.fromJson(responseStr, RequestSuccessData.class);
        // With code 0 it posts a success toast, returns RESULT_OK to the caller and closes the
        // screen. Among other codes, only errCode EC5001 gets a message, saying the photo must be
        // a clear frontal close-up; the rest end silently.
        if (data.getCode() == 0) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(AddPMActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
            }
          });
          setResult(RESULT_OK);
          finish();
        } else {
          if (data.getErrCode().equals("EC5001")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(AddPMActivity.this, "照片不符合要求，须为清晰正脸近照", Toast.LENGTH_SHORT).show();
              }
            });
          }
        }
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The list id is kept for submission and the list name is shown in the field.
    if (requestCode == 10 && resultCode == RESULT_OK) {
      nameListValue = data.getStringExtra("idValue");
      personPmNameList.setText(data.getStringExtra("nameValue"));
    }

    // The gallery path is resolved separately for compression, while the preview is decoded
    // straight from the Uri. If the DATA column gives no path, upLoadPhotos becomes null, and
    // TextUtils.isEmpty then blocks submission.
    if (resultCode == RESULT_OK && requestCode == CHOOSE_CODE) {
      if (data.getData() != null) {

        Uri uri = data.getData();
        upLoadPhotos = getRealPathFromURI(uri);
        Bitmap bitmap = uriToBitmap(uri);
        personFace.setImageBitmap(bitmap);

      }
    } else if (requestCode == COMBINE_CODE) {
      // On Q and later the MediaStore Uri made in openCamera is resolved through its DATA column.
      // Earlier versions use the file path recorded there. Any non-OK camera result shows a cancel
      // toast instead.
      if (resultCode == RESULT_OK) {
        if (isAndroidQ) {
          upLoadPhotos = getRealPathFromURI(mCameraUri);
          personFace.setImageURI(mCameraUri);
        } else {
          upLoadPhotos = mCameraImagePath;
          Bitmap bitmap = BitmapFactory.decodeFile(upLoadPhotos);
          personFace.setImageBitmap(bitmap);
        }
      } else {
        Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
      }
    }

  }

  /**
   * Decodes the full image for the preview; returns null on any failure, which leaves the
   * ImageView without a bitmap.
   */
  private Bitmap uriToBitmap(Uri uri) {
    try (InputStream in = getContentResolver().openInputStream(uri)) {
      return BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults array is treated as a denial, as is a refused grant; the camera opens
    // only on a grant.
    if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
      } else {
        Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
      }
    } else if (requestCode == PERMISSION_XC_REQUEST_CODE) {
      Intent intent = new Intent(Intent.ACTION_PICK,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      startActivityForResult(intent, CHOOSE_CODE);
    }
  }

  /**
   * Runs only if some app handles the capture intent. The output Uri is a new MediaStore row on Q
   * and later, or a timestamped file shared through the package's ".fileprovider" authority before
   * Q. The camera starts only when a Uri exists, so the full-size image is written there and read
   * back in onActivityResult.
   */
  private void openCamera() {
    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (intent.resolveActivity(getPackageManager()) != null) {
      Uri imageUri = null;
      if (isAndroidQ) {
        imageUri = createImageUri();
      } else {
        File imageFile = null;
        try {
          imageFile = createImageFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (imageFile != null) {
          mCameraImagePath = imageFile.getAbsolutePath();
          imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        }
      }
      // Stored even when null; onActivityResult reads it back on the Q path.
      mCameraUri = imageUri;
      if (imageUri != null) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app write to the Uri handed over in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, COMBINE_CODE);
      }
    }
  }

  /**
   * Names the file with the yyyyMMdd_HHmmss pattern and no extension, for example eight date
   * digits, an underscore and six time digits. The file is only named here, not created, and the
   * camera app writes it. Returns null when the storage holding it is not mounted.
   */
  private File createImageFile() throws IOException {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    // This directory is specific to the app, so the FileProvider can share a path inside it.
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (!storageDir.exists()) {
      storageDir.mkdir();
    }
    File tmpFile = new File(storageDir, timeStamp);
    String state = Environment.getExternalStorageState(tmpFile);
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return tmpFile;
    }
    return null;
  }

  /**
   * Inserts an empty image row so the camera has a Uri to write into: into external media when it
   * is mounted, otherwise into internal media.
   */
  private Uri createImageUri() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    } else {
      return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }
  }

  /**
   * Resolves a content Uri through its DATA column, reading the first row, or returns the path of
   * a file Uri. Any other scheme, or a cursor that is null, empty or lacks that column, gives null.
   */
  public String getRealPathFromURI(Uri uri) {
    String filePath = null;
    String scheme = uri.getScheme();
    if ("content".equals(scheme)) {
      @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(uri, null, null, null, null);
      if (cursor != null) {
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        if (columnIndex >= 0 && cursor.moveToFirst()) {
          filePath = cursor.getString(columnIndex);
        }
        cursor.close();
      }
    } else if ("file".equals(scheme)) {
      filePath = uri.getPath();
    }
    return filePath;
  }

}
