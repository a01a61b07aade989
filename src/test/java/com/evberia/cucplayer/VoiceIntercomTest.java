/*
 * Runs a VoiceIntercom against a loopback WebSocket server, while ShadowAudioRecord supplies
 * microphone data at a steady pace. The test opens a session, lets the server close it, and then
 * opens a second one. Two open callbacks mean capture could start again after the first session
 * ended.
 */
package com.evberia.cucplayer;

import static org.junit.Assert.assertEquals;

import com.alridex.qb_express_staff_flutter.TestSupport;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceIntercomTest {

    /** A loopback intercom server that keeps the sessions it opened. */
    private final List<WebSocket> sessions = new CopyOnWriteArrayList<>();
    /**
     * Port 0 lets the system choose a free port; getPort gives the real one only once the server
     * is bound.
     */
    private final WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            sessions.add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    };

    @After
    public void stopServer() throws InterruptedException {
        // Stops the server after each test so its port and threads do not outlive it.
        server.stop();
    }

    /** The server ends a session with no reason: the microphone is let go, so the next session captures again. */
    @Test
    public void sessionClosedByTheServerFreesTheMicrophone() throws Exception {
        // the microphone fills a buffer about as fast as a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeping 20 ms per read keeps the capture loop from spinning.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // On interrupt, the source reports zero bytes read.
                    return 0;
                }
                // Each read reports the whole requested size as filled.
                return sizeInBytes;
            }
        });
        server.start();
        List<Integer> opened = new CopyOnWriteArrayList<>();
        VoiceIntercom intercom = new VoiceIntercom(new VoiceIntercom.OnVoiceIntercomListener() {
            @Override
            public void onVoiceIntercomSuccess(int type) {
                // Only open events are counted, so other success types do not change the final
                // count.
                if (type == VoiceIntercom.OnVoiceIntercomOpen) {
                    opened.add(type);
                }
            }

            @Override
            public void onVoiceIntercomFailed(int type, int code, String reason) {
            }
        });
        // Waits until the server is bound, since the URL needs its chosen port.
        TestSupport.waitUntil(() -> server.getPort() > 0);
        String url = "ws://127.0.0.1:" + server.getPort();

        intercom.startVoiceIntercom(url);
        TestSupport.waitUntil(() -> opened.size() == 1);
        // The server ends the first session; the 500 ms pause gives the client time to handle the
        // close.
        sessions.get(0).close();
        Thread.sleep(500);
        intercom.startVoiceIntercom(url);
        // A second server-side session proves the reconnect reached the server, and the pause lets
        // capture run before stopping.
        TestSupport.waitUntil(() -> sessions.size() == 2);
        Thread.sleep(500);
        intercom.stopVoiceIntercom();

        // Two open callbacks show that the second session also opened.
        assertEquals(2, opened.size());
    }
}
