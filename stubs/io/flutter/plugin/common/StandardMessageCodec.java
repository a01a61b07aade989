// Stand-in for Flutter's embedding (io.flutter.plugin.common.StandardMessageCodec), which is not served here: the
// type and its INSTANCE only (the stand-in messenger passes objects, not bytes).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
