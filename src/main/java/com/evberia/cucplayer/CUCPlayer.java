/*
 * Wraps an IjkMediaPlayer and a SurfaceRenderView placed in a caller's FrameLayout. On top of that
 * it adds SDK authorization, server-side control of device recordings, voice intercom setup and
 * playback statistics. initCUCPlayer loads the native libraries and asks the gateway to authorize
 * live and recorded playback, and start refuses to play until the matching mode is authorized. A
 * player goes through attachFrameLayout, then start, which builds the native player, binds it to
 * the surface once the render view reports one and prepares it asynchronously; stop tears it all
 * down. While a device recording session is open (isStartLocalRecordState above 0), pause, play,
 * speed and seek are first POSTed to the server on worker threads and applied locally only on
 * success, with results sent through ICUCPlayerListener. Timers drive traffic reports, which are
 * POSTed, and playback event reports, which are built and logged.
 */
package com.evberia.cucplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.media.IRenderView;
import tv.danmaku.ijk.media.player.media.SurfaceRenderView;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Keys, token, base URL and authorization flags are static and shared by every instance; player,
 * surface, session and statistics state belong to each instance.
 */
public class CUCPlayer {
    private static final String TAG = "CUCPlayer";

    /**
     * Stored by the first initCUCPlayer call that runs while the SDK is uninitialized; every
     * gateway POST signs with mAccessKey and mSecretKey unless a user token is set, while mExtKey
     * is only compared during init.
     */
    private static String mAccessKey;
    private static String mSecretKey;
    private static String mExtKey;

    /**
     * Every gateway endpoint is built as strBaseURL + strNewRouteURL + a path starting with /v1/,
     * so with these values exactly one slash separates the base from the route.
     */
    public static String strBaseURL = "https://gateway.example/";
    public static String strNewRouteURL = "vsuap-sdk";

    public static boolean isJianGuanApp = false;

    /**
     * Maps an aspect-ratio index to the value given to IRenderView.setAspectRatio; each entry
     * equals its index, so index 3 passes 3. Valid indexes are 0 to 5.
     */
    private static final int[] s_allAspectRatio = {0, 1, 2, 3, 4, 5};

    /**
     * Accepted range for setLogLevel; 2 to 6 are the same numbers android.util.Log uses for
     * VERBOSE through ERROR.
     */
    public static final int CUCPLAYER_LOG_VERBOSE =   2;
    public static final int CUCPLAYER_LOG_DEBUG   =   3;
    public static final int CUCPLAYER_LOG_INFO    =   4;
    public static final int CUCPLAYER_LOG_WARN    =   5;
    public static final int CUCPLAYER_LOG_ERROR   =   6;

    // Player error "extra" codes reported with MEDIA_ERROR_IJK_PLAYER
    private static final int FFP_MSG_SHOOTPICTURE_FAILED = 1000004;
    /**
     * onError compares the player's extra value against these five codes to route snapshot and
     * recorder outcomes to their own listener callbacks.
     */
    private static final int FFP_MSG_SHOOTPICTURE_SUCCESS = 1000005;
    private static final int FFP_MSG_AVRECORD_BEGIN_SUCCESS = 1000006;
    private static final int FFP_MSG_ERROR_AVRECORD_BEGIN_FAILED = 1000007;
    private static final int FFP_MSG_AVRECORD_END = 1000008;

    /**
     * When non-empty, start plays this URL instead of its path argument; it starts empty, so the
     * override is off.
     */
    private String strTestUrl = "";

    /**
     * Receives player events and device-control results; the device-control, intercom and init
     * paths call it from worker threads they start, and every call site checks it for null first.
     */
    private ICUCPlayerListener cuc_listener = null;
    public void setCUCPlayerListener(ICUCPlayerListener listener)
    {
        cuc_listener = listener;
    }

    private IMediaPlayer mMediaPlayer = null;
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private IRenderView mRenderView = null;
    /**
     * Video size and sample aspect ratio cached from the last size-change event; attachFrameLayout
     * reapplies them to a newly created render view, and zero means no event yet.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mCurrentAspectRatioIndex = 0;
    /**
     * Last value chosen by setAspectRatio, applied to every render view attachFrameLayout creates.
     */
    private int mCurrentAspectRatio = s_allAspectRatio[0];
    private Context mContext;

    /**
     * Guards start and stop: start stops a running video first, and stop does nothing unless this
     * is true.
     */
    private boolean isStartVideo = false;
    /**
     * Pause state sent as the type field of every recordControl request: pause sets 1 and play
     * sets 0 before sending, and speed and seek requests resend the current value.
     */
    private int optPlayPauseType = 0;
    /**
     * Speed code sent as the rate field; setPlaybackRate maps 0.25, 0.5, 2 and 4 to -2, -1, 1 and
     * 2 and any other speed to 0.
     */
    private int optPlaySpeedRate = 0;

    /**
     * Must run before start, which takes the audio manager from the context stored here; a null
     * context or layout returns with nothing changed. Each call builds a new SurfaceRenderView and
     * makes it current, so surface callbacks from any earlier view are logged and ignored by
     * mSHCallback.
     */
    public void attachFrameLayout(Context context,FrameLayout frameLayout) {

        if ((context == null) || (frameLayout == null)) {
            return;
        }

        mContext = context;
        mRenderView = new SurfaceRenderView(mContext);

        // Reapplies the cached aspect ratio, size and sample aspect ratio so a view created
        // mid-playback matches the video at once; zero values are skipped.
        mRenderView.setAspectRatio(mCurrentAspectRatio);
        if (mVideoWidth > 0 && mVideoHeight > 0)
            mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

        // The surface arrives later through mSHCallback, and the player is bound to it there
        // rather than here.
        mRenderView.addRenderCallback(mSHCallback);

        // The view is centered in the frame at its own measured size rather than stretched to fill
        // it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        mRenderView.getView().setLayoutParams(lp);

        frameLayout.addView(mRenderView.getView());
    }

    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Tracks the surface of the current render view: on creation the holder is stored and bound to
     * an existing player, on destruction the player's display is cleared so it stops drawing to
     * that surface. Holders whose render view is not mRenderView are ignored, except that
     * onSurfaceChanged only logs.
     */
    private IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n");
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // Stored even when no player exists yet, so start can bind it as soon as it creates
            // one.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null)
                bindSurfaceHolder(mMediaPlayer, holder);
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // A player created while this is null gets a null display in start and is bound later
            // by the next onSurfaceCreated.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Builds a new IjkMediaPlayer configured for strCurrentURL and wires all its callbacks to this
     * instance; start sets strCurrentURL before calling it and calls setDataSource right after,
     * since options must be set before the source. A later setOption with the same category and
     * key replaces the earlier value, so the branch below overrides defaults set first, such as
     * packet-buffering and start-on-prepared.
     */
    private IMediaPlayer createLivePlayer() {

        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect",1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration",1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_idct", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);


        // Low-latency branch: RTMP URLs, and HTTP or HTTPS URLs containing .flv after the first
        // character, so a URL ending in a.flv takes it and one ending in .m3u8 does not. During a
        // device session (state above 0), whose FLV URL would also match, the same clock-sync and
        // soundtouch options as other sources are used instead.
        if ((strCurrentURL != null) && ((strCurrentURL.startsWith("rtmp://") || (strCurrentURL.startsWith("http://") && (strCurrentURL.indexOf(".flv")>0)) || (strCurrentURL.startsWith("https://") && (strCurrentURL.indexOf(".flv")>0)))))
        {

            if(isStartLocalRecordState > 0)
            {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            }
            else
            {
                // Sets probe size, buffer, frame and tracking values for live FLV or RTMP and
                // turns packet-buffering and start-on-prepared back to 0; with start-on-prepared
                // off, playback begins through the explicit start calls in start and onPrepared.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 102400);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);



                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 0);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 0);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dynamic-tacking-time", 500);

            }

        }
        else
        {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-ext-clk-sync", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        }

        // With autoPlay, start is called again once preparation completes. A position saved by
        // onPause during a device session is replayed here as a seek, reusing the last wait flag,
        // and then reset to -1 so later preparations do not seek again.
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.i(TAG, "onPrepared");
                if (paramPlayerOption.autoPlay == true)
                    mMediaPlayer.start();

                if(nLocalRecordPausePos >= 0)
                {
                    seekTo(nLocalRecordPausePos,local_record_is_wait_seek);
                    nLocalRecordPausePos = -1;
                }

                if(cuc_listener != null)
                    cuc_listener.onPrepared(mp);

            }
        });

        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The first rendered frame starts statistics: one start report, then the periodic
                // step timer, which is created only while no timer exists.
                if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                {
                    if(isReportStatisticsInfo)
                    {
                        reportStartStatisticsInfo();
                        startReportStatisticsInfoTimer();
                    }
                }

                if(cuc_listener != null)
                    return cuc_listener.onInfo(mp, what, extra);
                else
                    return false;
            }
        });

        // Reads the values from the player instead of the callback arguments and caches them for
        // attachFrameLayout; a zero width or height leaves the render view unchanged.
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                           int sar_num, int sar_den) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                mVideoSarNum = mp.getVideoSarNum();
                mVideoSarDen = mp.getVideoSarDen();

                if (mVideoWidth != 0 && mVideoHeight != 0 && mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }
            }
        });

        // Fires after local seeks; the seek report uses the timestamp and positions that seekTo
        // stored before seeking.
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if(isReportStatisticsInfo)
                    reportSeekStatisticsInfo();

                if(cuc_listener != null)
                    cuc_listener.onSeekComplete(mp);

            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if(cuc_listener != null)
                    cuc_listener.onBufferingUpdate(mp, percent);
            }
        });

        // The five snapshot and recorder extras each map to one callback and fall through to
        // return true, marking the event as handled. Any other error goes to onCUCPlayerError,
        // whose result is returned, or returns false when no listener is set.
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if((what == IMediaPlayer.MEDIA_ERROR_IJK_PLAYER) && (extra == FFP_MSG_SHOOTPICTURE_FAILED))
                {
                    if(cuc_listener != null)
                        cuc_listener.onCUCPlayerSnapshotFailed();
                }
                else  if((what == IMediaPlayer.MEDIA_ERROR_IJK_PLAYER) && (extra == FFP_MSG_SHOOTPICTURE_SUCCESS))
                {
                    if(cuc_listener != null)
                        cuc_listener.onCUCPlayerSnapshotSuccess();
                }
                else  if((what == IMediaPlayer.MEDIA_ERROR_IJK_PLAYER) && (extra == FFP_MSG_AVRECORD_BEGIN_SUCCESS))
                {
                    if(cuc_listener != null)
                        cuc_listener.onCUCPlayerAVRecordBeginSuccess();
                }
                else if((what == IMediaPlayer.MEDIA_ERROR_IJK_PLAYER) && (extra == FFP_MSG_ERROR_AVRECORD_BEGIN_FAILED))
                {
                    if(cuc_listener != null)
                        cuc_listener.onCUCPlayerAVRecordBeginFailed();
                }
                else if((what == IMediaPlayer.MEDIA_ERROR_IJK_PLAYER) && (extra == FFP_MSG_AVRECORD_END))
                {
                    if(cuc_listener != null)
                        cuc_listener.onCUCPlayerAVRecordEnd();
                }
                else
                {
                    if(cuc_listener != null)
                        return cuc_listener.onCUCPlayerError(mp, what, extra);
                    else
                        return false;
                }

                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                Log.i(TAG, "setOnCompletionListener onCompletion");
                if(cuc_listener != null)
                    cuc_listener.onCompletion(mp);
            }
        });




        return mediaPlayer;
    }

    /**
     * A null player means nothing to bind; a null holder clears the display, which is what start
     * does when no surface exists yet.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Traffic report timer and baseline: each report sends the bytes counted since
     * last_report_total_byte over the interval since last_report_time_stamp, and both move forward
     * after the report is sent.
     */
    private volatile Timer report_traffic_statistics_timer = null;
    /**
     * Traffic report period in milliseconds: 60000 is one report per minute.
     */
    private int REPORT_TRAFFIC_STATISTICS_MS = 60000;
    private long last_report_total_byte = 0;
    private long last_report_time_stamp = 0;
    /**
     * Off by default; start checks it to begin traffic reports and stop checks it to end them.
     */
    public static boolean isReportHttpDataTrafficStatistics = false;

    /**
     * Playback statistics state: startPlayTimeStampForReport is taken in start for the first-frame
     * time, curPlayId ties together all events of one play until the stop report clears it, and
     * the three seek fields are filled by local seekTo for the seek report.
     */
    private volatile Timer report_statistics_info_timer = null;
    private long startPlayTimeStampForReport = 0;
    /**
     * Step report period in milliseconds: one report every 10000 ms.
     */
    private int REPORT_STATISTICS_INFO_MS = 10000;
    private String curPlayId = "";
    private long last_report_statistics_info_time_stamp = 0;
    /**
     * On by default; it also gates the timestamp taken in start and the seek data taken in seekTo.
     */
    public static boolean isReportStatisticsInfo = true;
    private long lastSeekToTimeStamp = 0;
    private long lastSeekToTimePos = 0;
    private long curSeekToTimePos = 0;

    /**
     * URL and options of the current or last start; kept after stop so onResume can restart the
     * same source and the report builders can read the report ids.
     */
    private String strCurrentURL;

    private PlayerOption paramPlayerOption = null;

    /**
     * When user_token_url is non-empty, device control and broadcast requests go to its
     * /app/device/ paths instead of the gateway's; when user_token is non-empty,
     * postHttpJSONObject sends it as a Token header instead of the signature. Authorization and
     * traffic reports use the gateway base in both cases.
     */
    private static String user_token_url = "";
    private static String user_token = "";
    public static void set_user_token(String token_url,String token)
    {
        user_token_url = token_url;
        user_token = token;
    }

    public static void setJianGuanApp(boolean isJG)
    {
        isJianGuanApp = isJG;
    }

    /**
     * Process-wide flags: isInitCUCPlayer gates start, stop and the controls, and the live and
     * record flags decide which kind of start is allowed.
     */
    private static boolean isInitCUCPlayer = false;
    private static boolean isInitLiveSuccess = false;
    private static boolean isInitRecordSuccess = false;
    public static interface OnInitSDKListener {
        void onInitSDKResult(boolean isSuccess,JSONObject live_resp,JSONObject rec_resp);
    }
    /**
     * Runs only while isInitCUCPlayer is false, so calls after a success do nothing and never
     * reach the listener. A matching extKey literal marks everything authorized and calls the
     * listener on the caller's thread; otherwise two POSTs run on a new thread, which then calls
     * the listener. Exceptions thrown on the calling thread are logged and swallowed.
     */
    public static void initCUCPlayer(String accessKey,String secretKey,String extKey,OnInitSDKListener mOnInitSDKListener) {


        JSONObject live_resp = null;
        JSONObject rec_resp = null;
        try {
            if(!isInitCUCPlayer) {
                mAccessKey = accessKey;
                mSecretKey = secretKey;
                mExtKey = extKey;

                // The native libraries must be loaded before any IjkMediaPlayer is created in
                // start.
                IjkMediaPlayer.loadLibrariesOnce(null);
                IjkMediaPlayer.native_profileBegin("libijkplayer.so");



                if(mExtKey.equals("player_demo_android"))
                {
                    isInitCUCPlayer = true;
                    isInitLiveSuccess = true;
                    isInitRecordSuccess = true;

                    if(mOnInitSDKListener != null)
                        mOnInitSDKListener.onInitSDKResult(true,live_resp,rec_resp);
                    else
                        Log.i(TAG,"InitSDK isInitCUCPlayer="+isInitCUCPlayer);
                }
                else
                {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject live_resp = null;
                            JSONObject rec_resp = null;
                            try {
                                JSONObject request_body_json = new JSONObject();
                                {
                                    // Both checks send the same empty JSON body with a 5 s timeout
                                    // and count only a code field of 200 as success; a network
                                    // failure comes back from postHttpJSONObject with code 999 and
                                    // lands in the else branch.
                                    live_resp = postHttpJSONObject(strBaseURL+strNewRouteURL+"/v1/auth/livePreview",mAccessKey,mSecretKey,request_body_json,5*1000);
                                    if(live_resp != null && live_resp.getInt("code") == 200)
                                    {
                                        isInitLiveSuccess = true;
                                    }
                                    else
                                    {
                                        Log.e(TAG, "\u76f4\u64ad\u6388\u6743\u5931\u8d25");
                                        isInitLiveSuccess = false;
                                    }
                                }

                                {
                                    rec_resp = postHttpJSONObject(strBaseURL+strNewRouteURL+"/v1/auth/recordPreview",mAccessKey,mSecretKey,request_body_json,5*1000);
                                    if(rec_resp != null && rec_resp.getInt("code") == 200)
                                    {
                                        isInitRecordSuccess = true;
                                    }
                                    else
                                    {
                                        Log.e(TAG, "\u70b9\u64ad\u6388\u6743\u5931\u8d25");
                                        isInitRecordSuccess = false;
                                    }
                                }

                                // One successful authorization is enough to mark the SDK
                                // initialized, and start then checks the flag for the requested
                                // mode. If both fail, isInitCUCPlayer stays false and a later
                                // initCUCPlayer call runs the whole sequence again.
                                if(isInitLiveSuccess || isInitRecordSuccess)
                                    isInitCUCPlayer = true;

                                if(mOnInitSDKListener != null)
                                    mOnInitSDKListener.onInitSDKResult(isInitCUCPlayer,live_resp,rec_resp);
                                else
                                    Log.i(TAG,"InitSDK isInitCUCPlayer="+isInitCUCPlayer);
                            }
                            catch (JSONException ex){
                                Log.e(TAG,"InitSDK is JSONException.");
                            }
                        }
                    }).start();
                }

            }
        }
        catch (Exception ex)
        {
            Log.e(TAG,"initCUCPlayer is Failed, e="+ex.toString());
        }

    }

    public static void unInitCUCPlayer()
    {
        // Clears only isInitCUCPlayer; the live and record flags keep their values and running
        // players are not stopped.
        if(isInitCUCPlayer)
        {
            isInitCUCPlayer = false;
            // Pairs with the native_profileBegin call made in initCUCPlayer.
            IjkMediaPlayer.native_profileEnd();
        }
    }

    /**
     * Out-of-range levels fall back to INFO: 1 or 7 set level 4, while 2 through 6 pass through
     * unchanged.
     */
    public static void setLogLevel(int log_level)
    {
        if(log_level < CUCPlayer.CUCPLAYER_LOG_VERBOSE || log_level > CUCPlayer.CUCPLAYER_LOG_ERROR)
        {
            IjkMediaPlayer.native_setLogLevel(CUCPlayer.CUCPLAYER_LOG_INFO);
        }
        else
        {
            IjkMediaPlayer.native_setLogLevel(log_level);
        }
    }

    public static String getVersion()
    {
        return "1.3.1";
    }

    /**
     * Size of the render view as laid out, in pixels, not the video size; 0 before
     * attachFrameLayout.
     */
    public int getWidth() {
        if(mRenderView != null)
            return mRenderView.getView().getWidth();
        else
            return 0;
    }

    public int getHeight() {
        if(mRenderView != null)
            return mRenderView.getView().getHeight();
        else
            return 0;
    }

    /**
     * The index must be 0 to 5; the value is kept so a render view created later by
     * attachFrameLayout uses it too.
     */
    public void setAspectRatio(int index) {
        int aspectRatio = s_allAspectRatio[index];
        mCurrentAspectRatio = aspectRatio;
        if (mRenderView != null)
            mRenderView.setAspectRatio(aspectRatio);
    }

    /**
     * Returns false with nothing changed when the SDK is uninitialized or the path is null or
     * empty. Otherwise it stops any running video, checks authorization for paramOption.isLiving,
     * and builds, binds and prepares a new player. True means preparation started, not that
     * playback began: readiness arrives through onPrepared and errors through onError. An
     * IOException from setDataSource returns false.
     */
    public boolean start(String path,PlayerOption paramOption) {

        if(isInitCUCPlayer == false)
            return false;

        if((path == null) || path.length() <= 0)
            return false;

        try {
            if(strTestUrl.length()>0)
                path = strTestUrl;

            // Stopping first releases the old player, timers and audio focus before strCurrentURL
            // and paramPlayerOption are replaced, and it leaves isStartVideo false so the block
            // below runs.
            if(isStartVideo == true)
            {
                stop();
            }

            if(isStartVideo == false)
            {
                isStartVideo = true;

                strCurrentURL = path;
                paramPlayerOption = paramOption;

                // A missing authorization for the requested mode clears isStartVideo again, so the
                // next start is not treated as a restart.
                if(paramOption.isLiving == true)
                {
                    if(isInitLiveSuccess == false)
                    {
                        Log.e(TAG, "isInitLiveSuccess is Failed,\u76f4\u64ad\u672a\u6388\u6743\u4e0d\u80fd\u64ad\u653e");
                        isStartVideo = false;
                        return false;
                    }
                }
                else
                {
                    if(isInitRecordSuccess == false)
                    {
                        Log.e(TAG, "isInitLiveSuccess is Failed,\u70b9\u64ad\u672a\u6388\u6743\u4e0d\u80fd\u64ad\u653e");
                        isStartVideo = false;
                        return false;
                    }
                }

                // The firstFrameTime in the start report is measured from this moment.
                if(isReportStatisticsInfo)
                    startPlayTimeStampForReport = System.currentTimeMillis();

                // Normally null here, because stop released the previous player. Audio focus is
                // requested without a listener and abandoned in stop.
                if (mMediaPlayer == null) {

                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                    mMediaPlayer = createLivePlayer();
                    // setDataSource follows createLivePlayer because the options depend on
                    // strCurrentURL; the surface is bound before prepareAsync, or the display
                    // cleared if no surface exists yet.
                    mMediaPlayer.setDataSource(strCurrentURL);
                    bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
                    mMediaPlayer.prepareAsync();
                }


                // With autoPlay, start is requested immediately as well as again in onPrepared.
                if(paramOption.autoPlay == true)
                {
                    mMediaPlayer.start();
                }


                // Traffic reporting starts here rather than at the first frame, with its first run
                // immediately.
                if(CUCPlayer.isReportHttpDataTrafficStatistics == true)
                    startReportHttpDataTrafficStatistics();

                return true;
            }
            else return true;
        } catch (IOException e) {

            Log.e(TAG,"start is Failed,IOException e="+e.toString());

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first call after a start does any work. Traffic and statistics timers stop before
     * the player is released because their final reports read counters from it, and seek polling
     * ends with the player it tracked. The speed resets to 1.0 for the next player.
     */
    public void stop() {

        if(isInitCUCPlayer == false)
            return;

        if(isStartVideo == true)
        {
            isStartVideo = false;

            if(CUCPlayer.isReportHttpDataTrafficStatistics == true)
                stopReportHttpDataTrafficStatistics();

            if(CUCPlayer.isReportStatisticsInfo == true)
                stopReportStatisticsInfoTimer();

            stopLocalRecordSeeking();
            if (mMediaPlayer != null) {

                mMediaPlayer.stop();
                mMediaPlayer.setDisplay(null);
                mMediaPlayer.release();
                mMediaPlayer = null;

                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Focus is abandoned only when a player existed, matching the request made when
                // start created it.
                audioManager.abandonAudioFocus(null);
            }
            if(mSurfaceHolder != null)
            {
                mSurfaceHolder.bindToMediaPlayer(null);
            }


            speedPlaybackRate = 1.0f;

            // State 2 is startDeviceRecordVideo starting the stream of the session it has just
            // opened: the video played before stops, the session stays on.
            if(isStartLocalRecordState > 0 && isStartLocalRecordState != 2)
            {
                stopDeviceRecordVideo();
            }

        }
    }

    public boolean isPlaying()
    {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        else
            return false;
    }

    /**
     * Outside a device session this pauses the local player at once. In a session it returns
     * immediately while a worker thread posts a recordControl request with type 1 and position -1;
     * only a code 200 reply pauses the local player. The listener, called on that thread, gets
     * CTRL_PAUSE as success, or failure with 10001 for a rejected call or 10002 for a JSON error.
     */
    public void pause() {
        if(isInitCUCPlayer == false)
            return;



        if(isStartLocalRecordState > 0)
        {
            {
                Thread thread_pause = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject request_body_json = new JSONObject();
                            request_body_json.put("deviceId",strDeviceId);
                            request_body_json.put("streamId",strStreamId);

                            // Set before sending, so later speed and seek requests carry type 1
                            // whatever the reply is.
                            optPlayPauseType = 1;
                            request_body_json.put("type",optPlayPauseType);

                            request_body_json.put("rate",optPlaySpeedRate);

                            request_body_json.put("position",-1);

                            String _url = "";
                            // A token base URL selects the token API's videoControl path;
                            // otherwise the gateway's recordControl path is used.
                            if(user_token_url.length()>0)
                            {
                                _url = user_token_url+"/app/device/videoControl";
                            }
                            else
                            {
                                _url = strBaseURL+strNewRouteURL+"/v1/device/recordControl";
                            }
                            JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5*1000);
                            if(live_resp != null && live_resp.getInt("code") == 200)
                            {
                                Log.i(TAG, "pause deviceId="+strDeviceId+" streamId="+strStreamId);

                                if((mMediaPlayer != null) )
                                {
                                    mMediaPlayer.pause();
                                }

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(CUCPLAYER_RECORD_CTRL_PAUSE);
                                }
                            }
                            else
                            {
                                Log.e(TAG, "pause live_resp="+live_resp.toString());

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PAUSE,10001,"recordControl\u63a5\u53e3\u8c03\u7528\u5931\u8d25");
                                }
                            }
                        }
                        catch (JSONException ex){
                            Log.e(TAG,"pause is JSONException.");

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PAUSE,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_pause.start();
            }
        }
        else
        {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Mirror of pause with type 0: in a session the local player restarts only after the server
     * accepts the request, and the listener receives CTRL_PLAY.
     */
    public void play() {
        if(isInitCUCPlayer == false)
            return;



        if(isStartLocalRecordState > 0)
        {
            {
                Thread thread_play = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject request_body_json = new JSONObject();
                            request_body_json.put("deviceId",strDeviceId);
                            request_body_json.put("streamId",strStreamId);

                            optPlayPauseType = 0;
                            request_body_json.put("type",optPlayPauseType);

                            request_body_json.put("rate",optPlaySpeedRate);

                            request_body_json.put("position",-1);

                            String _url = "";
                            if(user_token_url.length()>0)
                            {
                                _url = user_token_url+"/app/device/videoControl";
                            }
                            else
                            {
                                _url = strBaseURL+strNewRouteURL+"/v1/device/recordControl";
                            }
                            JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5*1000);
                            if(live_resp != null && live_resp.getInt("code") == 200)
                            {
                                Log.i(TAG, "play deviceId="+strDeviceId+" streamId="+strStreamId);

                                if(mMediaPlayer != null)
                                {
                                    mMediaPlayer.start();
                                }

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(CUCPLAYER_RECORD_CTRL_PLAY);
                                }
                            }
                            else
                            {
                                Log.e(TAG, "play live_resp="+live_resp.toString());

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PLAY,10001,"recordControl\u63a5\u53e3\u8c03\u7528\u5931\u8d25");
                                }
                            }
                        }
                        catch (JSONException ex){
                            Log.e(TAG,"play is JSONException.");

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PLAY,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_play.start();
            }
        }
        else
        {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Remembers whether video was playing when the host paused, so onResume restarts only what
     * onPause interrupted.
     */
    private boolean isBgPlaying = false;
    /**
     * Host lifecycle hook that does nothing unless a video is playing. Live video is stopped
     * entirely; in a device session the position is saved first, and stop then closes the session
     * through stopDeviceRecordVideo, blocking until recordOff completes. Recorded video is only
     * paused.
     */
    public void onPause() {
        isBgPlaying = isPlaying();
        if(isBgPlaying)
        {
            if(paramPlayerOption.isLiving == true)
            {
                if(isStartLocalRecordState > 0)
                {
                    nLocalRecordPausePos = getCurrentPosition();
                }

                stop();
            }
            else
            {

                pause();
            }
        }
    }

    /**
     * Undoes onPause. A saved session position reopens the same device recording, and its
     * onPrepared seeks back to that position; plain live video restarts from strCurrentURL with
     * autoPlay forced on; recorded video resumes through play.
     */
    public void onResume() {
        if(isBgPlaying)
        {
            if(paramPlayerOption.isLiving == true)
            {
                if(nLocalRecordPausePos >= 0)
                {
                    startDeviceRecordVideo(strDeviceId,strChannelGbId,strVideoId);
                }
                else
                {
                    paramPlayerOption.autoPlay = true;
                    start(strCurrentURL,paramPlayerOption);
                }
            }
            else
            {
                play();
            }
        }
    }

    /**
     * Same gain for left and right channels; ignored before initialization or without a player.
     */
    public void setVolume(float volume) {
        if(isInitCUCPlayer == false)
            return;

        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume,volume);
        }
    }

    /**
     * In a device session the length is videoEndTime minus videoStartTime from the recordOn reply,
     * so start 1000 and end 4600 give 3600, in whatever unit that reply uses. Otherwise a
     * setDuration value of 0 or more wins, and the player's own duration is the fallback.
     */
    public long getDuration() {
        if(isInitCUCPlayer == false)
            return 0;

        if(isStartLocalRecordState > 0)
        {
            return (videoEndTime - videoStartTime);
        }

        if(mDuration >= 0)
        {
            return mDuration;
        }
        else
        {
            if (mMediaPlayer != null)
                return mMediaPlayer.getDuration();
            return 0;
        }
    }

    /**
     * -1 means no override; any value from 0 up replaces the player's duration in getDuration.
     */
    private long mDuration = -1;
    public void setDuration(long duration)
    {
        mDuration = duration;
    }

    /**
     * In a device session with a waited seek pending, the reported position is held at the target
     * until playback reaches it, then polling stops and the real position is returned. Forward
     * example: target 90000 and playing 61000 returns 90000; playing 90000 or more ends the hold.
     * Rewind example: previous 60000 and target 30000; playing 61000 or 29000 returns 30000, while
     * playing 31000 ends the hold.
     */
    public long getCurrentPosition() {
        if(isInitCUCPlayer == false)
            return 0;

        if (mMediaPlayer != null) {

            if(isStartLocalRecordState > 0)
            {
                // While a remote seek is pending, report the target position until playback reaches it
                if(local_record_is_wait_seek == true &&
                        local_record_current_last_pos >= 0 &&
                        local_record_seek_last_pos >= 0)
                {
                    long playing_pos = mMediaPlayer.getCurrentPosition();
                    long new_pos = playing_pos;
                    if(local_record_seek_direction == CUCPlayer.CUCPLAYER_RECORD_CTRL_FORWARD)
                    {
                        if(playing_pos < local_record_seek_last_pos)
                        {
                            new_pos = local_record_seek_last_pos;
                        }
                        else
                        {
                            stopLocalRecordSeeking();
                        }
                    }
                    else if(local_record_seek_direction == CUCPlayer.CUCPLAYER_RECORD_CTRL_REWIND)
                    {
                        if((playing_pos < local_record_seek_last_pos) ||
                                (playing_pos > local_record_current_last_pos))
                        {
                            new_pos = local_record_seek_last_pos;
                        }
                        else
                        {
                            stopLocalRecordSeeking();
                        }
                    }

                    return new_pos;
                }
            }


            return mMediaPlayer.getCurrentPosition();
        }
        else
            return 0;
    }

    /**
     * Cumulative packet bytes from the native player; 0 before initialization, without a player,
     * or for a non-Ijk player.
     */
    public long getCurrentPacketTotalSize() {
        if(isInitCUCPlayer == false)
            return 0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getCurrentPacketTotalSize();
            }

            return 0;
        }
        else
            return 0;
    }

    private long lastBitrateTotalSize = 0;
    private long lastBitrateTimeStamp = 0;
    /**
     * Bits per second since the previous call, taken from the growth of the packet byte counter.
     * Example: 250000 more bytes over 2000 ms gives 2.0 s, 125000 bytes per second, 1000000 bits
     * per second. The first call, or a counter that went down, returns 0 and only resets the
     * baseline.
     */
    private long getCurrentPacketBitrate() {

        long nowTotalSize = getCurrentPacketTotalSize();
        long nowTimeStamp = System.currentTimeMillis();

        long bit_rate = 0;
        if(lastBitrateTimeStamp != 0 && nowTotalSize >= lastBitrateTotalSize)
        {
            double interval_time = ((double)(nowTimeStamp-lastBitrateTimeStamp))/((double)1000);
            double interval_bit_rate = ((double)(nowTotalSize-lastBitrateTotalSize))/((double)interval_time);
            bit_rate = (long)(interval_bit_rate * ((double)8));
        }

        lastBitrateTotalSize = nowTotalSize;
        lastBitrateTimeStamp = nowTimeStamp;

        return bit_rate;
    }


    /**
     * Device session state: 0 none, 1 recordOn pending, 2 recordOn accepted and start running, 3
     * playing; stopDeviceRecordVideo leaves -1 after recordOff succeeded, -2 after a rejected call
     * and -3 after a JSON error. Only values above 0 send controls to the server, so negative
     * values act like 0 and allow a new session. Worker threads write it.
     */
    private int isStartLocalRecordState = 0;
    /**
     * Control codes passed to the listener's device-control callbacks; FORWARD and REWIND also
     * serve as the seek direction and as the code reported for a seek.
     */
    private final static int CUCPLAYER_RECORD_CTRL_FORWARD = 3;
    private final static int CUCPLAYER_RECORD_CTRL_REWIND = 4;
    private final static int CUCPLAYER_RECORD_CTRL_BEGIN = 1;
    private final static int CUCPLAYER_RECORD_CTRL_STOP = 2;
    private final static int CUCPLAYER_RECORD_CTRL_PLAY = 6;
    private final static int CUCPLAYER_RECORD_CTRL_PAUSE = 7;
    private final static int CUCPLAYER_RECORD_CTRL_SPEED = 5;
    /**
     * Identifiers passed to startDeviceRecordVideo, kept so onResume can reopen the same recording
     * and recordOff can name it.
     */
    private String strDeviceId;
    private String strChannelGbId;
    private String strVideoId;
    /**
     * strStreamId identifies the stream in every control and recordOff request; the fields below
     * are copied from the recordOn reply, where str_flv is the URL played and the two times give
     * getDuration.
     */
    private String strStreamId;
    private long videoStartTime;
    private long videoEndTime;
    private String str_codeType;
    private String str_hls;
    private String str_rtmp;
    private String str_flv;
    private int num_isOn;
    private int num_state;
    private String str_gbId;
    private String str_channelCodeId;
    private String str_channelGbId;
    private String str_deviceId;
    /**
     * Position saved by onPause during a session and consumed by the next onPrepared; -1 means
     * none is saved.
     */
    private long nLocalRecordPausePos = -1;
    /**
     * Seek bookkeeping: position before the seek, target, direction code, and whether
     * getCurrentPosition holds the target until playback reaches it; -1 and 0 mean no seek
     * pending.
     */
    private long local_record_current_last_pos = -1;
    private long local_record_seek_last_pos = -1;
    private int local_record_seek_direction = 0;
    private boolean local_record_is_wait_seek = false;
    /**
     * Polls getCurrentPosition while a waited seek is pending; while it exists, seekTo rejects new
     * seeks.
     */
    private Timer local_record_get_pos_timer = null;

    /**
     * Speed last applied to the local player; stop resets it to 1.0.
     */
    private float speedPlaybackRate = (float)1.0;
    /**
     * Outside a session the native speed changes at once. In a session a worker thread maps the
     * speed to a rate code, posts it with the current pause type, and applies the speed locally
     * only on a code 200 reply. Example: 2.0f sends rate 1, while 1.5f sends rate 0 yet still sets
     * 1.5 locally after success. The listener receives CTRL_SPEED.
     */
    public void setPlaybackRate(final float fspeed)
    {
        if(isInitCUCPlayer == false)
            return;

        if(isStartLocalRecordState > 0)
        {

            {
                Thread thread_speed = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exact float comparison works for these values because 0.25, 0.5, 2
                            // and 4 are exact binary floats.
                            if(fspeed == 0.25f)
                            {
                                optPlaySpeedRate = -2;
                            }
                            else if(fspeed == 0.5f)
                            {
                                optPlaySpeedRate = -1;
                            }
                            else if(fspeed == 2.0f)
                            {
                                optPlaySpeedRate = 1;
                            }
                            else if(fspeed == 4.0f)
                            {
                                optPlaySpeedRate = 2;
                            }
                            else
                            {
                                optPlaySpeedRate = 0;
                            }

                            JSONObject request_body_json = new JSONObject();
                            request_body_json.put("deviceId",strDeviceId);
                            request_body_json.put("streamId",strStreamId);

                            request_body_json.put("type",optPlayPauseType);

                            request_body_json.put("rate",optPlaySpeedRate);

                            request_body_json.put("position",-1);

                            String _url = "";
                            if(user_token_url.length()>0)
                            {
                                _url = user_token_url+"/app/device/videoControl";
                            }
                            else
                            {
                                _url = strBaseURL+strNewRouteURL+"/v1/device/recordControl";
                            }
                            JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5*1000);
                            if(live_resp != null && live_resp.getInt("code") == 200)
                            {
                                Log.i(TAG, "setPlaybackRate deviceId="+strDeviceId+" streamId="+strStreamId+" optPlaySpeedRate="+optPlaySpeedRate);

                                if((mMediaPlayer != null) && (mMediaPlayer instanceof IjkMediaPlayer))
                                {
                                    ((IjkMediaPlayer)mMediaPlayer).setSpeed(fspeed);
                                    speedPlaybackRate = fspeed;
                                }

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(CUCPLAYER_RECORD_CTRL_SPEED);
                                }
                            }
                            else
                            {
                                Log.e(TAG, "setPlaybackRate live_resp="+live_resp.toString());

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_SPEED,10001,"recordControl\u63a5\u53e3\u8c03\u7528\u5931\u8d25");
                                }
                            }
                        }
                        catch (JSONException ex){
                            Log.e(TAG,"setPlaybackRate is JSONException.");

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_SPEED,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_speed.start();
            }
        }
        else
        {
            if(mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
            {
                ((IjkMediaPlayer)mMediaPlayer).setSpeed(fspeed);
                speedPlaybackRate = fspeed;
            }
        }
    }

    /**
     * The last speed applied locally, not one still waiting for a server reply.
     */
    public float getPlaybackRate()
    {
        return speedPlaybackRate;
    }

    /**
     * Starts polling 100 ms after the call and then every 400 ms; each tick calls
     * getCurrentPosition, which ends the poll once the seek target is reached. Only one poll timer
     * exists at a time.
     */
    private void startLocalRecordSeeking()
    {
        if(local_record_get_pos_timer == null)
        {
            local_record_get_pos_timer = new Timer();

            TimerTask local_record_seek_task = new TimerTask() {
                @Override
                public void run() {
                    getCurrentPosition();
                }
            };

            local_record_get_pos_timer.schedule(local_record_seek_task,100,400);
        }
    }

    /**
     * Timer.cancel may be called from the timer's own task, which is how getCurrentPosition ends
     * the poll. Positions and direction are reset; local_record_is_wait_seek keeps its value.
     */
    private void stopLocalRecordSeeking()
    {
        if(local_record_get_pos_timer != null)
        {
            local_record_get_pos_timer.cancel();
            local_record_get_pos_timer.purge();
            local_record_get_pos_timer = null;
        }

        local_record_current_last_pos = -1;
        local_record_seek_last_pos = -1;
        local_record_seek_direction = 0;
    }

    /**
     * In a device session the target goes to the server as whole seconds and the local player is
     * not seeked. Outside a session the local player seeks directly, after the data for the seek
     * report is stored.
     */
    public void seekTo(long time_msec,boolean isWaitSeek) {

        if(isInitCUCPlayer == false)
            return;

        if(isStartLocalRecordState > 0)
        {
            // Rejects a new seek with code 10005 while a waited seek still holds the position or
            // the poll timer is alive; && binds tighter than ||, so the timer check alone is
            // enough to reject.
            if(local_record_is_wait_seek == true && local_record_current_last_pos >= 0 && local_record_seek_last_pos >= 0 || local_record_get_pos_timer != null)
            {
                Log.e(TAG,"Seeking is Now, stop seek.");
                if(cuc_listener != null)
                {
                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(local_record_seek_direction,10005,"\u6b63\u5728\u6267\u884cseek\u64cd\u4f5c");
                }

                return;
            }

            if (mMediaPlayer != null) {
                local_record_current_last_pos = mMediaPlayer.getCurrentPosition();
            }

            local_record_is_wait_seek = isWaitSeek;
            local_record_seek_last_pos = time_msec;
            // A target before the current position is a rewind, except a target of 0, which counts
            // as forward. Example: at 60000, a target of 30000 is rewind, while 0 and 90000 are
            // forward.
            if((local_record_seek_last_pos < local_record_current_last_pos) && (local_record_seek_last_pos != 0))
            {
                local_record_seek_direction = CUCPlayer.CUCPLAYER_RECORD_CTRL_REWIND;
            }
            else
            {
                local_record_seek_direction = CUCPlayer.CUCPLAYER_RECORD_CTRL_FORWARD;
            }

            // Integer division drops the remainder: 95500 ms becomes position 95.
            final int time_second = (int)(time_msec/1000);

            {
                Thread thread_seek = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject request_body_json = new JSONObject();
                            request_body_json.put("deviceId",strDeviceId);
                            request_body_json.put("streamId",strStreamId);

                            request_body_json.put("type",optPlayPauseType);

                            request_body_json.put("rate",optPlaySpeedRate);

                            request_body_json.put("position",time_second);

                            String _url = "";
                            if(user_token_url.length()>0)
                            {
                                _url = user_token_url+"/app/device/videoControl";
                            }
                            else
                            {
                                _url = strBaseURL+strNewRouteURL+"/v1/device/recordControl";
                            }
                            JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5*1000);
                            if(live_resp != null && live_resp.getInt("code") == 200)
                            {
                                Log.i(TAG, "seekTo deviceId="+strDeviceId+" streamId="+strStreamId+" time_second="+time_second);

                                // Polling starts only after the server accepted the seek, so a
                                // rejected seek never holds the position.
                                if(local_record_is_wait_seek == true)
                                {
                                    startLocalRecordSeeking();
                                }

                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(local_record_seek_direction);
                                }

                            }
                            else
                            {
                                Log.e(TAG, "seekTo live_resp="+live_resp.toString());

                                // The direction is saved for the callback before the seek fields
                                // are reset.
                                int ret_ctrl_type = local_record_seek_direction;
                                local_record_current_last_pos = -1;
                                local_record_seek_last_pos = -1;
                                local_record_seek_direction = 0;
                                if(cuc_listener != null)
                                {
                                    cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(ret_ctrl_type,10001,"recordControl\u63a5\u53e3\u8c03\u7528\u5931\u8d25");
                                }
                            }
                        }
                        catch (JSONException ex){
                            Log.e(TAG,"seekTo is JSONException.");

                            int ret_ctrl_type = local_record_seek_direction;
                            local_record_current_last_pos = -1;
                            local_record_seek_last_pos = -1;
                            local_record_seek_direction = 0;
                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(ret_ctrl_type,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_seek.start();
            }
        }
        else
        {
            if(mMediaPlayer != null)
            {
                // Taken before seeking, so getCurrentPosition still returns the pre-seek position.
                if(CUCPlayer.isReportStatisticsInfo == true)
                {
                    lastSeekToTimeStamp = System.currentTimeMillis();
                    lastSeekToTimePos = getCurrentPosition();
                    curSeekToTimePos = time_msec;
                }

                mMediaPlayer.seekTo(time_msec);
            }
        }
    }

    /**
     * Native recorder status; 0 without a player or for a non-Ijk player.
     */
    public int getRecorderStatus() {
        if (mMediaPlayer == null)
            return 0;

        if (mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer)mMediaPlayer).getRecorderStatus();
        }
        else
            return 0;
    }

    /**
     * Returns the native getCurrentFrame result at once; the final outcome arrives later through
     * onCUCPlayerSnapshotSuccess or onCUCPlayerSnapshotFailed via the error listener. 0 when
     * uninitialized or without a player.
     */
    public int snapshot(String bmp_filename)
    {
        if(isInitCUCPlayer)
        {
            if (mMediaPlayer != null && (mMediaPlayer instanceof IjkMediaPlayer)) {
                return ((IjkMediaPlayer)mMediaPlayer).getCurrentFrame(bmp_filename);
            }

            return 0;
        }
        else
            return 0;
    }

    /**
     * Returns 1 once the recorder request is issued, not when recording has begun;
     * onCUCPlayerAVRecordBeginSuccess or onCUCPlayerAVRecordBeginFailed reports the outcome, and
     * onCUCPlayerAVRecordEnd reports the end.
     */
    public int startAVRecoder(String strRecFilePath)
    {
        if(isInitCUCPlayer)
        {
            if (mMediaPlayer == null)
                return 0;

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)mMediaPlayer).startRecorder(strRecFilePath);
                return 1;
            }
            else
                return 0;
        }
        else
            return 0;
    }

    public int stopAVRecoder()
    {
        if(isInitCUCPlayer)
        {
            if (mMediaPlayer == null)
                return 0;

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)mMediaPlayer).stopRecorder();
                return 1;
            }
            else
                return 0;
        }
        else
            return 0;
    }

    /**
     * Opens a device recording session and returns at once. The state moves to 1 immediately, so
     * further calls are ignored until the session ends. A worker thread posts recordOn with a 30 s
     * timeout, copies the stream details from data and plays the FLV URL live with autoPlay.
     * Success reaches the listener as CTRL_BEGIN; a failed start gives 10003, a rejected call
     * 10001 with the server's message or msg text, a JSON error 10002. Each failure resets the
     * state to 0.
     */
    public void startDeviceRecordVideo(final String deviceId,final String channelGbId,final String videoId) {

        if(isStartLocalRecordState > 0)
        {
            return;
        }

        isStartLocalRecordState = 1;

        strDeviceId = deviceId;
        strChannelGbId = channelGbId;
        strVideoId = videoId;
        Log.i(TAG,"startDeviceRecordVideo deviceId="+deviceId+" videoId="+videoId);

        {
            Thread thread_on = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject live_resp = null;
                    try {
                        JSONObject request_body_json = new JSONObject();
                        request_body_json.put("deviceId",strDeviceId);
                        request_body_json.put("channelGbId",strChannelGbId);
                        request_body_json.put("videoId",strVideoId);

                        String _url = "";
                        if(user_token_url.length()>0)
                        {
                            _url = user_token_url+"/app/device/videoOn";
                        }
                        else
                        {
                            _url = strBaseURL+strNewRouteURL+"/v1/device/recordOn";
                        }
                        live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,30*1000);
                        if(live_resp != null && live_resp.getInt("code") == 200)
                        {
                            JSONObject data_obj = live_resp.getJSONObject("data");
                            if(data_obj != null)
                            {
                                strStreamId = data_obj.getString("streamId");
                                videoStartTime = data_obj.getLong("videoStartTime");
                                videoEndTime = data_obj.getLong("videoEndTime");
                                str_codeType = data_obj.getString("codeType");
                                str_hls = data_obj.getString("hls");
                                str_rtmp = data_obj.getString("rtmp");
                                str_flv = data_obj.getString("flv");
                                num_isOn = data_obj.getInt("isOn");
                                num_state = data_obj.getInt("state");
                                str_gbId = data_obj.getString("gbId");
                                str_channelCodeId = data_obj.getString("channelCodeId");
                                str_channelGbId = data_obj.getString("channelGbId");
                                str_deviceId = data_obj.getString("deviceId");

                                // State 2 keeps the stop inside start from closing this session;
                                // it becomes 3 only after start returns true.
                                isStartLocalRecordState = 2;
                                PlayerOption paramOption = new PlayerOption();
                                paramOption.isLiving = true;
                                paramOption.autoPlay = true;

                                if(start(str_flv,paramOption) == true)
                                {
                                    isStartLocalRecordState = 3;

                                    Log.i(TAG,"startDeviceRecordVideo start success str_flv="+str_flv+" strStreamId="+strStreamId);

                                    if(cuc_listener != null)
                                    {
                                        cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(CUCPLAYER_RECORD_CTRL_BEGIN);
                                    }
                                }
                                else
                                {
                                    isStartLocalRecordState = 0;

                                    Log.e(TAG,"startDeviceRecordVideo start failed str_flv="+str_flv+" strStreamId="+strStreamId);

                                    if(cuc_listener != null)
                                    {
                                        cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_BEGIN,10003,"\u64ad\u653e\u9519\u8bef");
                                    }
                                }
                            }
                        }
                        else
                        {
                            isStartLocalRecordState = 0;

                            Log.e(TAG, "\u5f00\u59cb\u64ad\u653e\u672c\u5730\u5f55\u50cf\u5931\u8d25 live_resp="+live_resp.toString());

                            final String RESPONSE_MESSAGE_STR = "message";
                            final String RESPONSE_MSG_STR = "msg";
                            String message = "videoOn\u63a5\u53e3\u8c03\u7528\u5931\u8d25";
                            if(live_resp != null && live_resp.has(RESPONSE_MESSAGE_STR))
                                message = live_resp.getString(RESPONSE_MESSAGE_STR);
                            else if(live_resp != null && live_resp.has(RESPONSE_MSG_STR))
                                message = live_resp.getString(RESPONSE_MSG_STR);
                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_BEGIN,10001,message);
                            }
                        }
                    }
                    catch (JSONException ex){

                        isStartLocalRecordState = 0;

                        Log.e(TAG,"startDeviceRecordVideo is JSONException.");

                        if(cuc_listener != null)
                        {
                            cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_BEGIN,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                        }
                    }
                }
            });

            thread_on.start();
        }
    }

    /**
     * Closes the session synchronously. The state drops to 0 before stop, so stop does not call
     * back into this method; local playback and timers end, and a recordOff request runs on a
     * worker thread that the caller joins. The final state shows the outcome: -1 success, -2
     * rejected, -3 JSON error; the listener receives CTRL_STOP.
     */
    public void stopDeviceRecordVideo() {

        if(isStartLocalRecordState <= 0)
        {
            return;
        }

        isStartLocalRecordState = 0;
        stopLocalRecordSeeking();
        stop();

        // Each of these checks its timer for null, so they do nothing when stop has already run
        // them.
        if(CUCPlayer.isReportHttpDataTrafficStatistics == true)
            stopReportHttpDataTrafficStatistics();
        if(CUCPlayer.isReportStatisticsInfo == true)
            stopReportStatisticsInfoTimer();

        try {
            Thread thread_off = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject request_body_json = new JSONObject();
                        request_body_json.put("deviceId",strDeviceId);
                        request_body_json.put("videoId",strVideoId);
                        request_body_json.put("streamId",strStreamId);

                        String _url = "";
                        if(user_token_url.length()>0)
                        {
                            _url = user_token_url+"/app/device/videoOff";
                        }
                        else
                        {
                            _url = strBaseURL+strNewRouteURL+"/v1/device/recordOff";
                        }
                        JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,10*1000);
                        if(live_resp != null && live_resp.getInt("code") == 200)
                        {


                            isStartLocalRecordState = -1;

                            Log.i(TAG,"stopDeviceRecordVideo recordOff strDeviceId="+strDeviceId+" strVideoId="+strVideoId+" strStreamId="+strStreamId);

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlSuccess(CUCPLAYER_RECORD_CTRL_STOP);
                            }
                        }
                        else
                        {
                            isStartLocalRecordState = -2;

                            Log.e(TAG, "\u505c\u6b62\u64ad\u653e\u672c\u5730\u5f55\u50cf\u5931\u8d25 live_resp="+live_resp.toString());

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_STOP,10001,"recordOff\u63a5\u53e3\u8c03\u7528\u5931\u8d25");
                            }
                        }
                    }
                    catch (JSONException ex){

                        isStartLocalRecordState = -3;

                        Log.e(TAG,"stopDeviceRecordVideo is JSONException.");

                        if(cuc_listener != null)
                        {
                            cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_STOP,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                        }
                    }
                }
            });

            thread_off.start();
            // The join makes the call blocking until recordOff completes or its 10 s timeouts
            // expire, so the final state is set when the method returns.
            thread_off.join();
            Log.i(TAG,"stopDeviceRecordVideo is over.");
        }
        catch (InterruptedException ie) {
            Log.e(TAG,"stopDeviceRecordVideo is InterruptedException ex="+ie.toString());
            ie.printStackTrace();
        }
    }

    /**
     * Posts postjson as UTF-8 JSON and always returns a non-null object. HTTP 200 returns the
     * parsed body; 400, 404 and 500 return a built object with that code, a message and a status.
     * Any exception, such as a timeout or an unparseable body, returns the preset object, whose
     * code is the string 999. Callers only test getInt("code") == 200, and org.json's getInt also
     * reads a numeric string.
     */
    public static JSONObject postHttpJSONObject(String strServerURL,String accessKey,String secretKey,JSONObject postjson,int nTimeout)
    {
        JSONObject returnjson = new JSONObject();
        try {
            final String RESPONSE_CODE_STR = "code";
            final String RESPONSE_MESSAGE_STR = "message";
            final String RESPONSE_MSG_STR = "msg";
            final String RESPONSE_STATUS_STR = "status";

            // Preset failure result; it survives only when an exception skips every assignment
            // below, or it is extended for unlisted status codes.
            returnjson.put(RESPONSE_STATUS_STR, "999");
            returnjson.put(RESPONSE_CODE_STR, "999");
            returnjson.put(RESPONSE_MSG_STR, "\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");

            URL url = new URL(strServerURL);
            HttpURLConnection conn2 = (HttpURLConnection) url.openConnection();
            conn2.setRequestMethod("POST");
            conn2.setConnectTimeout(nTimeout);
            conn2.setReadTimeout(nTimeout);
            conn2.setDoInput(true);
            conn2.setDoOutput(true);
            conn2.setUseCaches(false);

            conn2.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn2.setRequestProperty("Accept", "application/json");
            conn2.setRequestProperty("Connection", "Keep-Alive");
            conn2.setRequestProperty("Charset", "UTF-8");

            // A user token replaces the accessKey/timestamp/MD5 signature headers
            if(user_token != null && user_token.length()>0)
            {
                conn2.setRequestProperty("Token", user_token);
            }
            else
            {
                // The sign header is the lowercase hex MD5 of accessKey, secretKey and the
                // millisecond timestamp joined with no separator, using the same timestamp sent in
                // its own header.
                conn2.setRequestProperty("accessKey", accessKey);
                long timestamp = System.currentTimeMillis();
                conn2.setRequestProperty("timestamp", "" + timestamp);
                conn2.setRequestProperty("sign", md5(accessKey + secretKey + timestamp));
            }

            conn2.connect();
            DataOutputStream out = new DataOutputStream(conn2.getOutputStream());
            out.write(String.valueOf(postjson).getBytes("UTF-8"));
            out.flush();
            out.close();

            int responseCode = conn2.getResponseCode();
            // The HTTP status is read only after the body has been written and the stream closed.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream is = conn2.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                String result = "";
                // Lines are joined without separators, which leaves JSON intact; Android's default
                // charset is UTF-8, so re-decoding each line as UTF-8 leaves it unchanged.
                while ((line = rd.readLine()) != null) {
                    result += new String(line.getBytes(), "UTF-8");
                }
                returnjson = new JSONObject(result);
            }
            else if (responseCode == 400) {
                returnjson = new JSONObject();
                returnjson.put(RESPONSE_CODE_STR, 400);
                returnjson.put(RESPONSE_MESSAGE_STR, "400\u63a5\u53e3\u8bbf\u95ee\u9519\u8bef");
                returnjson.put(RESPONSE_STATUS_STR, "400 Bad Request");
            }
            else if (responseCode == 404) {
                returnjson = new JSONObject();
                returnjson.put(RESPONSE_CODE_STR, 404);
                returnjson.put(RESPONSE_MESSAGE_STR, "404\u63a5\u53e3\u672a\u627e\u5230");
                returnjson.put(RESPONSE_STATUS_STR, "404 not found");
            }
            else if (responseCode == 500) {
                returnjson = new JSONObject();
                returnjson.put(RESPONSE_CODE_STR, 500);
                returnjson.put(RESPONSE_MESSAGE_STR, "500\u670d\u52a1\u5668\u5185\u90e8\u53c2\u6570\u9519\u8bef");
                returnjson.put(RESPONSE_STATUS_STR, "500 http server internal error");
            }
            else
            {
                Log.e(TAG, "postHttpJSONObject failed responseCode="+responseCode);
                // Added to the preset object, which keeps its msg text next to the new code,
                // message and status.
                returnjson.put(RESPONSE_CODE_STR, responseCode);
                returnjson.put(RESPONSE_MESSAGE_STR, responseCode+"\u63a5\u53e3\u9519\u8bef");
                returnjson.put(RESPONSE_STATUS_STR, "Error interface");
            }

            conn2.disconnect();
        } catch (MalformedURLException ex) {

            Log.e(TAG, "postHttpJSONObject MalformedURLException="+ex.toString());
            Log.e(TAG, Log.getStackTraceString(ex));

        }catch (java.io.IOException ex) {

            Log.e(TAG, "postHttpJSONObject IOException="+ex.toString());
            Log.e(TAG, Log.getStackTraceString(ex));

        }
        catch (Exception ex) {

            Log.e(TAG, "postHttpJSONObject Exception="+ex.toString());
            Log.e(TAG, Log.getStackTraceString(ex));

        }

        return returnjson;
    }
    /**
     * toHexString indexes into this table, so its order gives lowercase hex output.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Two hex digits per byte, high nibble first: byte 0xA7 gives 'a' then '7'. The & 0xf0 mask
     * and unsigned shift keep negative bytes within the table's 0 to 15 range.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
    /**
     * Hex MD5 of the string's bytes in the default charset; returns an empty string only when MD5
     * is unavailable.
     */
    private static String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            messageDigest.update(bytes);
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Operation code reported to onCUCPlayerVoiceIntercomControlFailed when starting the intercom
     * fails.
     */
    private final static int CUCPLAYER_HLS_VOICE_INTERCOM_OPERATE_BEGIN = 1;
    /**
     * Intercom session details from the broadcastOn reply, volatile because worker threads write
     * them and the caller's thread reads them. Only the device id and taskId are sent back by
     * broadcastOff, and only wssUrl is passed to VoiceIntercom.
     */
    private volatile VoiceIntercom mVoiceIntercom = null;
    private volatile String strVoiceIntercom_device_id = "";
    private volatile String strVoiceIntercom_taskId = "";
    private volatile String strVoiceIntercom_wsUrl = "";
    private volatile String strVoiceIntercom_wssUrl = "";
    private volatile String strVoiceIntercom_toWsPort = "";
    private volatile String strVoiceIntercom_toIpcPort = "";
    private volatile String strVoiceIntercom_hostIp = "";
    /**
     * Does nothing while an intercom object exists. A worker thread posts broadcastOn with a 5 s
     * timeout; on code 200 with a data object it stores the session details and starts a
     * VoiceIntercom on wssUrl. Failures reach the listener as operation 1 with the server's code
     * and message or msg, or 10002 for a JSON error; a success is only logged.
     */
    public void startVoiceIntercom(final String device_id) {

        if(mVoiceIntercom == null)
        {

            strVoiceIntercom_device_id = device_id;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject live_resp = null;

                    try {
                        JSONObject request_body_json = new JSONObject();
                        request_body_json.put("deviceId", strVoiceIntercom_device_id);

                        String _url = "";
                        if(user_token_url.length()>0)
                        {
                            _url = user_token_url+"/app/device/broadcastOn";
                        }
                        else
                        {
                            _url = strBaseURL+strNewRouteURL+"/v1/device/broadcastOn";
                        }
                        live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5 * 1000);
                        if (live_resp != null && live_resp.getInt("code") == 200) {
                            if (live_resp.has(("data"))) {


                                JSONObject resp_data = live_resp.getJSONObject("data");
                                if (resp_data != null) {
                                    strVoiceIntercom_taskId = resp_data.getString("taskId");
                                    strVoiceIntercom_wsUrl = resp_data.getString("wsUrl");
                                    strVoiceIntercom_wssUrl = resp_data.getString("wssUrl");
                                    strVoiceIntercom_toWsPort = resp_data.getString("toWsPort");
                                    strVoiceIntercom_toIpcPort = resp_data.getString("toIpcPort");
                                    strVoiceIntercom_hostIp = resp_data.getString("hostIp");

                                    // Checked again on the worker thread, because the first check
                                    // ran on the caller's thread before the request.
                                    if (mVoiceIntercom == null) {
                                        mVoiceIntercom = new VoiceIntercom(new VoiceIntercom.OnVoiceIntercomListener() {
                                            @Override
                                            public void onVoiceIntercomSuccess(int operate_type) {
                                                Log.i(TAG, "onVoiceIntercomSuccess operate_type=" + operate_type);
                                            }

                                            @Override
                                            public void onVoiceIntercomFailed(int operate_type, int code, String msg) {
                                                Log.i(TAG, "onVoiceIntercomFailed operate_type=" + operate_type);

                                                // Only failures of the begin operation are forwarded
                                                // to the listener; others are only logged.
                                                if (operate_type == CUCPLAYER_HLS_VOICE_INTERCOM_OPERATE_BEGIN) {
                                                    if (cuc_listener != null) {
                                                        cuc_listener.onCUCPlayerVoiceIntercomControlFailed(CUCPLAYER_HLS_VOICE_INTERCOM_OPERATE_BEGIN, code, msg);
                                                    }
                                                }
                                            }
                                        });

                                        mVoiceIntercom.startVoiceIntercom(strVoiceIntercom_wssUrl);
                                    }
                                }
                            }

                        } else {
                            Log.e(TAG, "startVoiceIntercom live_resp=" + live_resp.toString());

                            int nCode = 0;
                            String strMessage = "";

                            if (live_resp.has("code"))
                                nCode = live_resp.getInt("code");

                            if (live_resp.has("message"))
                                strMessage = live_resp.getString("message");
                            else if (live_resp.has("msg"))
                                strMessage = live_resp.getString("msg");

                            if (cuc_listener != null) {
                                cuc_listener.onCUCPlayerVoiceIntercomControlFailed(CUCPLAYER_HLS_VOICE_INTERCOM_OPERATE_BEGIN, nCode, strMessage);
                            }
                        }
                    } catch (JSONException ex) {

                        Log.e(TAG, "startVoiceIntercom is JSONException.");
                        if (cuc_listener != null) {
                            cuc_listener.onCUCPlayerVoiceIntercomControlFailed(CUCPLAYER_HLS_VOICE_INTERCOM_OPERATE_BEGIN, 10002, "\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Stops and drops the local intercom at once, then posts broadcastOff on a worker thread and
     * joins it, so the caller blocks until that request completes or times out. Does nothing when
     * no intercom exists.
     */
    public void stopVoiceIntercom()
    {
        if(mVoiceIntercom != null)
        {
            mVoiceIntercom.stopVoiceIntercom();
            mVoiceIntercom = null;

            try {
                Thread thread_off = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skips the request when broadcastOn never stored a taskId.
                            if (strVoiceIntercom_device_id.length() > 0 && strVoiceIntercom_taskId.length() > 0) {
                                JSONObject request_body_json = new JSONObject();
                                request_body_json.put("deviceId", strVoiceIntercom_device_id);
                                request_body_json.put("taskId", strVoiceIntercom_taskId);

                                // Cleared before the request, so a second stop finds them empty
                                // and sends nothing.
                                strVoiceIntercom_device_id = "";
                                strVoiceIntercom_taskId = "";

                                String _url = "";
                                if(user_token_url.length()>0)
                                {
                                    _url = user_token_url+"/app/device/broadcastOff";
                                }
                                else
                                {
                                    _url = strBaseURL+strNewRouteURL+"/v1/device/broadcastOff";
                                }
                                JSONObject live_resp = postHttpJSONObject(_url,mAccessKey,mSecretKey,request_body_json,5 * 1000);
                                if (live_resp != null && live_resp.getInt("code") == 200) {
                                    Log.i(TAG, "stopVoiceIntercom is Success.");
                                } else {
                                    Log.e(TAG, "stopVoiceIntercom is Failed.");
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "stopVoiceIntercom is JSONException.");
                        }
                    }
                });

                thread_off.start();
                thread_off.join();
            } catch (InterruptedException ie) {
                Log.e(TAG, "startVoiceIntercom InterruptedException ie=" + ie);
            }
        }
    }


    /**
     * Runs the first report at once and then every 60 s on the Timer thread. Only the timestamp
     * resets here; last_report_total_byte keeps its value from the previous session, and the
     * report code rebaselines when the new count is smaller.
     */
    private void startReportHttpDataTrafficStatistics()
    {
        if(report_traffic_statistics_timer == null)
        {

            report_traffic_statistics_timer = new Timer();
            last_report_time_stamp = System.currentTimeMillis();

            TimerTask report_traffic_statistics_task = new TimerTask() {
                @Override
                public void run() {

                    reportHttpDataTrafficStatistics();

                }
            };

            report_traffic_statistics_timer.schedule(report_traffic_statistics_task,0,REPORT_TRAFFIC_STATISTICS_MS);
        }
    }

    /**
     * Cancels the timer, then sends one last report on the calling thread covering bytes since the
     * last tick, blocking until that POST finishes.
     */
    private void stopReportHttpDataTrafficStatistics()
    {
        if(report_traffic_statistics_timer != null)
        {

            {
                report_traffic_statistics_timer.cancel();
                report_traffic_statistics_timer.purge();
                report_traffic_statistics_timer = null;

                reportHttpDataTrafficStatistics();
            }
        }
    }

    /**
     * Reports the byte growth since the last report. A count below the baseline, as after a new
     * player replaced an old one, only moves the baseline: last 5000000 and now 200000 sends
     * nothing. Otherwise the POST runs on a worker thread that this thread joins, and the baseline
     * and start time then move to now whatever the reply was.
     */
    private void reportHttpDataTrafficStatistics() {

        long nowTotalSize = getTrafficStatisticByteCount();
        long nowTimeStamp = System.currentTimeMillis();
        if(nowTotalSize < last_report_total_byte)
        {
            last_report_total_byte = nowTotalSize;
            last_report_time_stamp = nowTimeStamp;
        }
        else
        {
            long diff_report_total_byte = nowTotalSize-last_report_total_byte;

            try {
                Thread thread_report = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject request_body_json = new JSONObject();
                            // Empty channel code and user id are left out of the body; the device
                            // id is always sent.
                            request_body_json.put("deviceId",paramPlayerOption.reportDeviceId);
                            if(paramPlayerOption.reportChannelCodeId.length() > 0)
                                request_body_json.put("channelCodeId",paramPlayerOption.reportChannelCodeId);
                            request_body_json.put("app","android");
                            request_body_json.put("dataSize",diff_report_total_byte);
                            request_body_json.put("startTime",last_report_time_stamp);
                            request_body_json.put("endTime",nowTimeStamp);
                            if(paramPlayerOption.reportUserId.length() > 0)
                                request_body_json.put("reportUserId",paramPlayerOption.reportUserId);
                            request_body_json.put("requestId","requestId");
                            Log.i(TAG, "reportHttpDataTrafficStatistics request_body_json="+request_body_json.toString());

                            JSONObject http_resp = postHttpJSONObject(strBaseURL+strNewRouteURL+"/v1/dataReport/dataFlowReport",mAccessKey,mSecretKey,request_body_json,5*1000);
                            if(http_resp != null && http_resp.getInt("code") == 200)
                            {
                                Log.i(TAG, "reportHttpDataTrafficStatistics deviceId="+paramPlayerOption.reportDeviceId);
                            }
                            else
                            {
                                Log.e(TAG, "reportHttpDataTrafficStatistics live_resp="+http_resp.toString());
                            }

                        }
                        catch (JSONException ex){
                            Log.e(TAG,"reportHttpDataTrafficStatistics is JSONException.");

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PAUSE,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_report.start();
                // Joining keeps a Timer tick from starting the next report before this one
                // finishes, and orders the baseline update after the POST.
                thread_report.join();

                last_report_total_byte = nowTotalSize;
                last_report_time_stamp = nowTimeStamp;

                Log.i(TAG,"reportHttpDataTrafficStatistics is over.");
            } catch (InterruptedException ie) {
                Log.e(TAG,"reportHttpDataTrafficStatistics is InterruptedException ex="+ie.toString());
                ie.printStackTrace();
            }
        }
    }

    /**
     * Bytes counted by the native player's traffic statistic; 0 before initialization, without a
     * player, or for a non-Ijk player.
     */
    private long getTrafficStatisticByteCount() {
        if(isInitCUCPlayer == false)
            return 0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getTrafficStatisticByteCount();
            }

            return 0;
        }
        else
            return 0;
    }

    /**
     * Creates the 10 s step timer once; its first tick at 0 ms only records a timestamp, so the
     * first step report comes about 10 s after the first frame.
     */
    private void startReportStatisticsInfoTimer()
    {
        if(report_statistics_info_timer == null)
        {
            report_statistics_info_timer = new Timer();

            last_report_statistics_info_time_stamp = 0;

            TimerTask report_statistics_info_task = new TimerTask() {
                @Override
                public void run() {

                    reportStepStatisticsInfo();

                }
            };

            report_statistics_info_timer.schedule(report_statistics_info_task,0,REPORT_STATISTICS_INFO_MS);
        }
    }
    /**
     * Stops the step timer, builds the stop report, then clears curPlayId so the next play gets a
     * new id; stop calls this before releasing the player.
     */
    private void stopReportStatisticsInfoTimer()
    {
        if(report_statistics_info_timer != null)
        {
            report_statistics_info_timer.cancel();
            report_statistics_info_timer.purge();
            report_statistics_info_timer = null;

            reportStopStatisticsInfo();

            curPlayId = "";
        }
    }

    /**
     * Platform string of the form android - os.name - os.arch - API-level, put in every report
     * header.
     */
    private String getDeviceTypeInfoString()
    {
        return "android" + " - " + System.getProperty("os.name") + " - " + System.getProperty("os.arch") + " - " + "API-" + android.os.Build.VERSION.SDK;
    }
    private String getDeviceModelInfoString()
    {
        return Build.BRAND + " - " + Build.MODEL + " - " + Build.HARDWARE;
    }
    /**
     * Common fields of every statistics event. playId is created on the first event of a play as
     * the MD5 of the report device id, that event's timestamp and the URL, then reused until
     * stopReportStatisticsInfoTimer clears it, so start, step, seek and stop events of one play
     * share it. isLive is 1 for live options and 0 otherwise.
     */
    private JSONObject getReportHeader(long nowTimeStamp, int eventType, String sub_event_msg)
    {
        JSONObject request_body_json = new JSONObject();
        try {
            request_body_json.put("userId",paramPlayerOption.reportUserId);
            request_body_json.put("deviceType",getDeviceTypeInfoString());
            request_body_json.put("deviceModel",getDeviceModelInfoString());
            request_body_json.put("deviceId",paramPlayerOption.reportDeviceId);
            request_body_json.put("url",strCurrentURL);
            request_body_json.put("isLive",(paramPlayerOption.isLiving != true) ? 0 : 1);

            if(curPlayId.length() <= 0)
            {
                curPlayId = md5(paramPlayerOption.reportDeviceId + nowTimeStamp + strCurrentURL);
            }

            request_body_json.put("playId",curPlayId);
            request_body_json.put("eventType",eventType);
            request_body_json.put("eventMessage",sub_event_msg);
            request_body_json.put("timeStamp",nowTimeStamp);
        }
        catch (JSONException ex){
            Log.e(TAG,"getReportHeader is JSONException.");
        }
        return request_body_json;
    }

    /**
     * Wrapper over a native counter with the same 0 fallbacks as getCurrentPacketTotalSize, as are
     * the TCP speed and frame rate getters below.
     */
    private long getBitRate()
    {
        if(isInitCUCPlayer == false)
            return 0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getBitRate();
            }

            return 0;
        }
        else
            return 0;
    }

    private long getTcpSpeed()
    {
        if(isInitCUCPlayer == false)
            return 0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getTcpSpeed();
            }

            return 0;
        }
        else
            return 0;
    }

    private float getVideoOutputFramesPerSecond()
    {
        if(isInitCUCPlayer == false)
            return (float)0.0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getVideoOutputFramesPerSecond();
            }

            return (float)0.0;
        }
        else
            return (float)0.0;
    }

    private float getVideoDecodeFramesPerSecond()
    {
        if(isInitCUCPlayer == false)
            return (float)0.0;

        if (mMediaPlayer != null) {

            if (mMediaPlayer instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer)mMediaPlayer).getVideoDecodeFramesPerSecond();
            }

            return (float)0.0;
        }
        else
            return (float)0.0;
    }

    /**
     * Maps the channel_layout values handled here to a channel count: 4 gives 1, 3 gives 2, 11 and
     * 259 give 3, and any other layout gives 0.
     */
    private int getChannelNumberFromChannelLayout(int nChannelLayout)
    {
        int nChannelNumber = 0;
        if(nChannelLayout == 4)
        {
            nChannelNumber = 1;
        }
        else if(nChannelLayout == 3)
        {
            nChannelNumber = 2;
        }
        else if(nChannelLayout == 11)
        {
            nChannelNumber = 3;
        }
        else if(nChannelLayout == 259)
        {
            nChannelNumber = 3;
        }
        return nChannelNumber;
    }

    /**
     * Runs on its own thread without a join, so the info listener returns at once. firstFrameTime
     * is the time from start to the first rendered frame: start at T and first frame at T+850
     * gives 850. Track info adds width and height for video tracks and sample rate and channel
     * count for audio tracks, and the finished body is logged.
     */
    private void reportStartStatisticsInfo() {
        Thread thread_report = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long nowTimeStamp = System.currentTimeMillis();
                    JSONObject request_body_json = getReportHeader(nowTimeStamp, 1, "");
                    JSONObject request_body_data_json = new JSONObject();
                    request_body_data_json.put("errorModel",0);
                    request_body_data_json.put("errorCode",0);
                    request_body_data_json.put("errorMessage","");
                    request_body_data_json.put("firstFrameTime",nowTimeStamp-startPlayTimeStampForReport);

                    if((mMediaPlayer != null) && (mMediaPlayer instanceof IjkMediaPlayer))
                    {
                        IjkTrackInfo[] mIjkTrackInfo = ((IjkMediaPlayer)mMediaPlayer).getTrackInfo();
                        for (int i = 0; i < mIjkTrackInfo.length; i++) {
                            IMediaFormat track_format = mIjkTrackInfo[i].getFormat();
                            if (track_format != null) {

                                if ((track_format instanceof IjkMediaFormat)) {

                                    IjkMediaFormat mediaFormat = (IjkMediaFormat) track_format;

                                    // Only IjkMediaFormat tracks carry the type string read here;
                                    // tracks with other format classes are skipped.
                                    if (mediaFormat.mMediaFormat.mType.equals("video")) {
                                        request_body_data_json.put("videoWidth",track_format.getInteger("width"));
                                        request_body_data_json.put("videoHeight",track_format.getInteger("height"));
                                    }
                                    else if (mediaFormat.mMediaFormat.mType.equals("audio")) {
                                        request_body_data_json.put("audioSampleRate",track_format.getInteger("sample_rate"));
                                        int nChannelLayout = track_format.getInteger("channel_layout");
                                        request_body_data_json.put("audioChannel",getChannelNumberFromChannelLayout(nChannelLayout));
                                    }
                                }
                            }
                        }
                    }

                    request_body_json.put("data",request_body_data_json);
                    Log.i(TAG, "reportStartStatisticsInfo request_body_json="+request_body_json.toString());

                }
                catch (JSONException ex){
                    Log.e(TAG,"reportStartStatisticsInfo is JSONException.");

                }
            }
        });

        thread_report.start();
    }

    /**
     * Runs on the Timer thread each tick; the first tick after the timer starts only stores its
     * time. Later ticks build a step report on a worker thread and join it: position, bitrate
     * since the previous tick from getCurrentPacketBitrate's own baseline, and output and decode
     * frame rates truncated to whole numbers with negatives clamped to 0, so 24.9 becomes 24.
     */
    private void reportStepStatisticsInfo() {

        long nowTimeStamp = System.currentTimeMillis();
        if(last_report_statistics_info_time_stamp == 0)
        {
            last_report_statistics_info_time_stamp = nowTimeStamp;
        }
        else
        {
            try {
                Thread thread_report = new Thread(new Runnable() {
                    @Override
                    public void run() {


                        try {

                            JSONObject request_body_json = getReportHeader(nowTimeStamp, 2, "");
                            JSONObject request_body_data_json = new JSONObject();
                            request_body_data_json.put("errorModel", 0);
                            request_body_data_json.put("errorCode", 0);
                            request_body_data_json.put("errorMessage", "");

                            request_body_data_json.put("currPlaytime", getCurrentPosition());


                            request_body_data_json.put("bitrate", getCurrentPacketBitrate());

                            int nFps = (int)getVideoOutputFramesPerSecond();
                            if(nFps <= 0)
                                nFps = 0;
                            request_body_data_json.put("fps", nFps);

                            int nDfps = (int)getVideoDecodeFramesPerSecond();
                            if(nDfps <= 0)
                                nDfps = 0;
                            request_body_data_json.put("dfps", nDfps);

                            request_body_json.put("data",request_body_data_json);
                            Log.i(TAG, "reportStepStatisticsInfo request_body_json="+request_body_json.toString());
                        }
                        catch (JSONException ex){
                            Log.e(TAG,"reportHttpDataTrafficStatistics is JSONException.");

                            if(cuc_listener != null)
                            {
                                cuc_listener.onCUCPlayerDeviceRecordVideoCtrlFailed(CUCPLAYER_RECORD_CTRL_PAUSE,10002,"\u89e3\u6790JSON\u5bf9\u8c61\u5931\u8d25");
                            }
                        }
                    }
                });

                thread_report.start();
                thread_report.join();

                last_report_statistics_info_time_stamp = nowTimeStamp;

                Log.i(TAG,"reportHttpDataTrafficStatistics is over.");
            } catch (InterruptedException ie) {
                Log.e(TAG,"reportHttpDataTrafficStatistics is InterruptedException ex="+ie.toString());
                ie.printStackTrace();
            }
        }
    }

    /**
     * Built and logged on a worker thread that the seek-complete callback joins, using the
     * timestamp, previous position and target stored by the local seekTo.
     */
    private void reportSeekStatisticsInfo()
    {
        try {
            Thread thread_report = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long nowTimeStamp = System.currentTimeMillis();
                        JSONObject request_body_json = getReportHeader(nowTimeStamp, 3, "");
                        JSONObject request_body_data_json = new JSONObject();
                        request_body_data_json.put("errorModel", 0);
                        request_body_data_json.put("errorCode", 0);
                        request_body_data_json.put("errorMessage", "");
                        request_body_data_json.put("seekStartTimeStamp", lastSeekToTimeStamp);
                        request_body_data_json.put("lastPlaytime", lastSeekToTimePos);
                        request_body_data_json.put("seekTime", curSeekToTimePos);
                        request_body_json.put("data",request_body_data_json);
                        Log.i(TAG, "reportSeekStatisticsInfo request_body_json="+request_body_json.toString());
                    }
                    catch (JSONException ex){
                        Log.e(TAG,"reportSeekStatisticsInfo is JSONException.");
                    }
                }
            });

            thread_report.start();
            thread_report.join();

            Log.i(TAG,"reportSeekStatisticsInfo is over.");
        } catch (InterruptedException ie) {
            Log.e(TAG,"reportSeekStatisticsInfo is InterruptedException ex="+ie.toString());
            ie.printStackTrace();
        }
    }

    /**
     * Event type 16 with empty error fields. The join ensures the report is built before
     * stopReportStatisticsInfoTimer clears curPlayId, so the stop event keeps the same playId as
     * the rest of the play.
     */
    private void reportStopStatisticsInfo() {
        try {
            Thread thread_report = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        long nowTimeStamp = System.currentTimeMillis();
                        JSONObject request_body_json = getReportHeader(nowTimeStamp, 16, "");
                        JSONObject request_body_data_json = new JSONObject();
                        request_body_data_json.put("errorModel",0);
                        request_body_data_json.put("errorCode",0);
                        request_body_data_json.put("errorMessage","");
                        request_body_json.put("data",request_body_data_json);
                        Log.i(TAG, "reportStopStatisticsInfo request_body_json="+request_body_json.toString());
                    }
                    catch (JSONException ex){
                        Log.e(TAG,"reportStopStatisticsInfo is JSONException.");
                    }
                }
            });

            thread_report.start();
            thread_report.join();

            Log.i(TAG,"reportStopStatisticsInfo is over.");

        } catch (InterruptedException ie) {
            Log.e(TAG,"reportStopStatisticsInfo is InterruptedException ex="+ie.toString());
            ie.printStackTrace();
        }
    }
}
