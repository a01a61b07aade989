// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer, a native media player (with the player SDK
// vendor's snapshot/recorder additions) that cannot run here: a plain stand-in with the members its callers use.
// It keeps only its display and whether it was started; with no native decoder nothing is ever
// prepared, played, captured or recorded, so it fires no listener and reports no position, frame or traffic.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_INFO = 4;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private SurfaceHolder mSurfaceHolder;
    private boolean mStarted;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // there are no native libraries to load here
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }

    @Override
    public void setDataSource(String path) throws IOException {
    }

    @Override
    public void prepareAsync() {
        // no native decoder: the source is never opened, so onPrepared never comes
    }

    @Override
    public void start() {
        mStarted = true;
    }

    @Override
    public void stop() {
        mStarted = false;
    }

    @Override
    public void pause() {
        mStarted = false;
    }

    @Override
    public void release() {
        mStarted = false;
        mSurfaceHolder = null;
    }

    @Override
    public boolean isPlaying() {
        return false; // nothing is decoded, so nothing plays
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        // nothing is open to seek in
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    public void setSpeed(float speed) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public long getTrafficStatisticByteCount() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return new IjkTrackInfo[0];
    }

    public long getCurrentPacketTotalSize() {
        return 0;
    }

    public int getRecorderStatus() {
        return 0; // not recording
    }

    public int getCurrentFrame(String path) {
        return 0; // no frame decoded, no file written
    }

    public void startRecorder(String path) {
        // no stream is decoded, so nothing is recorded
    }

    public void stopRecorder() {
        // nothing is being recorded
    }
}
