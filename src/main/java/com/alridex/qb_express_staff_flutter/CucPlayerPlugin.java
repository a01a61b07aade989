/*
 * Connects Flutter to the CUC player SDK. Attaching to the engine opens the
 * "cuc_player_plugin_channel" method channel and registers a native view factory under
 * "cuc_player_view". The channel answers only "initSdk", which passes the ak and sk arguments to
 * Companion.initSdk. The static sdkInited flag is shared by every plugin instance, so once one SDK
 * init has succeeded, later initSdk calls skip the SDK.
 */
package com.alridex.qb_express_staff_flutter;

import android.content.Context;

import com.alridex.qb_express_staff_flutter.cucplayer.CucPlayerFlutterFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import com.evberia.cucplayer.CUCPlayer;

import kotlin.jvm.internal.Intrinsics;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.blankj.utilcode.util.LogUtils;

/**
 * desc   : 透传播放器Plugin
 */
public final class CucPlayerPlugin implements FlutterPlugin {

    /**
     * Set only by the SDK init callback, so it stays false until a callback reports success.
     */
    private static boolean sdkInited = false;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws if any argument is null. It calls CUCPlayer.initCUCPlayer only while sdkInited is
         * false, and the outcome comes back through onSdkInitResult.
         */
        public final void initSdk(Context context, String ak, String sk) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(ak, "ak");
            Intrinsics.checkNotNullParameter(sk, "sk");
            if (!sdkInited) {
                CUCPlayer.initCUCPlayer(
                    ak,
                    sk,
                    "",
                    (success, liveResponse, recordResponse) -> onSdkInitResult(success, liveResponse, recordResponse)
                );
            }
        }

        /**
         * Marks the SDK as initialised only when success is true, so a later initSdk call tries
         * CUCPlayer.initCUCPlayer again after a failure. Only a successful init logs and sets the
         * player log level.
         */
        private static void onSdkInitResult(boolean success, JSONObject liveResponse, JSONObject recordResponse) {
            sdkInited = success;
            if (success) {
                LogUtils.d("播放器初始化成功");
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
            }
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        BinaryMessenger messenger = binding.getBinaryMessenger();
        MethodChannel methodChannel = new MethodChannel(messenger, "cuc_player_plugin_channel");
        methodChannel.setMethodCallHandler((call, result) -> {
            if ("initSdk".equals(call.method)) {
                String ak = call.argument("ak");
                String sk = call.argument("sk");
                Context applicationContext = binding.getApplicationContext();
                // A missing ak or sk becomes an empty string, so the null checks in initSdk do not
                // throw for an absent argument.
                Companion.initSdk(applicationContext, ak == null ? "" : ak, sk != null ? sk : "");
                // Replies straight away without waiting for the init callback, so Dart is not told
                // whether init succeeded.
                result.success(null);
                return;
            }
            result.notImplemented();
        });
        // The view factory gets the same messenger, so views it creates can open their own
        // channels.
        binding.getPlatformViewRegistry().registerViewFactory(
            "cuc_player_view",
            new CucPlayerFlutterFactory(binding.getBinaryMessenger())
        );
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
