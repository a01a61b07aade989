package com.alridex.qb_express_staff_flutter;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

/** Plays the Dart side of an engine over the stand-in's messenger and keeps the replies. */
final class DartSide {
    private final FlutterEngine engine;

    DartSide(FlutterEngine engine) {
        this.engine = engine;
    }

    /** Launches MainActivity, which registers the plugins, and plays the Dart side of its engine. */
    static DartSide startMain() {
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
    }

    Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, arguments, reply);
        return reply;
    }

    /** The replies to one call: success values (an event channel's "listen" gets one per event), an error, or notImplemented. */
    static final class Reply implements MethodChannel.Result {
        final List<Object> values = new ArrayList<>();
        String errorCode;
        String errorMessage;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            values.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }

        boolean answered() {
            return !values.isEmpty() || errorCode != null || notImplemented;
        }

        Object value() {
            return values.get(0);
        }

        @Override
        public String toString() {
            if (errorCode != null)
                return "error " + errorCode + ": " + errorMessage;
            if (notImplemented)
                return "notImplemented";
            return values.isEmpty() ? "(no reply)" : "success " + values.get(values.size() - 1);
        }
    }
}
