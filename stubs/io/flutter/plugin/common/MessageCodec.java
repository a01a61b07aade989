// Stand-in for Flutter's embedding (io.flutter.plugin.common.MessageCodec), which is not served here: the type only
// (the stand-in messenger passes objects, not bytes).
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
