// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor), which is not served here: a plain
// stand-in and a loopback messenger. There is no Dart code and no byte codec: a method call sent on a channel name
// (MethodChannel.invokeMethod) reaches the handler registered on that name, on the caller's thread, and its reply
// comes back to the caller; no handler gives notImplemented, a handler that throws gives error "error", as Flutter's
// own handler wrapper answers.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null)
            handlers.remove(channel);
        else
            handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
