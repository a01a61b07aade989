/*
 * Serves device location to Dart over the method channel com.qb_express_staff_flutter/location.
 * Attaching to the engine makes this object the channel's handler, and attaching to an activity
 * initialises LocationKit with a fused-provider configuration. Each getLocation call queues its
 * Result, clears the replied flag and starts location with a callback. The first outcome then
 * answers every queued Result, empties the queue and stops location. The Result list and the
 * replied flag are the state shared between onMethodCall and that callback.
 */
package com.alridex.qb_express_staff_flutter;

import kotlin.collections.MapsKt;

import android.app.Activity;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import com.alridex.qb_express_staff_flutter.location.LocationKit;
import com.alridex.qb_express_staff_flutter.location.address.LocationConfig;
import com.alridex.qb_express_staff_flutter.location.address.LocationResult;
import com.alridex.qb_express_staff_flutter.location.address.LocationType;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Answers "getLocation" calls from Dart with one fix from LocationKit. Every other method gets
 * notImplemented. Calls that arrive while a fix is awaited all get that one answer.
 */
public final class FlutterLocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private Activity activity;
    private MethodChannel channel;
    private final List<MethodChannel.Result> pendingResults = new ArrayList<>();
    /**
     * Set by the first outcome after a request so that later callbacks in the same round return at
     * once; onMethodCall clears it again.
     */
    private boolean hasReplied = false;

    // 只回复一次待处理的调用：成功时返回定位信息，否则返回错误码，然后停止定位
    public static Unit handleLocationResult(FlutterLocationPlugin plugin, LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");

        if (plugin.hasReplied) return Unit.INSTANCE;
        plugin.hasReplied = true;

        if (locationResult.getSuccess()) {
            // A successful result can still lack a Location, in which case callers get error code
            // 1001 with the result's message instead of a map.
            if (locationResult.getLocation() != null) {
                Location loc = locationResult.getLocation();
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();
                float accuracy = loc.getAccuracy();
                String provider = loc.getProvider();
                double altitude = loc.getAltitude();

                for (MethodChannel.Result result : plugin.pendingResults) {
                    // Every waiting caller receives a map built from the same fix, keyed
                    // longitude, latitude, accuracy, provider and altitude. Accuracy is a float,
                    // provider a string and the rest doubles.
                    result.success(MapsKt.mapOf(new Pair[]{
                            new Pair("longitude", longitude),
                            new Pair("latitude", latitude),
                            new Pair("accuracy", accuracy),
                            new Pair("provider", provider),
                            new Pair("altitude", altitude)
                    }));
                }
            } else {
                for (MethodChannel.Result result : plugin.pendingResults) {
                    result.error("1001", locationResult.getMsg(), null);
                }
            }
        } else {
            // A failed result uses code 1002, which lets Dart tell it apart from a success without
            // coordinates (1001).
            for (MethodChannel.Result result : plugin.pendingResults) {
                result.error("1002", locationResult.getMsg(), null);
            }
        }

        // Each request is one-shot. The Results are released and updates are stopped after the first
        // outcome, whether it succeeded or not.
        plugin.pendingResults.clear();
        LocationKit.INSTANCE.stopLocation();
        return Unit.INSTANCE;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Activity activity = binding.getActivity();
        this.activity = activity;
        // Rebuilt on each activity attach: fused type, minimum time 1000 ms, minimum distance 1.0
        // m, filtering on between 1.0 and 100.0, default latitude and longitude of 0.0, and a
        // timeout of 5000.
        LocationConfig config = new LocationConfig();
        config.setLocationType(LocationType.FUSION);
        config.setMinTimeMs(1000L);
        config.setMinDistanceM(1.0f);
        config.setFilter(true);
        config.setFilterMin(1.0f);
        config.setFilterMax(100.0f);
        config.setDefaultLatitude(0.0d);
        config.setDefaultLongitude(0.0d);
        config.setTimeout(5000L);
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        LocationKit.INSTANCE.init(activity, config);
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        // Dart must use exactly this name, because a MethodChannel only receives calls sent under
        // the same name on the same messenger.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.qb_express_staff_flutter/location");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel methodChannel = this.channel;
        // If onAttachedToEngine never ran, the channel is null and an exception is thrown instead
        // of removing the handler.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        if ("getLocation".equals(call.method)) {
            // A new call joins any call still waiting, and the location is asked for again; the
            // next outcome answers them all.
            hasReplied = false;
            pendingResults.add(result);
            // Each request starts location again with its own callback, and whichever callback
            // fires first answers all the waiting Results. For example, two calls made before any
            // fix queue two Results and register two callbacks. The first outcome answers both,
            // and if the second callback fires later, the hasReplied check drops it.
            LocationKit.INSTANCE.startLocation(locationResult -> handleLocationResult(this, locationResult));
            return;
        }
        result.notImplemented();
    }
}
