package com.alridex.qb_express_staff_flutter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import kotlin.jvm.internal.Intrinsics;

import com.evberia.cucplayer.CUCPlayer;

public final class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // Added by hand on every engine configuration, after super has done its own registration.
        flutterEngine.getPlugins().add(new FlutterLocationPlugin());
        flutterEngine.getPlugins().add(new CucPlayerPlugin());
        flutterEngine.getPlugins().add(new FlutterExpressPlugin());
    }

    @Override
    public void onDestroy() {
        // Native profiling is ended only if the SDK was initialised. unInitCUCPlayer clears its
        // flag, so the end call runs once.
        CUCPlayer.unInitCUCPlayer();
        super.onDestroy();
    }
}
