// Stand-in for the SurfaceView render view the player SDK bundles with ijkplayer
// (tv.danmaku.ijk.media.player.media.SurfaceRenderView), the view a native media player draws into, which cannot run
// here: a plain stand-in. It passes its surface's callbacks on to the registered render callbacks, binding a media
// player to its SurfaceHolder.
package tv.danmaku.ijk.media.player.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final List<IRenderCallback> mRenderCallbacks = new ArrayList<>();

    private final ISurfaceHolder mHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null)
                mp.setDisplay(getHolder());
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                for (IRenderCallback callback : mRenderCallbacks)
                    callback.onSurfaceCreated(mHolder, 0, 0);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                for (IRenderCallback callback : mRenderCallbacks)
                    callback.onSurfaceChanged(mHolder, format, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                for (IRenderCallback callback : mRenderCallbacks)
                    callback.onSurfaceDestroyed(mHolder);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mRenderCallbacks.add(callback);
    }
}
