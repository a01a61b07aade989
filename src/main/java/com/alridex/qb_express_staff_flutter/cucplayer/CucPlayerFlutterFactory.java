/*
 * Creates one CucPlayerFlutterView for each Flutter platform view and gives it its own method and
 * event channel. Both channel names end with the view id, so several players can coexist without
 * their commands or events mixing. Creation arguments are decoded with the standard codec but not
 * passed on.
 */
package com.alridex.qb_express_staff_flutter.cucplayer;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

// CucPlayer的PlatformView工厂

public final class CucPlayerFlutterFactory extends PlatformViewFactory {
   private final BinaryMessenger messenger;

   public CucPlayerFlutterFactory(final BinaryMessenger messenger) {
      super(StandardMessageCodec.INSTANCE);
      this.messenger = messenger;
   }

   @Override
   public PlatformView create(final Context context, final int viewId, final Object args) {
      // 为这个特定的视图创建一个独立的channel
      final MethodChannel methodChannel = new MethodChannel(this.messenger, "cuc_player_view_channel_" + viewId);
      // The Dart side must use the same names with its view id; for example, view 3 listens on
      // cuc_player_view_event_3 and calls cuc_player_view_channel_3.
      final EventChannel eventChannel = new EventChannel(this.messenger, "cuc_player_view_event_" + viewId);
      return new CucPlayerFlutterView(context, methodChannel, eventChannel);
   }
}
