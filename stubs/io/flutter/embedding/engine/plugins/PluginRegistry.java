// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.PluginRegistry), which is not served here:
// a plain stand-in with the members used.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
