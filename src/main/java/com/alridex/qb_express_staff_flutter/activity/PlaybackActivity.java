/*
 * Lists recorded clips fetched for the aiComparisonId, channelCodeId and deviceId passed in the
 * intent, and plays them in a CUCPlayer bound to the screen's video container. onCreate sets up
 * the SDK, the views, the player and the list, then posts a request whose reply fills the adapter
 * and starts the first clip. While an on-demand clip plays, a Timer posts progress messages to a
 * main-looper Handler, which moves a 0–1000 seek bar and detects the end of the clip. Dragging the
 * bar seeks the player, and a popup sets the playback rate. The flags isStartPlaying and
 * isStartPlayingFinish, and paramPlayerOption.isLiving, are shared by the handler, the play
 * button, the speed choice and the pause/resume lifecycle.
 */
package com.alridex.qb_express_staff_flutter.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.PlaybackAdapter;
import com.alridex.qb_express_staff_flutter.bean.PlaybackData;
import com.alridex.qb_express_staff_flutter.common.ApiFile;
import com.alridex.qb_express_staff_flutter.common.KeyFile;
import com.alridex.qb_express_staff_flutter.dialog.LoadingDialog;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.Watermark;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.evberia.cucplayer.CUCPlayer;
import com.evberia.cucplayer.ICUCPlayerListener;
import com.evberia.cucplayer.PlayerOption;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own click listener for the back button and its own player listener, so each
 * CUCPlayer callback arrives in one of the methods below.
 */
public class PlaybackActivity extends AppCompatActivity implements View.OnClickListener, ICUCPlayerListener {
    private static String TAG = "ECLivePlayer PlaybackActivity";
    private Gson gson = new Gson();
    private String userToken, userName, userMobile, deviceId;
    private PlaybackAdapter playbackAdapter;
    private RecyclerView mRecyclerView;
    private String aiComparisonId, channelCodeId;
    private LoadingDialog loadingDialog;
    AlertDialog.Builder builder;
    private SeekBar schedule_seek_bar;
    /**
     * Set while the user holds the seek bar thumb. Timer ticks are stopped for that time, so the
     * thumb is not pulled back while it is being dragged.
     */
    private boolean isDragging = false;
    /**
     * Message codes for mHandler. MESSAGE_SHOW_PROGRESS is posted by the progress timer, and
     * MSG_SHOW_MESSAGE carries toast text under the "show_message" bundle key.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int MSG_SHOW_MESSAGE = 1;
    /**
     * Bound to the main looper, so messages posted from the Timer thread or from player and SDK
     * callbacks change views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    String show_message = msg.getData().getString("show_message");
                    Toast.makeText(getApplicationContext(), show_message, Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    // Progress is only drawn while a clip is marked as playing. Ticks that arrive
                    // after a pause leave the bar where it is.
                    if (isStartPlaying) {
                        if (paramPlayerOption.isLiving) {
                            // 直播不需要设置Seek
                            return;
                        }
                        // Position and duration are read in the same unit from the player, so
                        // their ratio is all that matters here.
                        long duration = cuc_player.getDuration();
                        long position = cuc_player.getCurrentPosition();
                        if (duration > 0) {
                            // Scales the position to the bar's 0–1000 range. For example, position
                            // 15000 of duration 60000 gives 1000*15000/60000 = 250, a quarter of
                            // the bar.
                            long pos = 1000 * position / duration;
                            schedule_seek_bar.setProgress((int) pos);
                            Log.e("看看当前进度多少", (int) pos + " 值");
                            // The end of the clip is detected only when the scaled value lies
                            // strictly between 1000 and 1020, meaning the reported position is
                            // past the duration by less than 2%. The play icon is then restored,
                            // the first item is marked as not playing, and the finished flag makes
                            // the next press of the play button restart the clip.
                            if ((int) pos > 1000 && (int) pos < 1020) {
                                playStart.setImageDrawable(getDrawable(R.drawable.bfan));
                                isStartPlaying = false;
                                isStartPlayingFinish = true;
                                playbackAdapter.getData().get(0).setPlaying(false);
                                playbackAdapter.notifyDataSetChanged();
                                // This listener consumes every touch, so once playback has
                                // finished the bar can no longer be dragged until a replay.
                                schedule_seek_bar.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return true;

                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Works together with the progress handler. While the thumb is being dragged, the timer is
     * stopped. When the thumb is released, the player seeks to the chosen point and the timer
     * starts again.
     */
    private final SeekBar.OnSeekBarChangeListener mScheduleSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes from setProgress in the handler arrive with fromUser false and are only
            // logged. The seek itself happens when the thumb is released, not on each change.
            if (!fromUser) {
                Log.e("播放状态", progress + "  progressfromUser");
                return;
            }
            Log.e("播放状态", progress + "  progress");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the timer and also drops any tick already queued, so no pending message
            // moves the thumb away from the user's finger.
            isDragging = true;
            stopProgressTimer();
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragging = false;
            // Drops any stale tick before the seek, so the bar is not redrawn from the position
            // before the seek.
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            long duration = cuc_player.getDuration();
            Log.e("播放状态", duration + " duration");
            if (duration > 0) {
                int progress = seekBar.getProgress();
                // Turns the per-mille bar value back into a player position. For example, progress
                // 250 of duration 60000 gives 60000*250/1000 = 15000. If the duration is 0 or
                // less, no seek is made and the timer is not restarted.
                double newP = (duration * progress * 1.0) / 1000;
                cuc_player.seekTo((long) newP, false);
                startProgressTimer();
            }
        }
    };
    private TextView play_speed_button;
    /**
     * Playback rate; 1.0 is normal speed. Each new clip started by the play button goes back to
     * 1.0.
     */
    private float play_speed = (float) 1.0;
    private PopupWindow popupWindow;
    private int tripleSpeedChoose = -1;
    private ImageView playStart;
    private CUCPlayer cuc_player;
    /**
     * Null whenever no progress timer is running. startProgressTimer and stopProgressTimer use
     * this to keep at most one timer alive.
     */
    private Timer procTimer = null;
    private boolean isStartLocalRecord = false;
    /**
     * True while a clip is playing. It is set after a successful start, cleared when the user
     * pauses or the end is detected, and read by onPause and onResume.
     */
    protected boolean isStartPlaying = false;
    /**
     * Set when the handler detects the end of the clip. It tells the play button to restart the
     * first item from its URL instead of resuming.
     */
    protected boolean isStartPlayingFinish = false;
    private LinearLayout playLl;

    @SuppressLint({"MissingInflatedId", "SetTextI18n", "SourceLockedOrientationActivity"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The token is sent as the Authorization header of the list request, and the name and
        // mobile are drawn as the watermark text.
        userToken = getIntent().getStringExtra("userToken");
        userName = getIntent().getStringExtra("userName");
        userMobile = getIntent().getStringExtra("userMobile");
        aiComparisonId = getIntent().getStringExtra("aiComparisonId"); // 比对id  查询列表需要用到
        channelCodeId = getIntent().getStringExtra("channelCodeId"); // 通道码的id 也是查询列表需要用到的
        deviceId = getIntent().getStringExtra("deviceId"); // 设备id 也是查询列表需要用到的
        // Shown while the list request runs and dismissed from either network callback.
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        builder = new AlertDialog.Builder(this);
        // 初始化SDK
        CUCPlayer.initCUCPlayer(KeyFile.mCUCPlayerAK, KeyFile.mCUCPlayerSK, "", new CUCPlayer.OnInitSDKListener() {
            @Override
            public void onInitSDKResult(boolean isInitSDKSuccess, JSONObject initSDKResultInfo, JSONObject userInfo) {
                if (isInitSDKSuccess) {
                    Log.i(TAG,
                            "PlayerView.InitSDK onInitSDKResult isInitSDKSuccess=true Version=1.3.1");
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
                } else {
                    Log.e(TAG, "PlayerView.InitSDK onInitSDKResult isInitSDKSuccess=false, 初始化SDK失败，请退出app");
                    Message message = new Message();
                    message.what = MSG_SHOW_MESSAGE;
                    Bundle b = new Bundle();
                    b.putString("show_message", "初始化SDK失败，请退出app");
                    message.setData(b);
                    mHandler.sendMessageDelayed(message, 0);
                }
            }
        });

        // 水印
        Watermark.getInstance().setTextSize(14).show(this, userName + "\n" + userMobile);
        // 返回按钮
        findViewById(R.id.title_back).setOnClickListener(this);
        // 进度条
        schedule_seek_bar = findViewById(R.id.schedule_seek_bar);
        // Bar values are per mille of the clip duration. The progress handler and
        // onStopTrackingTouch both rely on this range of 0–1000.
        schedule_seek_bar.setMax(1000);
        schedule_seek_bar.setOnSeekBarChangeListener(mScheduleSeekBarListener);
        // 整个播放模块布局
        playLl = findViewById(R.id.playLl);
        // 播放速度按钮
        play_speed_button = findViewById(R.id.play_speed_button);
        // 播放按钮
        playStart = findViewById(R.id.playStart);
        // 创建播放器对象
        cuc_player = new CUCPlayer();
        // Registers this activity for player events before the player is bound to the video
        // container.
        cuc_player.setCUCPlayerListener(this);
        // 建平台提供的承载视频的容器对象
        FrameLayout video_container = findViewById(R.id.videoContainer);
        // 将播放器与显示窗口绑定
        cuc_player.attachFrameLayout(this, video_container);
        // 列表
        mRecyclerView = findViewById(R.id.recyclerView);
        // Creates the adapter and starts the list request. The reply later calls the player, so
        // the player must already exist at this point.
        initRecyclerView();
        // 点击播放速度回放速度
        play_speed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                play_speed_button.getLocationOnScreen(location);
                // Opens the speed popup built by tripleSpeed under the button. The screen location
                // read just above is not used for placement.
                popupWindow.showAsDropDown(play_speed_button);
            }
        });
        // 暂停-播放
        playStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses when playing, otherwise either restarts a finished clip or resumes. Both
                // paths mark the first list item, which the play button always controls.
                if (isStartPlaying) {
                    cuc_player.pause();
                    playStart.setImageDrawable(getDrawable(R.drawable.bfan));
                    playbackAdapter.getData().get(0).setPlaying(false);
                    playbackAdapter.notifyDataSetChanged();
                    isStartPlaying = false;
                } else {
                    // After playback has finished, resuming is not enough. The first item is
                    // played again from its URL, the seek bar is unlocked and the speed is reset
                    // to 1.0.
                    if (isStartPlayingFinish) {  // 播放完到点击继续播放时
                        onStartPlayButtonClicked(playbackAdapter.getData().get(0).getRecordFileUrl());
                        isStartPlayingFinish = false;
                        // Removes the listener that blocked touches after the end of the clip, so
                        // the bar can be dragged again.
                        schedule_seek_bar.setOnTouchListener(null);

                        play_speed_button.setText("倍速1.0X");
                        cuc_player.setPlaybackRate(1);
                    } else {
                        // An ordinary resume keeps the current position and rate.
                        cuc_player.play();
                    }
                    playStart.setImageDrawable(getDrawable(R.drawable.zqtingf));
                    isStartPlaying = true;
                    playbackAdapter.getData().get(0).setPlaying(true);
                    playbackAdapter.notifyDataSetChanged();
                }
            }
        });
        // 倍速选择弹窗
        tripleSpeed();
    }

    // 初始化adapter
    private void initRecyclerView() {
        // The item click listener is empty, so tapping a row does not change which clip plays.
        playbackAdapter = new PlaybackAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(playbackAdapter);
        playbackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        getListData();
    }

    // 获取数据
    private void getListData() {
        // The dialog is cancelable but not dismissed by an outside touch. Either network callback
        // closes it.
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("aiComparisonId", aiComparisonId);
        map.put("channelCodeId", channelCodeId);
        map.put("deviceId", deviceId);
        // The three ids from the intent are sent as a JSON object. A missing extra is put into the
        // map as null.
        String params = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        Request.Builder requestBuilder = new Request.Builder();
        // Each request carries the caller's token and a fixed tenant-id header.
        requestBuilder.addHeader("Authorization", userToken);
        requestBuilder.addHeader("tenant-id", "1");
        requestBuilder.url(HttpUrlUtils.getInstance().getBaseUrl() + ApiFile.playBackListData);
        requestBuilder.method("POST", body);
        Request request = requestBuilder.build();
        // 超时时间单位为毫秒
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Both the connect and read limits are 30 seconds. Past either one, onFailure is called,
        // which only closes the dialog and logs the error.
        clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();
        // A new client is built for each call. The request is enqueued, so both callbacks run on
        // an OkHttp worker thread, not the UI thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.e("视频回放数据", "请求失败所有" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The body is read on the worker thread. Only the string is handed to the main
                // thread, where parsing and view changes happen.
                String json = new String(response.body().bytes(), "UTF-8");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackData playbackData = gson.fromJson(json, PlaybackData.class);
                        // Only code 0 with a non-empty list shows the player and starts playback.
                        // A non-zero code or null data shows the empty view instead.
                        if (playbackData.getCode() == 0) {
                            if (playbackData.getData() != null) {
                                playLl.setVisibility(View.VISIBLE);
                                // An empty list hides the whole player block. With null data, the
                                // block keeps its earlier visibility and only the empty view is
                                // set.
                                if (playbackData.getData().size() > 0) {
                                    playbackAdapter.setNewData(playbackData.getData());
                                    // The first item is played automatically and marked as
                                    // playing once it has started. The play button always acts on
                                    // this first item.
                                    onStartPlayButtonClicked(playbackAdapter.getData().get(0).getRecordFileUrl());
                                    // The flag reflects whether the start succeeded. If the player
                                    // refuses the URL, isStartPlaying stays false and the item is
                                    // not marked as playing.
                                    playbackAdapter.getData().get(0).setPlaying(isStartPlaying);
                                } else {
                                    playLl.setVisibility(View.GONE);
                                    View emptyview = View.inflate(PlaybackActivity.this, R.layout.no_dataview, null);
                                    playbackAdapter.setEmptyView(emptyview);
                                }
                            } else {
                                View emptyview = View.inflate(PlaybackActivity.this, R.layout.no_dataview, null);
                                playbackAdapter.setEmptyView(emptyview);
                            }
                        } else {
                            View emptyview = View.inflate(PlaybackActivity.this, R.layout.no_dataview, null);
                            playbackAdapter.setEmptyView(emptyview);
                        }
                    }
                });
            }
        });
    }

    // 开始播放
    private void onStartPlayButtonClicked(String url) {
        boolean isLive = false;
        if (url != null) {
            isLive = url.startsWith("rtmp://") ||
                    (url.startsWith("http://") && (url.indexOf(".flv") > 0)) ||
                    (url.startsWith("https://") && (url.indexOf(".flv") > 0));
        }
        // This writes the shared option object, so the isLive value set here is what the
        // progress handler and the speed selection read later.
        paramPlayerOption.isLiving = isLive;
        // Fixed placeholder report ids are passed with every start.
        paramPlayerOption.reportUserId = "reportUserId";
        paramPlayerOption.reportDeviceId = "reportDeviceId";

        // 开始播放
        if (!cuc_player.start(url, paramPlayerOption)) {
            // On a failed start, the method returns before the timer starts and isStartPlaying is
            // not changed.
            Log.e(TAG, "播放失败");
            return;
        }
        // Repeats the live test made above. Live streams get no progress timer, and only on-demand
        // clips drive the seek bar.
        if (url != null && (url.startsWith("rtmp://") || (url.startsWith("http://") && (url.indexOf(".flv") > 0)) || (url.startsWith("https://") && (url.indexOf(".flv") > 0)))) {

        } else {
            startProgressTimer();
        }
        isStartPlaying = true;
    }

    private void setData(List<PlaybackData.DataBean> list) {
        playbackAdapter.setNewData(list);
    }

    // 播放器回调
    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.e("播放状态", "onPrepared");
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.e("播放状态", "onSeekComplete");
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sar_num, int sar_den) {
        Log.e("播放状态", "onVideoSizeChanged");
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        Log.e("播放状态", "onInfo");
        return false;
    }

    @Override
    public boolean onCUCPlayerError(IMediaPlayer mediaPlayer, int what_code, int arg1_code) {
        Log.e("播放状态", "onCUCPlayerError what_code=" + what_code + " arg1_code=" + arg1_code);
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
        Log.e("播放状态", "onBufferingUpdate");
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        Log.e("播放状态", "onCompletion");
    }

    @Override
    public void onDestroy() {
        // The player is stopped here, after the timer is cancelled, so no further ticks ask a
        // stopped player for its position.
        super.onDestroy();
        // Stops the progress timer and releases the player when the screen goes away.
        stopProgressTimer();
        cuc_player.stop();
    }

    @Override
    public void onCUCPlayerSnapshotSuccess() {
        Log.e("播放状态", "onCUCPlayerSnapshotSuccess");
    }

    @Override
    public void onCUCPlayerSnapshotFailed() {
        Log.e("播放状态", "onCUCPlayerSnapshotFailed");
    }

    @Override
    public void onCUCPlayerAVRecordBeginSuccess() {
        Log.e("播放状态", "onCUCPlayerAVRecordBeginSuccess");
    }

    @Override
    public void onCUCPlayerAVRecordBeginFailed() {
        Log.e("播放状态", "onCUCPlayerAVRecordBeginFailed");
    }

    @Override
    public void onCUCPlayerAVRecordEnd() {
        Log.e("播放状态", "onCUCPlayerAVRecordEnd");
    }

    @Override
    public void onCUCPlayerVoiceIntercomControlSuccess(int voiceType) {
        Log.e("播放状态", "onCUCPlayerVoiceIntercomControlSuccess");
    }

    @Override
    public void onCUCPlayerVoiceIntercomControlFailed(int voiceType, int error_code, String error_str) {
        Log.e("播放状态", "onCUCPlayerVoiceIntercomControlFailed");
    }

    // 暂停得时候需要保存当前状态
    @Override
    public void onPause() {
        super.onPause();
        // Only a clip the user left playing is paused. A clip the user paused keeps isStartPlaying
        // false, so onResume does not restart it.
        if (isStartPlaying)
            cuc_player.pause();
    }

    // 返回到这页得时候 要回复当前状态
    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the flag is still set, which matches the pause in onPause.
        if (isStartPlaying)
            cuc_player.play();
    }

    /**
     * One option object is reused for every start. The isLiving value written by the last start
     * decides whether seeking and speed changes apply.
     */
    private PlayerOption paramPlayerOption = new PlayerOption();

    @Override
    public void onCUCPlayerDeviceRecordVideoCtrlFailed(int action, int error_code, String msg) {
        // Device record failures are shown as a toast through mHandler, because this callback may
        // not run on the main thread.
        Message message = new Message();
        message.what = MSG_SHOW_MESSAGE;
        Bundle b = new Bundle();
        b.putString("show_message",
                "onDeviceRecordVideoFailed type=" + action + " code=" + error_code + " message=" + msg);
        message.setData(b);
        mHandler.sendMessageDelayed(message, 0);
    }

    @Override
    public void onCUCPlayerDeviceRecordVideoCtrlSuccess(int action) {
        // Success is shown as a toast through mHandler in the same way as failure.
        Message message = new Message();
        message.what = MSG_SHOW_MESSAGE;
        Bundle b = new Bundle();
        // Only a start adds the player duration to the message.
        if (action == CUCPlayerDeviceRecordControlTypeStart) {
            b.putString("show_message",
                    "onDeviceRecordVideoSuccess type=" + action + " Duration=" + cuc_player.getDuration());
        } else {
            b.putString("show_message", "onDeviceRecordVideoSuccess type=" + action);
        }
        message.setData(b);
        mHandler.sendMessageDelayed(message, 0);
    }

    @SuppressLint("SetTextI18n")
    private void onPlaySpeedButtonClicked(String speedStr) {
        // Speed changes apply only while an on-demand clip is playing. In any other case, nothing
        // changes and the popup stays open.
        if (isStartPlaying && !paramPlayerOption.isLiving) // 正在播放并且是点播
        {
            if (popupWindow != null)
                popupWindow.dismiss();
            play_speed_button.setText("倍速" + speedStr);
            // The label is updated before the rate is matched. A string other than the seven
            // listed would change the label but not the rate.
            if (speedStr.equals("0.25X")) {
                cuc_player.setPlaybackRate((float) 0.25);
            } else if (speedStr.equals("0.5X")) {
                cuc_player.setPlaybackRate((float) 0.5);
            } else if (speedStr.equals("1.0X")) {
                cuc_player.setPlaybackRate((float) 1.0);
            } else if (speedStr.equals("2.0X")) {
                cuc_player.setPlaybackRate((float) 2.0);
            } else if (speedStr.equals("4.0X")) {
                cuc_player.setPlaybackRate((float) 4.0);
            } else if (speedStr.equals("8.0X")) {
                cuc_player.setPlaybackRate((float) 8.0);
            } else if (speedStr.equals("16.0X")) {
                cuc_player.setPlaybackRate((float) 16.0);
            }
        }
    }

    // 三倍速
    private void tripleSpeed() {
        // Builds the popup once, and the speed button reuses it. Each of the seven rows passes a
        // fixed label to onPlaySpeedButtonClicked.
        popupWindow = new PopupWindow(this);
        View pwview = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        popupWindow.setContentView(pwview);
        // Converts 100 dp to pixels for the screen's density, so the popup keeps the same physical
        // width on every screen.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        View up1 = pwview.findViewById(R.id.speedup1);
        View up2 = pwview.findViewById(R.id.speedup2);
        View up3 = pwview.findViewById(R.id.speedup3);
        View up4 = pwview.findViewById(R.id.speedup4);
        View up5 = pwview.findViewById(R.id.speedup5);
        View up6 = pwview.findViewById(R.id.speedup6);
        View up7 = pwview.findViewById(R.id.speedup7);
        // The rows speedup1 to speedup7 map in order to 0.25X, 0.5X, 1.0X, 2.0X, 4.0X, 8.0X and
        // 16.0X.
        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("0.25X");
            }
        });
        up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("0.5X");
            }
        });
        up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("1.0X");
            }
        });
        up4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("2.0X");
            }
        });
        up5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("4.0X");
            }
        });
        up6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("8.0X");
            }
        });
        up7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySpeedButtonClicked("16.0X");
            }
        });
    }

    // 进度条定时器
    private void startProgressTimer() {
        // A second call while a timer is running does nothing, so ticks are never doubled.
        if (procTimer == null) {
            procTimer = new Timer();
            TimerTask proTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
            };
            // The first tick comes after 1000 ms, then one every 500 ms. Each tick only posts a
            // message, and the handler does the work on the main thread.
            procTimer.schedule(proTask, 1000, 500);
        }
    }

    private void stopProgressTimer() {
        if (procTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // the next start creates a fresh timer.
            procTimer.cancel();
            procTimer.purge();
            procTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is routed here, and it closes the screen. onDestroy then
        // stops the timer and the player.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
