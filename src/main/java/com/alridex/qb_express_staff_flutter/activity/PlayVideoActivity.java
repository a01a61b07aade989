/*
 * Shows a screen with a horizontal strip of monitoring devices, an embedded video player, a tabbed
 * pager and a watermark made from the user's name and mobile. onCreate reads the token and user
 * details from the intent, puts the auth headers on a shared OkHttp request builder, initialises
 * the player SDK, then builds the views and loads the device list. When the list loads, the first
 * device is marked and getHttpUrl(0) runs, and a tap on any other device calls getHttpUrl with
 * that position. getHttpUrl chains a channel lookup and a play-URL request, then hands the flv
 * address to onStartPlayButtonClicked. That method starts the player and, for non-live URLs, a
 * timer that posts progress ticks to the main-thread handler.
 */
package com.alridex.qb_express_staff_flutter.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alridex.qb_express_staff_flutter.R;
import com.alridex.qb_express_staff_flutter.adpater.MonitorStoreAdapter;
import com.alridex.qb_express_staff_flutter.adpater.ViewPagerAdapter;
import com.alridex.qb_express_staff_flutter.bean.BaseResponse;
import com.alridex.qb_express_staff_flutter.bean.ChannelInfo;
import com.alridex.qb_express_staff_flutter.bean.DeviceInfo;
import com.alridex.qb_express_staff_flutter.bean.StreamInfo;
import com.alridex.qb_express_staff_flutter.common.ApiFile;
import com.alridex.qb_express_staff_flutter.common.KeyFile;
import com.alridex.qb_express_staff_flutter.utils.HttpUrlUtils;
import com.alridex.qb_express_staff_flutter.view.Watermark;
import com.evberia.cucplayer.CUCPlayer;
import com.evberia.cucplayer.ICUCPlayerListener;
import com.evberia.cucplayer.PlayerOption;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as its own player listener: the CUCPlayer created in onCreate reports errors, recording,
 * snapshot and intercom results back to the callbacks below, most of which only log.
 */
public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener, ICUCPlayerListener {


    /**
     * Tag for the Log lines written by the player callbacks in this class.
     */
    private static String TAG="ECLivePlayer Mainactivity";

    /**
     * Message codes for mHandler: a toast request whose text travels in the "show_message" bundle
     * key, and a progress tick posted by the timer thread.
     */
    private final static int MSG_SHOW_MESSAGE            = 0x01;
    private final static int MESSAGE_SHOW_PROGRESS       = 0x02;

    private CUCPlayer cuc_player;

    private Activity mActivity;

    Gson gson = new Gson();

    /**
     * Bound to the main looper, so the SDK init callback, player callbacks and the timer thread
     * can all post work here that shows toasts or reads the player on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_SHOW_MESSAGE:
                {
                    String show_message = msg.getData().getString("show_message");
                    Toast.makeText(getApplicationContext(),show_message, Toast.LENGTH_LONG).show();
                }
                break;

                case MESSAGE_SHOW_PROGRESS:
                {
                    // Progress is only read while a non-live stream is playing or a local
                    // recording is running. Live streams (rtmp and flv) skip it.
                    if(((isStartPlaying == true) &&(paramPlayerOption.isLiving == false)) ||
                            (isStartLocalRecord == true))
                    {
                        long duration = cuc_player.getDuration();
                        long position = cuc_player.getCurrentPosition();
                        // The duration check keeps the division from dividing by zero; the value
                        // is scaled to thousandths, so a position of 30000 out of a duration of
                        // 120000 gives 250.
                        if(duration > 0)
                        {
                            // 进度
                            long pos = 1000L * position / duration;
                        }
                    }
                }
                break;
            }
        }
    };

    private String userToken;
    private String userName;
    private String userMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {//main入口
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//更改屏幕朝向
        // The "Bearer " prefix is added once here, and the same string goes into the Authorization
        // header and to the pager adapter; a missing extra yields the string "Bearer null".
        userToken = "Bearer " + getIntent().getStringExtra("userToken");
        userName = getIntent().getStringExtra("userName");
        userMobile = getIntent().getStringExtra("userMobile");
        //设置头
        requestBuild.addHeader("Authorization", userToken);
        // Headers go on the shared request builder before any request is built. Every later
        // request is built from this builder (or from a request built by it) with only its URL
        // changed, so all of them carry these headers.
        requestBuild.addHeader("tenant-id", "1");

        //初始化播放器
        CUCPlayer.initCUCPlayer(KeyFile.mCUCPlayerAK, KeyFile.mCUCPlayerSK, "", new CUCPlayer.OnInitSDKListener() {
            @Override
            public void onInitSDKResult(boolean isSuccess, JSONObject jsonObject, JSONObject jsonExtra) {
                // The SDK reports its init result through this listener; on failure the toast is
                // posted through mHandler instead of shown directly, so it reaches the main thread
                // whichever thread calls back.
                if (isSuccess) {
                    //初始化SDK成功
                    LogUtils.d("播放器初始化成功");
                    // 设置FFMPEG的日志级别
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
                } else {
                    //初始化SDK失败
                    LogUtils.d("播放器初始化失败");
                    Message msg = new Message();
                    msg.what = MSG_SHOW_MESSAGE;
                    Bundle bundle = new Bundle();
                    bundle.putString("show_message", "初始化SDK失败，请退出app");
                    msg.setData(bundle);
                    // A zero delay queues the message to run as soon as the main looper reaches
                    // it.
                    mHandler.sendMessageDelayed(msg, 0);
                }
            }
        });

        // Must come before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_playvideo);

        mActivity = this;

        //设置水印
        Watermark.getInstance()
                .setTextSize(14)
                .show(this, userName + "\n" + userMobile);

        //返回
        ImageView backPage = findViewById(R.id.iv_back);
        backPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Assigned before initRecyclerView runs, because that method sets this view's layout
        // manager and adapter.
        mRecyclerView = findViewById(R.id.rv_video);

        TabLayout mTabLayout = findViewById(R.id.tab_video);

        ViewPager mViewPager =findViewById(R.id.vp_video);

        // The pager adapter gets the prefixed token and user details; setupWithViewPager with
        // false does not refresh tabs when the adapter's data changes later.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), userToken, userName, userMobile);

        mViewPager.setAdapter(viewPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager,false);//这个是table和viewpager做关联


        cuc_player = new CUCPlayer();

        // Registered before any start call, so callbacks from the first playback reach this
        // activity.
        cuc_player.setCUCPlayerListener(this);

        // Starts the device-list request; its response arrives asynchronously, so playback can
        // only begin after the player is attached to its frame layout below.
        initRecyclerView();

        FrameLayout parentLayout = findViewById(R.id.player_mainlayout);

        // The player's video view is placed inside the player_mainlayout frame.
        cuc_player.attachFrameLayout(this, parentLayout);
    }

    @Override
    public void onDestroy() {//销毁
        super.onDestroy();
        // Stops the progress timer and releases the player when the screen goes away.
        if (procTimer != null) {
            procTimer.cancel();
        }
        // stop is called whether or not anything was started; the SDK itself is left initialised
        // here.
        cuc_player.stop();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//键盘
        return super.onKeyDown(keyCode, event);
    }

    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

    }

    public void onPrepared(IMediaPlayer mp) {
        Log.e("执行", "onPrepared");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // isStartPlaying is set only after a successful start and never cleared in this class, so
        // once one stream has started every resume calls play.
        if(isStartPlaying == true)
        {
            cuc_player.play();
        }
    }

    public boolean onInfo(IMediaPlayer mp, int what_code, int arg1_code) {
        return false;
    }

    public void onCompletion(IMediaPlayer mp) {

    }
    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: pauses only once a stream has started.
        if(isStartPlaying == true)
        {
            cuc_player.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    //------------------------------------------录像开始/停止----------------------------------------
    private boolean isStartLocalRecord = false;

    @Override
    public void onCUCPlayerDeviceRecordVideoCtrlFailed(int type, int errcode, String errinfo) {
        // Built on the calling thread and shown as a toast on the main thread through mHandler,
        // with the type, error code and message.
        Message msg = new Message();
        msg.what = MSG_SHOW_MESSAGE;
        Bundle bundle = new Bundle();
        bundle.putString("show_message", "onDeviceRecordVideoFailed type=" + type + " code=" + errcode + " message=" + errinfo);
        msg.setData(bundle);
        mHandler.sendMessageDelayed(msg, 0);
    }

    @Override
    public void onCUCPlayerDeviceRecordVideoCtrlSuccess(int type) {
        // Only start success messages include the player's current duration.
        if(type == CUCPlayerDeviceRecordControlTypeStart) {
            Message msg = new Message();
            msg.what = MSG_SHOW_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putString("show_message", "onDeviceRecordVideoSuccess type=" + type + " Duration=" + cuc_player.getDuration());
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, 0);
        } else {
            Message msg = new Message();
            msg.what = MSG_SHOW_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putString("show_message", "onDeviceRecordVideoSuccess type=" + type);
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, 0);
        }
    }

    //------------------------------------------ 对讲开始/停止----------------------------------------

    public void onCUCPlayerVoiceIntercomControlSuccess(int type) {

        Log.i(TAG, "onCUCPlayerVoiceIntercomControlSuccess");
    }

    public void onCUCPlayerVoiceIntercomControlFailed(int type, int errcode, String errinfo) {
        Log.i(TAG, "onCUCPlayerVoiceIntercomControlFailed");
    }

    public void onCUCPlayerSnapshotSuccess() {

    }

    public void onCUCPlayerSnapshotFailed() {
        Log.e(TAG, "onSnapshotFailed");
    }

    /**
     * Static counterpart of CUCPlayer.initCUCPlayer in onCreate, so it acts on the SDK rather than
     * on cuc_player.
     */
    public void uninit()
    {
        CUCPlayer.unInitCUCPlayer();
    }

    public void onCUCPlayerAVRecordBeginSuccess() {
        Log.e(TAG, "onAVRecordBeginSuccess");
    }

    public void onCUCPlayerAVRecordEnd() {
        Log.e(TAG, "onAVRecordEnd");
    }

    public void onCUCPlayerAVRecordBeginFailed() {
        Log.e(TAG, "onAVRecordBeginFailed");
    }

    public boolean onCUCPlayerError(IMediaPlayer mp, int what_code, int arg1_code) {
        // Only logs the two codes and returns false, as onInfo does.
        Log.e(TAG, "onCUCPlayerError what_code=" + what_code + " arg1_code="+arg1_code);

        return false;
    }

    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    public void onSeekComplete(IMediaPlayer mp) {

    }

    /*
     *
     * 获取推流录像
     *
     */
    private RecyclerView mRecyclerView;
    /**
     * One client and one builder are shared by the requests in this screen; the builder keeps the
     * headers added in onCreate, and each caller overwrites its URL before building.
     */
    OkHttpClient client = new OkHttpClient();
    Request.Builder requestBuild = new Request.Builder();
    private MonitorStoreAdapter mMonitorStoreAdapter;

    /**
     * Lays the device strip out horizontally, routes item taps to handleItemClick, and then loads
     * the list.
     */
    private void initRecyclerView() {
        // 1.初始化
        mMonitorStoreAdapter = new MonitorStoreAdapter();
        // 2.创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // 3.设置布局管理
        mRecyclerView.setLayoutManager(layoutManager);
        // 4.设置adapter
        mMonitorStoreAdapter.setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        mRecyclerView.setAdapter(mMonitorStoreAdapter);
        getListData();
    }

    /**
     * Fetches the device list from the base URL plus the list path; a network failure shows a
     * toast, while a non-zero code or an empty list leaves the strip empty with no message.
     */
    private void getListData() {
        LogUtils.d("getListData: ");
        requestBuild.url(HttpUrlUtils.getInstance().getBaseUrl() + ApiFile.playVideoListData);
        Request request = requestBuild.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "网络请求出错", Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; reading bytes consumes the body, so it is
                // read once and then decoded as UTF-8.
                ResponseBody body = response.body();
                byte[] b = body != null ? body.bytes() : null;
                String result = new String(b, StandardCharsets.UTF_8);
                LogUtils.d("requestDeviceList" + result);
                Type jsonType = new TypeToken<BaseResponse<List<DeviceInfo>>>() {
                }.getType();
                BaseResponse<List<DeviceInfo>> deviceResult = gson.fromJson(result, jsonType);
                // Needs code 0 and a non-empty list; the empty check also guards the get(0) below.
                if (deviceResult.getCode() == 0 && deviceResult.getData() != null && !deviceResult.getData().isEmpty()) {
                    runOnUiThread(() -> {
                        //设置默认点击
                        deviceResult.getData().get(0).setClick(true);
                        mMonitorStoreAdapter.setNewData(deviceResult.getData());
                        //拿到推流地址
                        getHttpUrl(0);
                    });
                }

            }
        });
    }

    /**
     * Looks up the device id from the adapter at position, so it runs on the main thread after the
     * list is set; then chains a channel request and a play-URL request before playback starts on
     * the main thread.
     */
    public void getHttpUrl(int position) {
        String deviceLogin = mMonitorStoreAdapter.getData().get(position).getDeviceId();

        // The device id is appended directly as the deviceId query parameter of the channel
        // lookup.
        requestBuild.url(HttpUrlUtils.getInstance().getBaseUrl() + ApiFile.queryChannel + "?deviceId=" + deviceLogin);
        Request request = requestBuild.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "网络请求出错", Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                byte[] b = body != null ? body.bytes() : null;
                String result = new String(b, StandardCharsets.UTF_8);
                Type jsonType = new TypeToken<BaseResponse<List<ChannelInfo>>>() {
                }.getType();
                LogUtils.d("getDeviceId" + result);
                BaseResponse<List<ChannelInfo>> baseResult = gson.fromJson(result, jsonType);
                // Needs code 0 and non-null data; an empty list falls through the loop with no
                // match and returns.
                if (baseResult.getCode() ==0&&baseResult.getData()!=null){
                    //获取channelCodeId
                    ChannelInfo mChannelInfo = null;
                    // Takes the first channel whose device id equals the requested one; for
                    // channels of devices A, B, B it picks the first B.
                    for (int i = 0;i< baseResult.getData().size();i++){
                        ChannelInfo channelInfo = baseResult.getData().get(i);
                        if (deviceLogin.equals(channelInfo.getDeviceId())){
                            mChannelInfo = channelInfo;
                            break;
                        }
                    }
                    // With no matching channel nothing plays and no message is shown.
                    if (mChannelInfo==null) return;
                    String channelCodeId = mChannelInfo.getChannelCodeId();
                    // Built from the channel request, so it carries the headers set in onCreate
                    // without touching the shared builder, which a tap may be changing meanwhile.
                    Request playUrlRequest = request.newBuilder().url(HttpUrlUtils.getInstance().getBaseUrl() + ApiFile.getPlayUrl + "?deviceId=" + deviceLogin + "&channelCodeId=" + channelCodeId).build();
                    client.newCall(playUrlRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "网络请求出错", Toast.LENGTH_LONG).show());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            byte[] b = body != null ? body.bytes() : null;
                            String result = new String(b, StandardCharsets.UTF_8);
                            Type jsonType = new TypeToken<BaseResponse<StreamInfo>>() {
                            }.getType();
                            LogUtils.d("getPlayUrl" + result);
                            BaseResponse<StreamInfo> streamResult = gson.fromJson(result, jsonType);
                            // Only the flv address is used; onStartPlayButtonClicked decides from
                            // its form whether it is a live stream.
                            if (streamResult.getCode() == 0 && streamResult.getData() != null) {
                                runOnUiThread(() -> {
                                    //拿到推流地址
                                    onStartPlayButtonClicked(streamResult.getData().getFlv(),position);
                                });
                            }

                        }
                    });
                }



            }
        });
    }

    /**
     * Starts at 0 to match the first item marked in getListData.
     */
    private int lastPosition = 0;

    /**
     * Ignores positions outside the list and taps on the selected item. Otherwise it moves the
     * highlight and requests that device's stream. For example, with item 0 selected, tapping item
     * 2 clears 0, marks 2, refreshes both rows, sets lastPosition to 2 and calls getHttpUrl(2);
     * tapping 2 again does nothing.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int
            position) {
        List<DeviceInfo> data = mMonitorStoreAdapter.getData();
        if (data == null || position < 0 || position >= data.size()) {
            return;
        }
        if (position != lastPosition) {
            // -1 stands for no selected item, in which case there is no highlight to clear.
            if (lastPosition != -1) {
                data.get(lastPosition).setClick(false);
                adapter.notifyItemChanged(lastPosition);
            }
            data.get(position).setClick(true);
            adapter.notifyItemChanged(position);
            lastPosition = position;
            getHttpUrl(position);
        }
    }

    //----------------------------------------开始播放/停止播放----------------------------------------

    protected  boolean isStartPlaying = false;
    /**
     * One option object is reused for every start; the fields set in onStartPlayButtonClicked
     * overwrite the values from the previous stream.
     */
    private PlayerOption paramPlayerOption = new PlayerOption();
    /*
     *
     * StartPlayButtonClicked
     *
     */

    private void onStartPlayButtonClicked(String realUrl, int position)
    {
        boolean isLive = false;

        if(realUrl != null)
        {
            if(realUrl.startsWith("rtmp://") ||
                    (realUrl.startsWith("http://") && (realUrl.indexOf(".flv") > 0)) ||
                    realUrl.startsWith("https://") && (realUrl.indexOf(".flv") > 0))
            {
                isLive = true;
            }
        }

        // The progress handler reads this flag to skip live streams.
        paramPlayerOption.isLiving = isLive;

        // 启动时需要上报的用户id和终端id
        paramPlayerOption.reportUserId = "reportUserId";
        paramPlayerOption.reportDeviceId = "reportDeviceId";

        // On failure isStartPlaying, lastPosition and the timer are left as they were.
        if(cuc_player.start(realUrl, paramPlayerOption) == false) {
            Log.e(TAG, "播放失败");

            return;
        }
        isStartPlaying = true;

        // This is the exact negation of the live test above, null included. So the progress
        // timer starts only for non-live URLs.
        if(realUrl == null || !(realUrl.startsWith("rtmp://") ||
                (realUrl.startsWith("http://") && (realUrl.indexOf(".flv") > 0)) ||
                (realUrl.startsWith("https://") && (realUrl.indexOf(".flv") > 0))))
        {
            startProgressTimer();
        }
        // Also covers the path from getListData, where handleItemClick never set the position.
        lastPosition = position;
    }

    private Timer procTimer = null;

    private void startProgressTimer()
    {
        // The timer is created only once; later non-live starts reuse the running timer, and only
        // onDestroy cancels it.
        if (procTimer == null) {
            procTimer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so it only posts a tick and leaves
                    // the player read to the main-thread handler.
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
            };

            // First tick after 1000 ms, then one every 500 ms.
            procTimer.schedule(task, 1000, 500);
        }
    }
}
