// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger), which is not served here: a plain
// stand-in. Flutter's messenger carries encoded bytes; this one carries method calls as objects (see DartExecutor),
// through its two members.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
