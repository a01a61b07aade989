// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewFactory), which is not served here: a
// plain stand-in with the members used.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
