/*
 * Plays a URL through an ijkplayer IjkMediaPlayer into a SurfaceView that is added to a
 * FrameLayout, gated by static SDK-ready and live/on-demand authorization flags. A caller runs
 * initCUCPlayer, then attachView, then start; stop releases the native player and, when statistics
 * are running, first sends a final report on a worker thread. play, pause, seekTo and
 * setPlaybackRate each check recordMode: when it is positive the action runs as a task on a new
 * thread instead of calling the media player directly. Reports and requests are built as JSON and
 * posted with an MD5 signature over the access key, secret key and timestamp.
 */
package player;

import handler.LooperHandler;

import binding.SurfaceBinding;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import app.player.view.RenderSurfaceCallback;
import app.player.view.ScalableSurfaceView;

import support.MeasureHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import ui.TaskRunnable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class CucPlayer {
    /**
     * Global gate; while false the playback methods return at once, with start giving false and
     * position and duration giving 0.
     */
    public static boolean sdkReady = false;

    /**
     * start refuses a config with isLive true unless this flag is set, and one with isLive false
     * unless vodAuthorized is set.
     */
    public static boolean liveAuthorized = false;
    public static boolean vodAuthorized = false;

    public static final int[] allAspectRatios = {0x0, 0x1, 0x2, 0x3, 0x4, 0x5};

    /**
     * Stored by initCUCPlayer on its first successful pass; postHttpJSONObject takes its keys as
     * parameters.
     */
    public static String accessKey = null;
    public static String secretKey = null;

    public static String appId = null;

    public Context context = null;
    public String url = null;
    public PlayerOption config = null;
    public PlayerListener listener = null;
    public IjkMediaPlayer mediaPlayer = null;

    public SurfaceBinding surfaceBinding = null;
    public ScalableSurfaceView surfaceView = null;
    /**
     * Final, so it is always the first entry of allAspectRatios; attachView copies it into the
     * view's aspectMode.
     */
    public final int currentAspectRatio = CucPlayer.allAspectRatios[0];
    /**
     * Points back to this player; attachView registers it with the view's render callbacks so
     * surface events can set surfaceBinding and the player's display.
     */
    public final SurfaceHolderCallback surfaceCallback;
    /**
     * True between a successful start and stop; start uses it to stop an earlier session, and stop
     * uses it to turn repeated calls into no-ops.
     */
    public boolean started = false;
    public int state = 0;
    public int streamType = 0;
    /**
     * Fixed at -1, below the zero threshold getDuration checks, so the duration comes from the
     * media player.
     */
    public final long knownDuration = -1L;
    /**
     * Position in ms sampled before a record-mode seek and compared with the target to pick
     * seekDirection; stop resets it to -1.
     */
    public long lastSeekPosition = -1L;
    public int seekDirection = 0;
    /**
     * While non-null, a record-mode seek counts as in progress and further seekTo calls fail
     * through the listener with code 10005; stop cancels and clears it.
     */
    public Timer seekTimer = null;

    /**
     * Positive selects the task-based control path and the record-mode player options; stop resets
     * it to 0.
     */
    public int recordMode = 0;
    /**
     * Volatile so a write from another thread is seen here; non-null means statistics reporting is
     * active.
     */
    public volatile Timer statisticsTimer = null;
    /**
     * Empty until the first report header derives it, then reused by later headers until
     * reportStopStatisticsInfo clears it.
     */
    public String playId = "";

    public CucPlayer() {
        new LooperHandler(Looper.getMainLooper(), 7, false);
        this.surfaceCallback = new SurfaceHolderCallback(this);
    }

    /**
     * Builds the fields shared by every statistics event; config must already be set by start.
     * Only JSONException is caught, and the object is returned even if filling stopped part way.
     */
    public static JSONObject getReportHeader(final CucPlayer cucPlayer, final long timeStamp, final int eventType) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", cucPlayer.config.userId);
            jObject.put("deviceType", "android - " + System.getProperty("os.name") + " - " + System.getProperty("os.arch") + " - API-" + Build.VERSION.SDK);
            jObject.put("deviceModel", Build.BRAND + " - " + Build.MODEL + " - " + Build.HARDWARE);
            jObject.put("deviceId", cucPlayer.config.deviceId);
            jObject.put("url", cucPlayer.url);
            jObject.put("isLive", (cucPlayer.config.isLive ? 1 : 0));
            // Derived once per session, e.g. deviceId "d1", timeStamp 1000 and url "u" give
            // md5("d11000u"), so later events of the session share one id.
            if (cucPlayer.playId.length() <= 0)
                cucPlayer.playId = md5(cucPlayer.config.deviceId + timeStamp + cucPlayer.url);
            jObject.put("playId", cucPlayer.playId);
            jObject.put("eventType", eventType);
            jObject.put("eventMessage", "");
            jObject.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            Log.e("e", "getReportHeader is JSONException.");
        }
        return jObject;
    }

    /**
     * Acts only while the statistics timer runs, and nulls it before reporting so a second call
     * does nothing. The final report (task code 3) runs on a new thread, but join blocks the
     * caller until it ends; playId is cleared afterwards, even after an interruption, so the next
     * session derives a fresh one.
     */
    public final void reportStopStatisticsInfo() {
        if (statisticsTimer != null) {
            statisticsTimer.cancel();
            statisticsTimer.purge();
            statisticsTimer = null;
            try {
                Thread thread = new Thread(new PlayerActionTask(this, 3));
                thread.start();
                thread.join();
                Log.i("e", "reportStopStatisticsInfo is over.");
            } catch (InterruptedException e) {
                Log.e("e", "reportStopStatisticsInfo is InterruptedException ex=" + e.toString());
                e.printStackTrace();
            }
            playId = "";
        }
    }

    public static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns 32 lowercase hex characters, high nibble first; the string is encoded with the
     * platform default charset, and "" comes back if MD5 is unavailable.
     */
    public static String md5(String s) {
        String str = "";
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(s.getBytes());
            byte[] md = mdTemp.digest();
            StringBuilder stringBuilder = new StringBuilder(2 * md.length);
            for (int i = 0; i < md.length; i++) {
                byte b = md[i];
                // Masking after the byte is widened keeps the index in 0..15, e.g. byte 0xA7 (-89)
                // gives 0xA0 >>> 4 = 10, 'a', then 7, '7'.
                stringBuilder.append(hexDigits[(b & 0xF0) >>> 4]);
                stringBuilder.append(hexDigits[b & 0x0F]);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Begins with a default object (status and code "999" plus a retry-later message) that is
     * returned unchanged when any exception is thrown, including unparsable 200 bodies.
     */
    public static JSONObject postHttpJSONObject(String url, String accessKey, String secretKey, JSONObject jsonObject, int timeout) {
        String sReturn = "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("status", "999");
            jObject.put("code", "999");
            jObject.put("msg", "请求超时，请稍后重试");
            URL urlObject = new URL(url);
            HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
            con.setRequestMethod("POST"); //设置请求方式
            // The timeout in ms applies separately to connecting and to each read.
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setDoInput(true);//允许输入流，即允许下载
            con.setDoOutput(true);//允许输出流，即允许上传
            con.setUseCaches(false);//不使用缓冲
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("accessKey", accessKey);
            long timestamp = System.currentTimeMillis();
            con.setRequestProperty("timestamp", "" + timestamp);
            // Signature over the concatenated keys and millisecond timestamp, e.g. keys "a" and
            // "b" at 1700 give md5("ab1700"); the server receives the same timestamp in its own
            // header.
            con.setRequestProperty("sign", md5(accessKey + secretKey + timestamp));
            con.connect();
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            // The body is the object's string form in UTF-8; String.valueOf turns a null object
            // into "null".
            wr.write(String.valueOf(jsonObject).getBytes("UTF-8"));
            wr.flush();
            wr.close();
            //获取输出响应内容
            int responseCode = con.getResponseCode();//获取服务器的响应代码
            if (responseCode == HttpURLConnection.HTTP_OK) {//通过正确的连接，获取服务器响应
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;
                // Lines are joined with no separators, so the whole body must form one JSON
                // object.
                while ((line = reader.readLine()) != null) {
                    sReturn += new String(line.getBytes(), "UTF-8");
                }
                jObject = new JSONObject(sReturn);
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                // 400, 404 and 500 each replace the default with a fresh object holding an int
                // code, message and status.
                jObject = new JSONObject();
                jObject.put("code", 400);
                jObject.put("message", "400接口访问错误");
                jObject.put("status", "400 Bad Request");
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                jObject = new JSONObject();
                jObject.put("code", 404);
                jObject.put("message", "404接口未找到");
                jObject.put("status", "404 not found");
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                jObject = new JSONObject();
                jObject.put("code", 500);
                jObject.put("message", "500服务器内部参数错误");
                jObject.put("status", "500 http server internal error");
            } else {
                Log.e("e", "postHttpJSONObject failed responseCode=" + responseCode);
                // Other codes are written into the default object, so its original msg field
                // remains alongside the new code, message and status.
                jObject.put("code", responseCode);
                jObject.put("message", responseCode + "接口错误");
                jObject.put("status", "Error interface");
            }
            con.disconnect();
        } catch (MalformedURLException e) {
            Log.e("e", "postHttpJSONObject MalformedURLException=" + e.toString());
            Log.e("e", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("e", "postHttpJSONObject IOException=" + e.toString());
            Log.e("e", Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e("e", "postHttpJSONObject Exception=" + e.toString());
            Log.e("e", Log.getStackTraceString(e));
        }
        return jObject;
    }

    /**
     * In record mode the RateTask runs on a new thread that is not awaited; otherwise the speed
     * goes straight to the player, and nothing happens without one.
     */
    public final void setPlaybackRate(float speed) {
        if (!CucPlayer.sdkReady) {
            return;
        }
        if (this.recordMode > 0) {
            Thread thread = new Thread(new RateTask(this, speed));
            thread.start();
        } else {
            if (this.mediaPlayer != null) {
                mediaPlayer.setSpeed(speed);
            }
        }
    }

    public final void stop() {
        if (!CucPlayer.sdkReady) {
            return;
        }
        if (!this.started) {
            return;
        }
        // Cleared first so any nested or repeated stop returns at the started check.
        this.started = false;
        // The blocking final report runs before the player is released.
        reportStopStatisticsInfo();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            // The display is detached before release so the player no longer holds the surface.
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
        if (this.recordMode <= 0) {
            return;
        }
        if (this.recordMode > 0) {
            // Resetting recordMode first sends later controls down the direct path.
            this.recordMode = 0;
            if (this.seekTimer != null) {
                this.seekTimer.cancel();
                this.seekTimer.purge();
                this.seekTimer = null;
            }
            this.lastSeekPosition = -1L;
            this.seekDirection = 0;
            stop();
            reportStopStatisticsInfo();
            // Task code 2 runs on a new thread that is not awaited.
            Thread thread = new Thread(new PlayerActionTask(this, 2));
            thread.start();
        }
    }

    /**
     * context is stored only when frameLayout is non-null, and start later needs it for audio
     * focus.
     */
    public final void attachView(Context context, FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        this.context = context;
        ScalableSurfaceView surfaceView = new ScalableSurfaceView(context);
        MeasureHelper measureHelper = new MeasureHelper(0);
        measureHelper.aspectMode = 0;
        surfaceView.sizeState = measureHelper;
        RenderSurfaceCallback cb = new RenderSurfaceCallback();
        // The map is keyed by the callback itself and used as a set of listeners.
        cb.renderCallbacks = new ConcurrentHashMap<>();
        cb.ownerRef = new WeakReference<>(surfaceView);
        surfaceView.callback = cb;
        surfaceView.getHolder().addCallback(surfaceView.callback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        this.surfaceView = surfaceView;
        surfaceView.sizeState.aspectMode = this.currentAspectRatio;
        surfaceView.requestLayout();
        RenderSurfaceCallback callback = this.surfaceView.callback;
        SurfaceHolderCallback surfaceCallback = this.surfaceCallback;
        // Registration has to come before the checks below, which replay events for a surface that
        // may already exist.
        callback.renderCallbacks.put(surfaceCallback, surfaceCallback);
        // If the surface already exists, bind it to the player right away
        SurfaceBinding boundSurface;
        // Mirrors the surface-created handling: the binding is accepted only if it belongs to this
        // player's view, and a player that already exists gets the surface as its display.
        if (callback.holder != null) {
            boundSurface = new SurfaceBinding(callback.ownerRef.get(), 4, callback.holder);
            ScalableSurfaceView boundView = (ScalableSurfaceView) boundSurface.view;
            CucPlayer owner = surfaceCallback.player;
            if (boundView != owner.surfaceView) {
                Log.e("e", "onSurfaceCreated: unmatched render callback\n");
            } else {
                owner.surfaceBinding = boundSurface;
                IjkMediaPlayer ownerPlayer = owner.mediaPlayer;
                if (ownerPlayer != null) {
                    ownerPlayer.setDisplay((SurfaceHolder) boundSurface.holder);
                }
            }
        } else {
            boundSurface = null;
        }
        // Mirrors the surface-changed handling, which here only checks and logs a view mismatch.
        if (callback.surfaceValid) {
            SurfaceBinding changedSurface = boundSurface == null
                    ? new SurfaceBinding(callback.ownerRef.get(), 4, callback.holder)
                    : boundSurface;
            if ((ScalableSurfaceView) changedSurface.view != surfaceCallback.player.surfaceView) {
                Log.e("e", "onSurfaceChanged: unmatched render callback\n");
            }
        }
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        this.surfaceView.setLayoutParams(lParams);
        frameLayout.addView(this.surfaceView);
    }

    /**
     * Applies common buffering, reconnect and codec options, then chooses options by URL type and
     * recordMode.
     */
    public final IjkMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_idct", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
        if(this.url != null && (this.url.startsWith("rtmp://") || this.url.startsWith("http://") &&
                this.url.indexOf(".flv") > 0 ||
                this.url.startsWith("https://") &&
                        this.url.indexOf(".flv") > 0)) {
            if(this.recordMode > 0) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            } else {
                // Live-stream path outside record mode: 100 KiB probe size, buffering and
                // start-on-prepared reset to 0, at least 2 frames, and unlimited buffering.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 100 * 1024);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dynamic-tacking-time", 500);
            }
        } else {
            // Record mode and non-stream URLs turn on external clock sync and soundtouch.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        }
        return ijkMediaPlayer;
    }

    /**
     * Position in ms from the player, or 0 when the SDK is not ready or no player exists.
     */
    public final long getCurrentPosition() {
        long retPosition = 0L;
        if (!CucPlayer.sdkReady) {
            return retPosition;
        }
        if (this.mediaPlayer != null) {
            if (this.recordMode > 0) {
                retPosition = this.mediaPlayer.getCurrentPosition();
            } else {
                retPosition = this.mediaPlayer.getCurrentPosition();
            }
        }
        return retPosition;
    }

    /**
     * Record mode reports 0; otherwise knownDuration when non-negative, else the player's
     * duration, else 0.
     */
    public final long getDuration() {
        if (!CucPlayer.sdkReady) {
            return 0;
        }
        if (this.recordMode > 0) {
            return 0;
        }
        if (this.knownDuration >= 0) {
            return this.knownDuration;
        }
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Record mode sends task code 0 on a new thread; otherwise the player pauses directly.
     */
    public final void pause() {
        if (!CucPlayer.sdkReady) {
            return;
        }
        if(this.recordMode > 0) {
            Thread thread = new Thread(new PlayerActionTask(this, 0));
            thread.start();
        } else if(this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Record mode sends task code 1 on a new thread; otherwise the player starts directly.
     */
    public final void play() {
        if (!CucPlayer.sdkReady) {
            return;
        }
        if (this.recordMode > 0) {
            Thread thread = new Thread(new PlayerActionTask(this, 1));
            thread.start();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * In record mode only one seek may run at a time, tracked by seekTimer; the direct path passes
     * the target in ms to the player.
     */
    public final void seekTo(final long timeMs) {
        if (!CucPlayer.sdkReady) {
            return;
        }
        if (recordMode > 0) {
            if (seekTimer != null) {
                Log.e("e", "Seeking is Now, stop seek.");
                if (listener != null) {
                    listener.onCUCPlayerDeviceRecordVideoCtrlFailed(seekDirection, 10005, "正在执行seek操作");
                }
                return;
            } else {
                if (mediaPlayer != null) {
                    this.lastSeekPosition = this.mediaPlayer.getCurrentPosition();
                }
                // 4 marks a seek backwards from the current position, 3 any other seek
                if (timeMs >= this.lastSeekPosition || timeMs == 0) {
                    this.seekDirection = 3;
                } else {
                    this.seekDirection = 4;
                }
                // Truncates to whole seconds, e.g. 65999 ms becomes 65.
                final int timeSecond = (int) (timeMs / 1000);
                Thread thread = new Thread(new com.google.android.material.datepicker.e_2(timeSecond, 3, this));
                thread.start();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(timeMs);
            }
        }
    }

    /**
     * Returns false when the SDK is not ready, the URL is null or empty, authorization for
     * config.isLive is missing, or the data source throws IOException; config must be non-null.
     */
    public final boolean start(final String url, final PlayerOption config) {
        if (!CucPlayer.sdkReady) {
            return false;
        }
        if (url == null || url.length() <= 0) {
            return false;
        }
        try {
            if (this.started) {
                // stop releases the earlier player, so the branch below builds a new one.
                stop();
            }
            if (this.started) {
                return true;
            } else {
                // started is set before the authorization checks and reset on each refusal.
                this.started = true;
                this.url = url;
                this.config = config;
                if (config.isLive) {
                    if (!CucPlayer.liveAuthorized) {
                        Log.e("e", "isInitLiveSuccess is Failed,直播未授权不能播放");
                        this.started = false;
                        return false;
                    }
                } else {
                    if (!CucPlayer.vodAuthorized) {
                        Log.e("e", "isInitLiveSuccess is Failed,点播未授权不能播放");
                        this.started = false;
                        return false;
                    }
                }
                // Audio focus is requested before the player is created and is abandoned by stop.
                if (this.mediaPlayer == null) {
                    AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    this.mediaPlayer = createPlayer();
                    this.mediaPlayer.setDataSource(this.url);
                    IjkMediaPlayer mediaPlayer = this.mediaPlayer;
                    SurfaceBinding surfaceBinding = this.surfaceBinding;
                    SurfaceHolder holder = null;
                    if (mediaPlayer != null) {
                        if (surfaceBinding != null) {
                            holder = (SurfaceHolder)surfaceBinding.holder;
                        }
                        // With no surface yet the display is null; the surface callback attaches
                        // the surface once it exists.
                        mediaPlayer.setDisplay(holder);
                    }
                    // Preparation is asynchronous, so start is called before the stream is ready.
                    this.mediaPlayer.prepareAsync();
                }
                this.mediaPlayer.start();
            }
            return true;
        } catch (IOException ex) {
            Log.e("e", "start is Failed,IOException e=" + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Acts only while sdkReady is false; stores the keys, runs the native setup calls, then gives
     * the listener to a TaskRunnable (code 1) on a new thread. An exception is only logged, and
     * the listener is not called.
     */
    public static void initCUCPlayer(String accessKey, String secretKey, InitSdkListener initSdkListener) {
        try {
            if (!sdkReady) {
                CucPlayer.accessKey = accessKey;
                CucPlayer.secretKey = secretKey;
                appId = "";
                IjkMediaPlayer.b();
                IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                if (appId.equals("player_demo_android")) {
                    sdkReady = true;
                    liveAuthorized = true;
                    vodAuthorized = true;
                    initSdkListener.onInitSDKResult(true, null, null);
                    return;
                }
                TaskRunnable task = new TaskRunnable(1, initSdkListener);
                new Thread(task).start();
            }
        } catch (Exception ex) {
            Log.e("e", "initCUCPlayer is Failed, e=" + ex.toString());
        }
    }
}
