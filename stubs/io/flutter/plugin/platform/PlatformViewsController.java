// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewsController), which is not served here: a
// plain stand-in. It keeps the registered view factories and, as in Flutter, creates a platform view when the Dart
// side calls "create" ({id, viewType, params}) on the channel "flutter/platform_views"; the view is shown in the
// engine's Activity.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();

    public PlatformViewsController(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            if (!"create".equals(call.method)) {
                result.notImplemented();
                return;
            }
            int id = call.<Integer>argument("id");
            String viewType = call.argument("viewType");
            PlatformViewFactory factory = factories.get(viewType);
            if (factory == null) {
                result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                return;
            }
            PlatformView view = factory.create(context, id, call.argument("params"));
            views.put(id, view);
            if (context instanceof Activity)
                ((Activity) context).addContentView(view.getView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            result.success(null);
        });
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId))
            return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    public void disposeAll() {
        for (int i = 0; i < views.size(); i++)
            views.valueAt(i).dispose();
        views.clear();
    }
}
