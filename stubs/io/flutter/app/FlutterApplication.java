// Stand-in for Flutter's embedding (io.flutter.app.FlutterApplication), which is not served here:
// a plain Application, as the app's MainApplication extends it.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
