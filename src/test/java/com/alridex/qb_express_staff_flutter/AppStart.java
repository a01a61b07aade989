package com.alridex.qb_express_staff_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README "Start"): starts the backend stand-in, launches MainActivity under Robolectric and plays the Dart
 * side from the calls file named by the system property calls. Each line is "channel method [json-arguments]",
 * "view type id" (the host creates a platform view, as Flutter does when Dart shows an AndroidView) or
 * "listen channel" (listens on an event channel); "#" starts a comment. After each line it prints the replies, the
 * events heard, the activities started and the resumed activity with its visible texts. Surefire skips this class by
 * name; it runs only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, DartSide.Reply> listeners = new LinkedHashMap<>();
    private final Map<String, Integer> eventsPrinted = new HashMap<>();
    private Activity resumed;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + TestSupport.backend().getBaseUrl());
        TestSupport.startProviders();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        resumed = main;
        DartSide dart = new DartSide(main.getFlutterEngine());
        String calls = System.getProperty("calls", "src/test/resources/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("\n> " + line);
            String[] words = line.split("\\s+", 3);
            DartSide.Reply reply;
            if (words[0].equals("view")) {
                reply = dart.call("flutter/platform_views", "create",
                        Map.of("id", Integer.parseInt(words[2]), "viewType", words[1]));
            } else if (words[0].equals("listen")) {
                reply = dart.call(words[1], "listen", null);
                listeners.put(words[1], reply);
            } else {
                reply = dart.call(words[0], words[1], words.length > 2 ? dartValue(new JSONTokener(words[2]).nextValue()) : null);
            }
            settle(reply);
            if (!words[0].equals("listen"))
                System.out.println("  reply: " + reply);
            printEvents();
            System.out.println("  screen: " + resumed.getClass().getSimpleName() + " " + texts(resumed.getWindow().getDecorView(), new ArrayList<>()));
            if (ShadowToast.getLatestToast() != null)
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Lets the app run (main looper, its timers, replies from other threads) until the call is answered, 3 s at most; starts the activities it asks for. */
    private void settle(DartSide.Reply reply) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && !reply.answered()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startRequestedActivities();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        startRequestedActivities();
    }

    private void startRequestedActivities() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  started: " + intent);
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    resumed = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void printEvents() {
        for (Map.Entry<String, DartSide.Reply> listener : listeners.entrySet()) {
            List<Object> events = listener.getValue().values;
            for (int i = eventsPrinted.getOrDefault(listener.getKey(), 0); i < events.size(); i++)
                System.out.println("  event on " + listener.getKey() + ": " + events.get(i));
            eventsPrinted.put(listener.getKey(), events.size());
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown())
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** JSON as StandardMessageCodec hands Dart values to Java: objects as Maps, numbers as Integer/Long/Double. */
    private static Object dartValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, dartValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
