// Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodCall), which is not served here: a plain stand-in
// with the members used; arguments are null or a Map, as StandardMessageCodec decodes them.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null)
            return null;
        if (arguments instanceof Map)
            return (T) ((Map<?, ?>) arguments).get(key);
        throw new ClassCastException();
    }
}
