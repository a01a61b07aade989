/*
 * Streams microphone audio to a WebSocket server for voice intercom. startVoiceIntercom only opens
 * the connection. Once it opens, the client creates an AudioRecord and a capture thread that sends
 * each full buffer of 16-bit mono 48 kHz PCM as a binary frame. stopVoiceIntercom, or a close that
 * meets the onClose test, stops the thread, releases the recorder, closes the socket and reports
 * to the listener. The client, recorder, buffer and flag are read and written from the caller, the
 * socket callback thread and the capture thread, which is why they are volatile.
 */
package com.evberia.cucplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

public class VoiceIntercom {
    private static final String TAG = "VoiceIntercom";
    private static final int SAMPLING_RATE_IN_HZ = 48000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//每个采样点化成2个字节

    /**
     * Passed to onVoiceIntercomSuccess to tell an opened session from a closed one.
     */
    public static final int OnVoiceIntercomOpen = 1;
    public static final int OnVoiceIntercomClose = 2;

    /**
     * A non-null value marks a session in progress and blocks a second start. The capture thread
     * clears it when a send fails, which ends its own loop.
     */
    private volatile WebSocketClient webSocketClient = null;

    private volatile AudioRecord audioRecord = null;

    private OnVoiceIntercomListener mOnVoiceIntercomListener = null;

    public void startVoiceIntercom(String websocketUrl) {
        try {
            // Only one session runs at a time; a repeated call is logged and ignored until
            // stopVoiceIntercom clears the client.
            if (webSocketClient != null) {
                Log.i(TAG, "startVoiceIntercom is already start.");
                return;
            }
            webSocketClient = new WebSocketClient(new URI(websocketUrl)) {

                @Override
                public void onOpen(ServerHandshake handshake) {
                    Log.i(TAG, "onOpen handshake=" + handshake);
                    // The null check keeps a repeated onOpen from starting a second recorder and
                    // thread.
                    if (audioRecord == null) {
                        // Sizing example: if getMinBufferSize returned 3840 bytes, the buffer is
                        // 38400 bytes. At 96000 bytes per second (48000 samples of 2 bytes), each
                        // frame carries about 0.4 s of audio.
                        VOICE_INTERCOM_BUFFER_SIZE = (int) (AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT) * BUFFER_SIZE_FACTOR);
                        VOICE_INTERCOM_BUFFER = new byte[VOICE_INTERCOM_BUFFER_SIZE];
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                                SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, VOICE_INTERCOM_BUFFER_SIZE);
                        audioRecord.startRecording();
                        isVoiceIntercomThreadRunning = true;
                        curVoiceIntercomThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The loop ends when stop clears the flag or when a failed send
                                // clears the client.
                                while (isVoiceIntercomThreadRunning && webSocketClient != null) {
                                    int audioSize = audioRecord.read(VOICE_INTERCOM_BUFFER, 0, VOICE_INTERCOM_BUFFER_SIZE);
                                    // Only completely filled buffers are sent. Short reads and
                                    // negative AudioRecord error codes are logged and the data
                                    // dropped.
                                    if (audioSize > 0 && audioSize == VOICE_INTERCOM_BUFFER_SIZE && VOICE_INTERCOM_BUFFER != null && webSocketClient != null) {
                                        try {
                                            webSocketClient.send(VOICE_INTERCOM_BUFFER);
                                        } catch (WebsocketNotConnectedException ex) {
                                            webSocketClient = null;
                                            Log.e(TAG, "isVoiceIntercomThreadRunning WebsocketNotConnectedException ex=" + ex);
                                        }
                                    } else {
                                        Log.e(TAG, "isVoiceIntercomThreadRunning audioSize=" + audioSize + " VOICE_INTERCOM_BUFFER_SIZE=" + VOICE_INTERCOM_BUFFER_SIZE);
                                    }
                                }
                            }
                        });
                        curVoiceIntercomThread.start();
                        if (mOnVoiceIntercomListener != null) {
                            mOnVoiceIntercomListener.onVoiceIntercomSuccess(OnVoiceIntercomOpen);
                        }
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.i(TAG, "onClose code=" + code + " reason=" + reason + " remote=" + remote);
                    // A close that carries a non-empty reason tears down capture, and it is
                    // reported to the listener as a failure. A close of the current session with an
                    // empty reason (the server or the network dropping it) tears it down too, so the
                    // microphone is released; the capture thread may already have cleared the client.
                    if (reason != null && reason.length() > 0 || webSocketClient == this
                            || webSocketClient == null && audioRecord != null) {
                        // A null reason is turned into an empty string because stopVoiceIntercom
                        // calls reason.length().
                        stopVoiceIntercom(code, reason != null ? reason : "");
                    }
                }

                @Override
                public void onMessage(String message) {
                    Log.i(TAG, "onMessage message=" + message);
                }

                @Override
                public void onMessage(ByteBuffer blob) {
                    Log.i(TAG, "onMessage blob=" + blob.array().length);
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(TAG, "onError ex=" + ex);
                }
            };
            // connect does not wait for the handshake; recording begins later, in onOpen.
            webSocketClient.connect();
        } catch (URISyntaxException ex) {
            Log.e(TAG, "startVoiceIntercom is URISyntaxException.");
        }
    }

    public void stopVoiceIntercom() {
        stopVoiceIntercom(0, "");
    }

    /**
     * The order matters. The flag is cleared and the thread joined before the recorder is
     * released, so no read runs on a released AudioRecord. The socket is closed afterwards, and
     * the listener is told last.
     */
    private void stopVoiceIntercom(int code, String reason) {
        isVoiceIntercomThreadRunning = false;
        if (curVoiceIntercomThread != null) {
            try {
                curVoiceIntercomThread.join();
            } catch (InterruptedException ie) {
                Log.w(TAG, "stopVoiceIntercom InterruptedException ie=" + ie);
            }
            curVoiceIntercomThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
        if (mOnVoiceIntercomListener != null) {
            // Code 0 with an empty reason reports a normal close. A non-empty reason reports
            // failure with type 1. A non-zero code with an empty reason, such as 1006 from a
            // dropped connection, reports nothing.
            if (code == 0 && reason.length() == 0) {
                mOnVoiceIntercomListener.onVoiceIntercomSuccess(OnVoiceIntercomClose);
            } else if (reason.length() > 0) {
                mOnVoiceIntercomListener.onVoiceIntercomFailed(1, code, reason);
            }
        }
    }

    /**
     * Multiplies the platform minimum buffer size to give the size of each read and each sent
     * frame.
     */
    private final float BUFFER_SIZE_FACTOR = 10.0f; //指定缓冲区大小的乘数。

    /**
     * Allocated in onOpen before the capture thread starts; that thread reuses it for every read
     * and send.
     */
    private volatile byte[] VOICE_INTERCOM_BUFFER = null;
    private volatile int VOICE_INTERCOM_BUFFER_SIZE = 0;

    private volatile boolean isVoiceIntercomThreadRunning = false;

    /**
     * Held so that stop can join the thread before releasing the recorder.
     */
    private Thread curVoiceIntercomThread = null;

    /**
     * The listener may be null; every callback site checks it before calling.
     */
    public VoiceIntercom(OnVoiceIntercomListener voiceIntercomListener) {
        mOnVoiceIntercomListener = voiceIntercomListener;
    }

    public interface OnVoiceIntercomListener {
        void onVoiceIntercomSuccess(int voiceIntercomControlType);

        /**
         * From this class the control type is always 1, and code and reason come from the
         * WebSocket close.
         */
        void onVoiceIntercomFailed(int voiceIntercomControlType, int code, String reason);
    }
}
