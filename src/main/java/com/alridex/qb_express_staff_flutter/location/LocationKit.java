/*
 * Singleton that takes one location fix. init stores the application context, the config and the
 * LocationManager, and it must run before startLocation. startLocation checks permission, picks
 * the GPS and/or network provider from the configured type, registers one listener on each and
 * arms a timeout. The first fix inside the accuracy range, or the timeout, reports once and
 * unregisters everything through stopLocation. The early failures are posted to the main handler
 * rather than called directly, so each callback runs on the main thread and never inside
 * startLocation itself.
 */
package com.alridex.qb_express_staff_flutter.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.alridex.qb_express_staff_flutter.location.address.LocationConfig;
import com.alridex.qb_express_staff_flutter.location.address.LocationResult;
import com.alridex.qb_express_staff_flutter.location.address.LocationType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 定位工具：按配置通过 LocationManager 取一次位置，结果在主线程回调。
 * 没有定位权限、没有可用的定位方式、或超时仍没有精度合格的位置时回调失败。
 */
public final class LocationKit {
    public static final LocationKit INSTANCE = new LocationKit();

    /**
     * Posts on the main looper, the same looper the updates are delivered on, so the timeout and
     * the location listener run on one thread and cannot overlap.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationConfig config;
    private LocationManager manager;
    private LocationListener listener;
    private Runnable timeoutTask;

    private LocationKit() {}

    public void init(Activity activity, LocationConfig config) {
        // Clears any request still running on the previous manager before the fields are replaced.
        stopLocation();
        this.context = activity.getApplicationContext();
        this.config = config;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation(Function1<? super LocationResult, Unit> callback) {
        // Starting again drops the pending listener and timeout, so only the newest callback can
        // still get a fix or a timeout.
        stopLocation();
        // Either fine or coarse permission is enough; the request fails only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> callback.invoke(new LocationResult(false, null, "没有定位权限")));
            return;
        }
        // FUSION（及其它方式）同时用 GPS 和网络，LOCATION_GPS / LOCATION_NET 只用其一
        List<String> providers = new ArrayList<>();
        // A provider that is switched off is skipped; for example, FUSION with GPS off uses only
        // the network provider.
        if (config.getLocationType() != LocationType.LOCATION_NET && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (config.getLocationType() != LocationType.LOCATION_GPS && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            handler.post(() -> callback.invoke(new LocationResult(false, null, "定位服务未开启")));
            return;
        }
        listener = location -> {
            // 精度不在 filterMin 到 filterMax 米之间的位置不要
            if (config.getFilter() && (location.getAccuracy() < config.getFilterMin() || location.getAccuracy() > config.getFilterMax())) {
                return;
            }
            // Unregistering before the callback runs means a later fix from the second provider
            // finds no listener, so success is reported only once.
            stopLocation();
            callback.invoke(new LocationResult(true, location, "定位成功"));
        };
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, config.getMinTimeMs(), config.getMinDistanceM(), listener, Looper.getMainLooper());
        }
        timeoutTask = () -> {
            stopLocation();
            callback.invoke(new LocationResult(false, null, "定位超时"));
        };
        // With a timeout of 0, which is the config's default, the timeout task runs on the next
        // pass of the main looper, ahead of almost any fix.
        handler.postDelayed(timeoutTask, config.getTimeout());
    }

    /**
     * Works when nothing is running: each field is checked for null before it is used, and then
     * cleared, so a second call does nothing.
     */
    public void stopLocation() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }
}
