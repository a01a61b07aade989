/*
 * Drives the express plugin's channel the way Dart would and checks both its replies and its side
 * effects. These are the ID card read, the start of PlayVideoActivity with the user's extras and
 * player keys, and the installer intent for an APK. The card read is fed through the system
 * property icr.card, which points at a properties file. Each test launches MainActivity afresh
 * with DartSide.startMain.
 */
package com.alridex.qb_express_staff_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alridex.qb_express_staff_flutter.activity.PlayVideoActivity;
import com.alridex.qb_express_staff_flutter.common.KeyFile;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterExpressPluginTest {
    /**
     * Every call in this class goes to this one channel name.
     */
    private static final String CHANNEL = "com.qb_express_staff_flutter/flutter_id_recognition";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void utilsOnThisTestsApp() {
        // Utils keeps the first Application it saw in a static, and Robolectric makes a new one per test
        Utils.init(app);
    }

    @After
    public void noCard() {
        // If the property were not cleared, a card file from one test would stay visible to the
        // next, and getIdNum in expressCallErrors would read a card instead of being cancelled.
        System.clearProperty("icr.card");
    }

    @Test
    public void getIdNumAnswersWithTheCardRead() throws Exception {
        File card = File.createTempFile("card", ".properties");
        // The file is written as UTF-8 so the non-ASCII values survive. Its key sex comes back as
        // gender in the reply.
        Files.write(card.toPath(), "name=张三\nidNum=110101199001011234\nsex=男\nnation=汉\nbirthday=1990-01-01\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("icr.card", card.getPath());

        DartSide.Reply reply = DartSide.startMain().call(CHANNEL, "getIdNum", null);

        // The reply holds all nine keys, and the ones the file lacks (address, authority,
        // validDate) are empty strings, not missing.
        assertEquals(Map.of("name", "张三", "idNum", "110101199001011234", "gender", "男", "nation", "汉",
                "birthday", "1990-01-01", "address", "", "authority", "", "validDate", ""), reply.value());
    }

    @Test
    public void userDataOpensTheMonitorScreenAndKeepsThePlayerKeys() {
        DartSide.Reply reply = DartSide.startMain().call(CHANNEL, "userData", Map.of("userToken", "t1", "userName", "张三", "userMobile", "13800000000",
                "mCUCPlayerAK", "ak1", "mCUCPlayerSK", "sk1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra("userToken"));
        assertEquals("张三", started.getStringExtra("userName"));
        assertEquals("13800000000", started.getStringExtra("userMobile"));
        // The keys land in KeyFile's static fields, so they outlive both the call and the
        // activity.
        assertEquals("ak1", KeyFile.mCUCPlayerAK);
        assertEquals("sk1", KeyFile.mCUCPlayerSK);
        // answered() is checked first so that a missing reply fails plainly here rather than with
        // an index error inside value().
        assertTrue(reply.answered());
        assertNull(reply.value());
    }

    @Test
    public void installHandsTheApkToTheInstaller() throws Exception {
        // The APK is put under the app's files directory, where the utilcode file provider can
        // hand it out. Only two bytes are written, because only the intent is checked.
        File apk = new File(app.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});

        DartSide.Reply reply = DartSide.startMain().call(CHANNEL, "install", Map.of("filePath", apk.getPath()));

        assertEquals(Boolean.TRUE, reply.value());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over as a content: URI from the utilcode file provider, with read
        // permission granted, rather than as a raw file path.
        assertEquals("content", installer.getData().getScheme());
        assertEquals(app.getPackageName() + ".utilcode.fileprovider", installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void expressCallErrors() {
        DartSide dart = DartSide.startMain();

        // a missing APK still answers true, and no installer is started
        assertEquals(Boolean.TRUE, dart.call(CHANNEL, "install", Map.of("filePath", "/sdcard/none.apk")).value());
        // No intent was queued, which shows that a missing file starts nothing even though the
        // reply is true.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a capture with no card is cancelled, and the call is answered with an error
        DartSide.Reply cancelled = dart.call(CHANNEL, "getIdNum", null);
        // With icr.card cleared there is no card to read, so the capture is cancelled and reported
        // with code 1111.
        assertEquals("1111", cancelled.errorCode);
        assertEquals("已取消", cancelled.errorMessage);
        // An unknown method answers notImplemented.
        assertTrue(dart.call(CHANNEL, "scan", null).notImplemented);
    }
}
