// Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterEngine), which is not served here: a plain
// stand-in holding the plugins, the loopback DartExecutor and the platform views. Adding a plugin calls its
// onAttachedToEngine and, for an ActivityAware one while an Activity is attached, onAttachedToActivity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private ActivityPluginBinding activityBinding;

    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass()))
                return; // Flutter ignores a plugin class added twice
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activityBinding != null)
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    };

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(context, dartExecutor);
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                platformViewsController);
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    // In Flutter this is getActivityControlSurface().attachToActivity(...).
    public void attachToActivity(Activity activity) {
        // The binding gives only the Activity, whereas Flutter's binding also offers the lifecycle
        // and the permission-result, activity-result and new-intent listeners. Attaching a second
        // Activity replaces the binding without sending onDetachedFromActivity to the plugins,
        // while Flutter first detaches from the previous Activity.
        activityBinding = () -> activity;
        for (FlutterPlugin plugin : plugins.values())
            if (plugin instanceof ActivityAware)
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }

    // In Flutter this is getActivityControlSurface().detachFromActivity().
    public void detachFromActivity() {
        if (activityBinding == null)
            return;
        activityBinding = null;
        for (FlutterPlugin plugin : plugins.values())
            if (plugin instanceof ActivityAware)
                ((ActivityAware) plugin).onDetachedFromActivity();
    }

    public void destroy() {
        detachFromActivity();
        platformViewsController.disposeAll();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values()))
            plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }
}
