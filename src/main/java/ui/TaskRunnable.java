/*
 * Packs one of several unrelated deferred actions into a Runnable: the kind chosen at construction
 * picks which branch run executes and how the stored target is cast, so kind and target must
 * match. Branches show a toolbar overflow menu, request two authorizations and report them to a
 * listener, drive one frame of edge auto-scrolling and repost itself, start or disconnect sign-in
 * work, post a status event, end codec input, or release a recorder.
 */
package ui;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

import com.contrarywind.view.WheelView;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import client.ClientHolder;
import task.TaskCallback;
import core.ViewPropertyHolder;
import sdk.CucPlayer;
import sdk.InitSdkListener;
import scroll.EdgeScroller;
import scroll.ScrollState;
import status.StatusEvent;
import logging.Logger;
import signin.SignInOwner;
import signin.SignInTask;
import signin.SignOutTask;
import media.CodecHolder;
import media.Recorder;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; 0 to 8 have their own cases and every other value falls to the
     * default recorder release.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((Toolbar) target).showOverflowMenu();
                return;
            case 1:
                // Requests live and recorded preview authorization, then reports the result
                try {
                    // Both authorization calls send this same empty JSON body; a response without
                    // an integer code field throws JSONException, which skips the listener call
                    // entirely.
                    JSONObject request = new JSONObject();
                    String key = CucPlayer.key;
                    String secret = CucPlayer.secret;
                    JSONObject liveResult = CucPlayer.postJson("https://gateway.cucloud.cn/vsuap-sdk/v1/auth/livePreview", key, secret, request, 5000);
                    if (liveResult.getInt("code") == 200) {
                        CucPlayer.liveAllowed = true;
                    } else {
                        Log.e("e", "直播授权失败");
                        CucPlayer.liveAllowed = false;
                    }
                    JSONObject recordResult = CucPlayer.postJson("https://gateway.cucloud.cn/vsuap-sdk/v1/auth/recordPreview", CucPlayer.key, CucPlayer.secret, request, 5000);
                    if (recordResult.getInt("code") == 200) {
                        CucPlayer.recordAllowed = true;
                    } else {
                        Log.e("e", "点播授权失败");
                        CucPlayer.recordAllowed = false;
                    }
                    // initialized is only ever set true here, so success on either channel is
                    // enough, and failure on both leaves whatever value it already held.
                    if (CucPlayer.liveAllowed || CucPlayer.recordAllowed) {
                        CucPlayer.initialized = true;
                    }
                    ((InitSdkListener) target).onInitSDKResult(CucPlayer.initialized, liveResult, recordResult);
                    return;
                } catch (JSONException e) {
                    Log.e("e", "InitSDK is JSONException.");
                    return;
                }
            case 2:
                EdgeScroller edgeScroller = (EdgeScroller) target;
                if (edgeScroller.running) {
                    // needsStart seeds timing once per scroll: an endTime of -1 marks that no stop
                    // has been requested, and lastTime becomes the reference for the first elapsed
                    // interval.
                    if (edgeScroller.needsStart) {
                        edgeScroller.needsStart = false;
                        ScrollState scrollState = edgeScroller.state;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.startTime = currentAnimationTimeMillis;
                        scrollState.endTime = -1L;
                        scrollState.lastTime = currentAnimationTimeMillis;
                        scrollState.scale = 0.5f;
                    }
                    ScrollState state = edgeScroller.state;
                    // Scrolling goes on while no end is set or the end plus duration has not
                    // passed, and the scroller still reports it can move; otherwise running is
                    // cleared and no new frame is posted.
                    if ((state.endTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= state.endTime + state.duration) && edgeScroller.canScroll()) {
                        View view = edgeScroller.view;
                        if (edgeScroller.needsCancel) {
                            edgeScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // ACTION_CANCEL is sent once, so the view abandons the touch gesture it
                            // was tracking.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(event);
                            event.recycle();
                        }
                        // A lastTime of 0 is treated as scrolling never having been started and
                        // raises an exception instead of computing a delta.
                        if (state.lastTime != 0) {
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float interpolate = state.interpolate(now);
                            long elapsed = now - state.lastTime;
                            state.lastTime = now;
                            // Scroll speed follows 4t - 4t^2 of the interpolated value
                            int deltaY = (int) (((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * elapsed * state.multiplier);
                            edgeScroller.list.scrollListBy(deltaY);
                            WeakHashMap viewMap = ViewPropertyHolder.viewMap;
                            // Reposting this same runnable runs the next frame on the view's next
                            // animation tick, which is what keeps the scroll going.
                            view.postOnAnimation(this);
                            return;
                        }
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    // Once running is false, any frame that still arrives returns at once.
                    edgeScroller.running = false;
                    return;
                }
                return;
            case 3:
                WheelView wheelView = (WheelView) target;
                wheelView.e.j(wheelView.c());
                return;
            case 4:
                ((SignInTask) target).start();
                return;
            case 5:
                // The holder's client is cast to SignInTask, and its logger disconnects with a
                // reason naming the logger's runtime class.
                Logger logger = ((SignInTask) ((ClientHolder) target).client).logger;
                logger.disconnect(logger.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 6:
                ((SignOutTask) target).eventHandler.post(new StatusEvent(4));
                return;
            case 7:
                throw null;
            case 8:
                MediaCodec mediaCodec = ((CodecHolder) target).state.codec;
                // With no codec present there is no input to end, so the call does nothing.
                if (mediaCodec != null) {
                    mediaCodec.signalEndOfInputStream();
                    return;
                }
                return;

            // Any kind outside 0 to 8 releases the recorder; an exception from release is
            // swallowed, so run never fails on this path.
            default:
                try {
                    ((Recorder) target).release();
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

    /**
     * The owner argument is not stored; the callback becomes the target and kind is fixed at 7.
     */
    public TaskRunnable(SignInOwner owner, TaskCallback callback) {
        this.kind = 7;
        this.target = callback;
    }
}
