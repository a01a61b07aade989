// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewRegistry), which is not served here: a
// plain stand-in with the member used.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
