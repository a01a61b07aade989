package com.evberia.cucplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alridex.qb_express_staff_flutter.TestSupport;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CUCPlayerTest {

    /**
     * Starting a device recording asks the vendor's server for its stream (unreachable here, so it fails); the caller,
     * the UI thread, goes on at once and the answer reaches the listener afterwards.
     */
    @Test
    public void startDeviceRecordVideoDoesNotWaitForTheServer() throws Exception {
        CountDownLatch callerReturned = new CountDownLatch(1);
        AtomicReference<Boolean> answeredAfterReturn = new AtomicReference<>();
        AtomicReference<Integer> failedControl = new AtomicReference<>();
        CUCPlayer player = new CUCPlayer();
        // a listener that only takes the record control failure
        player.setCUCPlayerListener((ICUCPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICUCPlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCUCPlayerDeviceRecordVideoCtrlFailed")) {
                        failedControl.set((Integer) args[0]);
                        answeredAfterReturn.set(callerReturned.await(3, TimeUnit.SECONDS));
                    }
                    return null;
                }));

        player.startDeviceRecordVideo("34020000001320000001", "34020000001310000001", "1");
        callerReturned.countDown();
        TestSupport.waitUntil(() -> answeredAfterReturn.get() != null);

        assertEquals(ICUCPlayerListener.CUCPlayerDeviceRecordControlTypeStart, (int) failedControl.get());
        assertTrue(answeredAfterReturn.get());
    }
}
