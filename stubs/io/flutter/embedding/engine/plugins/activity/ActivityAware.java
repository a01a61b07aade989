// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity.ActivityAware), which is not served
// here: a plain stand-in with the members used.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
