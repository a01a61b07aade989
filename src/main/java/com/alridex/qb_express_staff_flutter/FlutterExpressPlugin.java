/*
 * Serves the "com.qb_express_staff_flutter/flutter_id_recognition" channel with three methods.
 * getIdNum starts a Huawei ML Kit capture of the front of a Chinese ID card and replies later from
 * the capture callbacks. userData stores the CUC player keys in KeyFile and opens
 * PlayVideoActivity with the user's details. install hands an APK path to the system package
 * installer through a FileProvider Uri. The activity field comes from the ActivityAware callbacks
 * and must be set before getIdNum or userData. The result field carries a pending getIdNum reply
 * over to the capture callbacks.
 */
package com.alridex.qb_express_staff_flutter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCapture;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureConfig;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureFactory;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureResult;
import com.alridex.qb_express_staff_flutter.activity.PlayVideoActivity;
import com.alridex.qb_express_staff_flutter.common.KeyFile;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

public final class FlutterExpressPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler,
    ActivityAware, MLCnIcrCapture.CallBack {
    /**
     * The reply for the latest getIdNum call. It stays null until the first getIdNum, and each
     * capture callback answers through it.
     */
    private MethodChannel.Result result;
    /**
     * Set on attach and reattach and cleared on detach. While it is null, getIdNum and userData
     * throw instead of starting a screen.
     */
    private Activity activity;
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;


    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        // Dart must use this exact channel name, or its calls never reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.qb_express_staff_flutter/flutter_id_recognition");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "getIdNum":
                // Kept so the capture callbacks can reply to this call after the capture screen
                // returns. A later getIdNum replaces it.
                this.result = result;
                // The capture answers through this object's CallBack methods, not through the
                // result passed in.
                startCaptureActivity(this, true, false);
                break;
            case "userData":
                String userToken = call.argument("userToken");
                String userName = call.argument("userName");
                String userMobile = call.argument("userMobile");
                Object akArgument = call.argument("mCUCPlayerAK");
                if (akArgument == null) {
                    akArgument = "";
                }
                // A null key is stored as an empty string. A non-string argument makes the cast
                // throw ClassCastException.
                KeyFile.mCUCPlayerAK = (String) akArgument;
                Object skArgument = call.argument("mCUCPlayerSK");
                KeyFile.mCUCPlayerSK = (String) (skArgument != null ? skArgument : "");
                // The keys are written to KeyFile before the video screen is started.
                Intent intent = new Intent(activity, PlayVideoActivity.class);
                intent.putExtra("userToken", userToken);
                intent.putExtra("userName", userName);
                intent.putExtra("userMobile", userMobile);
                Activity currentActivity = this.activity;
                if (currentActivity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                currentActivity.startActivity(intent);
                // Replies as soon as the screen is launched, not when it closes.
                result.success(null);
                break;
            case "install":
                String filePath = call.argument("filePath");

                // The blank-aware FileUtils.getFileByPath gives no File for a null or blank path,
                // so readable starts false and no installer is launched.
                File apkFile = FileUtils.getFileByPath(filePath);

                Intent installIntent = null;
                // 文件不存在时再按路径和内容 Uri 检查是否可读
                boolean readable = apkFile != null;
                // An existing file keeps readable true without further checks. For a missing file
                // the absolute path is resolved again. Below Android Q it counts as unreadable.
                // From Q on, it counts as readable only if the content resolver can open that path
                // as a Uri, and the opened descriptor is closed at once.
                if (apkFile != null && !apkFile.exists()) {
                    String absolutePath = apkFile.getAbsolutePath();
                    File file = FileUtils.getFileByPath(absolutePath);
                    if (file == null) {
                        readable = false;
                    } else if (!file.exists()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            readable = false;
                        } else {
                            try {
                                AssetFileDescriptor descriptor = Utils.getApp().getContentResolver().openAssetFileDescriptor(Uri.parse(absolutePath), "r");
                                if (descriptor == null) {
                                    readable = false;
                                } else {
                                    try {
                                        descriptor.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                readable = false;
                            }
                        }
                    }
                }
                if (readable) {
                    String packageName = Utils.getApp().getPackageName();
                    // The authority must match a FileProvider declared for the app. FileProvider
                    // throws IllegalArgumentException for a file outside that provider's
                    // configured roots.
                    Uri uri = FileProvider.getUriForFile(Utils.getApp(), packageName + ".utilcode.fileprovider", apkFile);
                    if (uri != null) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Lets the installer read the provider Uri.
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Required because the installer is started from the application context,
                        // not from an Activity.
                        installIntent = viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                // When the file was judged unreadable, nothing is launched.
                if (installIntent != null) {
                    Utils.getApp().startActivity(installIntent);
                }
                LogUtils.e("activity filePath" + filePath);
                // Returns TRUE whether or not the installer was started.
                result.success(Boolean.TRUE);
                break;
                default:
                    // Any other method name is reported as not implemented.
                    result.notImplemented();
                    return;
        }
    }

    /**
     * Each ID card field that is missing becomes an empty string, so the map sent to Dart never
     * holds nulls. A null capture result is reported as an error instead. Both paths throw if no
     * getIdNum has stored a pending reply.
     */
    @Override
    public void onSuccess(MLCnIcrCaptureResult idCardResult) {
        String name = idCardResult != null ? idCardResult.name : null;
        if (name == null) {
            name = "";
        }
        String idNum = idCardResult != null ? idCardResult.idNum : null;
        if (idNum == null) {
            idNum = "";
        }
        String sex = idCardResult != null ? idCardResult.sex : null;
        if (sex == null) {
            sex = "";
        }
        String ethnicity = idCardResult != null ? idCardResult.nation : null;
        if (ethnicity == null) {
            ethnicity = "";
        }
        String birthdate = idCardResult != null ? idCardResult.birthday : null;
        if (birthdate == null) {
            birthdate = "";
        }
        String address = idCardResult != null ? idCardResult.address : null;
        if (address == null) {
            address = "";
        }
        String issuingAuthority = idCardResult != null ? idCardResult.authority : null;
        if (issuingAuthority == null) {
            issuingAuthority = "";
        }
        String validDate = idCardResult != null ? idCardResult.validDate : null;
        if (validDate == null) {
            validDate = "";
        }
        if (idCardResult != null) {
            // 如果结果不为空，返回你的数据
            MethodChannel.Result result = this.result;
            if (result == null) {
                Intrinsics.throwUninitializedPropertyAccessException("result");
                throw null;
            }
            // One map key differs from its field name: sex is sent as gender.
            Pair[] pairs = {
                new Pair("name", name),
                new Pair("idNum", idNum),
                new Pair("gender", sex),
                new Pair("nation", ethnicity),
                new Pair("birthday", birthdate),
                new Pair("address", address),
                new Pair("authority", issuingAuthority),
                new Pair("validDate", validDate)
            };
            result.success(MapsKt.mapOf(pairs));
        } else {
            // 如果结果为空，返回错误
            MethodChannel.Result result = this.result;
            if (result == null) {
                Intrinsics.throwUninitializedPropertyAccessException("result");
                throw null;
            }
            // Every capture failure uses code "1111", and only the message tells failure, cancel
            // and missing permission apart.
            result.error("1111", "失败", null);
        }
    }

    /**
     * Builds a front-side capture config, gets a capture object from the factory singleton, and
     * runs it on the current activity with callBack receiving the outcome.
     */
    private void startCaptureActivity(MLCnIcrCapture.CallBack callBack, boolean isFront, boolean fromAlbum) {
        MLCnIcrCaptureConfig config = new MLCnIcrCaptureConfig.Factory()
            .setFront(true)  // 识别身份证正面
            .create();
        MLCnIcrCaptureFactory factory = MLCnIcrCaptureFactory.getInstance();
        MLCnIcrCapture icrCapture = factory.getIcrCapture(config);
        Activity activity = this.activity;
        if (activity != null) {
            icrCapture.capture(callBack, activity);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
    }

    @Override
    public void onFailure(int retCode, Bitmap bitmap) {
        // Neither retCode nor the bitmap is passed to Dart. Reading the field directly throws
        // NullPointerException if no getIdNum came first.
        result.error("1111", "失败", null);
    }

    @Override
    public void onCanceled() {
        // The same code as a failure, with a cancel message.
        result.error("1111", "已取消", null);
    }

    @Override
    public void onDenied() {
        // The same code as a failure, with a missing-permission message.
        result.error("1111", "没有权限", null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Removing the handler stops later channel calls from reaching this instance.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // From here until a reattach, getIdNum and userData throw.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    /**
     * The old activity is kept until onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }
}
