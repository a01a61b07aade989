// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformView), which is not served here: a plain
// stand-in with the members used.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
