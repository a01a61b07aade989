// Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity), which is not served here: a plain
// stand-in of the host Activity. As in Flutter, on create it makes a FlutterEngine, attaches itself to it and then
// calls configureFlutterEngine, so plugins added there see the Activity at once; on destroy it detaches and destroys
// the engine. There is no Dart code: a host plays the Dart side over getFlutterEngine().getDartExecutor().
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    // Protected in Flutter; public here so the host can play the Dart side.
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }
}
