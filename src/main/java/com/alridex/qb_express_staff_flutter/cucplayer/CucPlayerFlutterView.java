/*
 * Wraps a CUCPlayer as a Flutter platform view that renders into a FrameLayout returned by
 * getView. Dart commands arrive on the per-view method channel and go through handleMethodCall to
 * the player. Player callbacks become maps with an "event" key and are pushed to whichever sink is
 * listening. The eventSink field is the shared state: the stream handler sets and clears it, and
 * every listener callback reads it. dispose ends the lifecycle by stopping the player and
 * detaching both channel handlers.
 */
package com.alridex.qb_express_staff_flutter.cucplayer;

import kotlin.collections.MapsKt;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import com.evberia.cucplayer.CUCPlayer;
import com.evberia.cucplayer.ICUCPlayerListener;
import com.evberia.cucplayer.PlayerOption;

import kotlin.Pair;

/**
 * 作为PlatformView的核心，同时管理一个独立的方法通道，用于与特定的Flutter组件实例进行直接通信
 */
public final class CucPlayerFlutterView implements PlatformView {
   /**
    * This container is the view handed to Flutter, and the player renders into it through attachFrameLayout.
    */
   private final FrameLayout container;
   // CucPlayer的实例
   private final CUCPlayer cucPlayer;
   // 专门为此播放器实例创建的MethodChannel
   private final MethodChannel methodChannel;
   // 处理异步回调的EventChannel
   private final EventChannel eventChannel;
   // 将播放器事件发送到Flutter侧
   private EventChannel.EventSink eventSink;
   private String pendingUrl;
   private boolean surfaceAttached;

   /**
    * The event stream and method handlers are registered first, the listener is set next, and
    * attachFrameLayout runs last. This way callbacks raised during it already reach the listener.
    */
   public CucPlayerFlutterView(final Context context, final MethodChannel methodChannel, final EventChannel eventChannel) {
      this.methodChannel = methodChannel;
      this.eventChannel = eventChannel;
      this.container = new FrameLayout(context);
      this.cucPlayer = new CUCPlayer();
      // The sink is null until Dart subscribes and again after it cancels; events raised in those
      // windows are dropped, not queued.
      this.eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
         @Override
         public void onListen(final Object arguments, final EventChannel.EventSink events) {
            CucPlayerFlutterView.this.eventSink = events;
         }

         @Override
         public void onCancel(final Object arguments) {
            CucPlayerFlutterView.this.eventSink = null;
         }
      });
      // 设置方法通道的处理器
      this.methodChannel.setMethodCallHandler((call, result) -> handleMethodCall(this, call, result));
      // 设置播放器的监听器，并将事件通过EventSink发送到Flutter侧
      this.cucPlayer.setCUCPlayerListener(new ICUCPlayerListener() {
         public boolean onCUCPlayerError(final IMediaPlayer mp, final int what, final int extra) {
            // The field is read once into a local, so the null check and the send use the same
            // sink even if onCancel clears the field in between.
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               // The what and extra codes are forwarded as received, so Dart gets a map like
               // {event: error, what: ..., extra: ...} to interpret.
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "error"), new Pair("what", what), new Pair("extra", extra)}));
            }

            return false;
         }

         public void onCompletion(final IMediaPlayer mp) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "completion")));
            }

         }

         public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "info"), new Pair("what", what), new Pair("extra", extra)}));
            }

            return false;
         }

         public void onPrepared(final IMediaPlayer mp) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "prepared")));
            }

         }

         public void onSeekComplete(final IMediaPlayer mp) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "seekComplete")));
            }

         }

         public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height, final int sarNum, final int sarDen) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               // Only width and height are forwarded; the sample aspect ratio numerator and
               // denominator are dropped.
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "videoSizeChanged"), new Pair("width", width), new Pair("height", height)}));
            }

         }

         public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "bufferingUpdate"), new Pair("percent", percent)}));
            }

         }

         public void onCUCPlayerAVRecordBeginFailed() {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "recordBeginFailed")));
            }

         }

         public void onCUCPlayerAVRecordBeginSuccess() {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "recordBeginSuccess")));
            }

         }

         public void onCUCPlayerAVRecordEnd() {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "recordEnd")));
            }

         }

         @Override
         public void onCUCPlayerDeviceRecordVideoCtrlFailed(final int typ, final int errCode, final String errMsg) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               // The SDK's typ, errCode and errMsg are renamed to the keys type, code and message
               // that Dart reads.
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "deviceRecordFailed"), new Pair("type", typ), new Pair("code", errCode), new Pair("message", errMsg)}));
            }

         }

         @Override
         public void onCUCPlayerDeviceRecordVideoCtrlSuccess(final int typ) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "deviceRecordSuccess"), new Pair("type", typ)}));
            }

         }

         public void onCUCPlayerSnapshotFailed() {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "snapshotFailed")));
            }

         }

         public void onCUCPlayerSnapshotSuccess() {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair("event", "snapshotSuccess")));
            }

         }

         public void onCUCPlayerVoiceIntercomControlFailed(final int typ, final int errCode, final String errMsg) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               // Uses the same type, code and message keys as the device record failure event, so
               // Dart can parse both the same way.
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "voiceCtrlFailed"), new Pair("type", typ), new Pair("code", errCode), new Pair("message", errMsg)}));
            }

         }

         public void onCUCPlayerVoiceIntercomControlSuccess(final int typ) {
            final EventChannel.EventSink eventSink = CucPlayerFlutterView.this.eventSink;
            if (eventSink != null) {
               eventSink.success(MapsKt.mapOf(new Pair[]{new Pair("event", "voiceCtrlSuccess"), new Pair("type", typ)}));
            }

         }
      });
      this.cucPlayer.attachFrameLayout(context, this.container);
   }

   @Override
   public View getView() {
      return this.container;
   }

   @Override
   public void dispose() {
      // Flutter calls this when the platform view is removed: playback stops (which releases the
      // media player) and the view's channels stop answering.
      this.cucPlayer.stop();
      // Clearing both handlers stops commands and subscriptions for this view id from reaching a
      // player that has already stopped.
      this.methodChannel.setMethodCallHandler(null);
      this.eventChannel.setStreamHandler(null);
   }

   private void startPlay(String url) {
      // rtmp或flv地址按直播方式播放
      boolean isLive = url.startsWith("rtmp") || url.endsWith(".flv");
      PlayerOption option = new PlayerOption();
      option.isLiving = isLive;

      this.cucPlayer.start(url, option);
   }

   /**
    * Matches the command name, calls the player synchronously, then replies: null for actions, or
    * the player's value for getCurrentPosition and getDuration. A null or unknown name gets
    * notImplemented. An exception from an argument cast escapes before any reply is sent.
    */
   private static void handleMethodCall(CucPlayerFlutterView view, MethodCall call, MethodChannel.Result result) {
      String method = call.method;
      if (method != null) {
         switch (method) {
         case "seekTo": {
            // position must fit in 32 bits. StandardMessageCodec sends larger Dart ints as Long,
            // and reading it as Integer then throws ClassCastException. A missing position seeks to 0.
            Integer positionArg = call.argument("position");
            long position = positionArg != null ? (long)positionArg : 0L;
            view.cucPlayer.seekTo(position, false);
            result.success(null);
            return;
         }
         case "snapshot": {
            String snapshotArg = call.argument("snapshotFileUrl");
            // A missing path becomes an empty string, which is handed to the player as is.
            String snapshotFileUrl = snapshotArg != null ? snapshotArg : "";
            // 仅在播放器可用时调用底层播放器
            // The call needs both an initialised SDK and a media player (snapshot checks both).
            // Otherwise it is skipped, but Dart still receives success.
            view.cucPlayer.snapshot(snapshotFileUrl);
            result.success(null);
            return;
         }
         case "getCurrentPosition":
            // The player's position is sent back unchanged, and the message codec encodes whatever
            // numeric type it is.
            result.success(view.cucPlayer.getCurrentPosition());
            return;
         case "recordStop": {
            view.cucPlayer.stopAVRecoder();
            result.success(null);
            return;
         }
         case "stop":
            // Unlike dispose, this leaves both channel handlers in place, so later commands such
            // as startPlay still reach this view.
            view.cucPlayer.stop();
            result.success(null);
            return;
         case "pause":
            view.cucPlayer.pause();
            result.success(null);
            return;
         case "resume":
            // resume maps to the player's play call, which continues after pause.
            view.cucPlayer.play();
            result.success(null);
            return;
         case "setPlaybackRate": {
            // rate must arrive as a Dart double. An int such as 2 arrives as Integer, and reading
            // it as Double throws ClassCastException. A missing rate means 1.0.
            Double rateArg = call.argument("rate");
            // For example, a rate of 1.5 from Dart becomes 1.5f; a missing rate plays at normal
            // speed.
            float rate = rateArg != null ? (float)rateArg.doubleValue() : 1.0F;
            view.cucPlayer.setPlaybackRate(rate);
            result.success(null);
            return;
         }
         case "startPlay": {
            String urlArg = call.argument("url");
            // A missing url becomes an empty string, so startPlay treats it as not live and the
            // player decides how to handle it.
            String url = urlArg != null ? urlArg : "";
            view.startPlay(url);
            result.success(null);
            return;
         }
         case "getDuration":
            result.success(view.cucPlayer.getDuration());
            return;
         case "recordStart": {
            String recordArg = call.argument("recordFileUrl");
            // As with snapshot, a missing record path is replaced with an empty string before
            // recording starts.
            String recordFileUrl = recordArg != null ? recordArg : "";
            view.cucPlayer.startAVRecoder(recordFileUrl);
            result.success(null);
            return;
         }
         default:
            // Breaking out instead of returning sends unknown names to the notImplemented reply
            // below.
            break;
         }
      }

      result.notImplemented();
   }
}
