package com.alridex.qb_express_staff_flutter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.BackendServer;

/** Starts the backend stand-in for the tests and waits for replies that arrive on other threads. */
public final class TestSupport {
    private static BackendServer backend;

    private TestSupport() {
    }

    /** The backend stand-in, started once per JVM on a free loopback port; api.base.url points the app at it. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0, BackendServer.DEFAULT_DATA_FILE);
        }
        System.setProperty("api.base.url", backend.getBaseUrl());
        return backend;
    }

    /** Creates each content provider that the manifest declares, as the system does when the app starts. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The address of a loopback port that nothing listens on: every request to it fails. */
    public static String closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A second backend on the empty data file with the parts that edit adds. */
    public static BackendServer backendWith(Consumer<JsonObject> edit) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("src/test/resources/backend-empty.json")))
                .getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("backend", ".json", RuntimeEnvironment.getApplication().getCacheDir());
        Files.writeString(file.toPath(), data.toString());
        return BackendServer.start(0, file.getPath());
    }

    /** Idles the main looper, with short sleeps, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Lays the list out now, as the next frame would. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Scrolls to the end of the list and lays it out, so the load-more footer is bound; the footer's text, or null. */
    public static String footerText(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** Pulls down to refresh, checks that the refresh started and waits until it has ended. */
    public static void pullDownUntilItStops(SmartRefreshLayout refresh) throws InterruptedException {
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing());
    }

    /** A finger pulled down a long way over the pull-to-refresh layout, then lifted. */
    public static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 20; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 100 + i * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 900, 0));
    }
}
