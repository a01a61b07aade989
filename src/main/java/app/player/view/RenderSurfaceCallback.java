/*
 * Forwards SurfaceHolder lifecycle events from the owning view to each registered render callback
 * whose player draws into that same view. On creation it builds one SurfaceBinding and gives it,
 * with its holder, to every matching player's media player. On destruction it clears the binding
 * and detaches the display, and a size change only records state. Players bound to another view
 * are logged and skipped.
 */
package app.player.view;

import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import binding.SurfaceBinding;

import player.CucPlayer;
import player.SurfaceHolderCallback;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class RenderSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * Each callback rewrites holder and surfaceValid; surfaceValid becomes true only after
     * surfaceChanged, not on creation.
     */
    public SurfaceHolder holder;
    public boolean surfaceValid;
    /**
     * Held weakly so this callback does not keep the view alive; once the reference is cleared the
     * owner is null, which matches only players whose surfaceView is also null.
     */
    public WeakReference<ScalableSurfaceView> ownerRef;
    /**
     * Only the keys are used. Iterating a ConcurrentHashMap does not throw when callbacks are
     * added or removed at the same time.
     */
    public ConcurrentHashMap renderCallbacks;

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
        this.surfaceValid = true;
        ScalableSurfaceView ownerView = ownerRef.get();
        Iterator it = renderCallbacks.keySet().iterator();
        while (it.hasNext()) {
            SurfaceHolderCallback renderCallback = (SurfaceHolderCallback) it.next();
            if (ownerView != renderCallback.player.surfaceView) {
                Log.e("e", "onSurfaceChanged: unmatched render callback\n");
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        this.surfaceValid = false;
        SurfaceBinding binding = new SurfaceBinding(ownerRef.get(), 4, this.holder);
        Iterator it = renderCallbacks.keySet().iterator();
        while (it.hasNext()) {
            SurfaceHolderCallback renderCallback = (SurfaceHolderCallback) it.next();
            ScalableSurfaceView ownerView = (ScalableSurfaceView) binding.view;
            CucPlayer surfacePlayer = renderCallback.player;
            if (ownerView != surfacePlayer.surfaceView) {
                Log.e("e", "onSurfaceCreated: unmatched render callback\n");
                continue;
            }
            surfacePlayer.surfaceBinding = binding;
            IjkMediaPlayer mediaPlayer = surfacePlayer.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay((SurfaceHolder) binding.holder);
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        this.surfaceValid = false;
        ScalableSurfaceView ownerView = ownerRef.get();
        Iterator it = renderCallbacks.keySet().iterator();
        while (it.hasNext()) {
            CucPlayer surfacePlayer = ((SurfaceHolderCallback) it.next()).player;
            if (ownerView != surfacePlayer.surfaceView) {
                Log.e("e", "onSurfaceDestroyed: unmatched render callback\n");
                continue;
            }
            surfacePlayer.surfaceBinding = null;
            IjkMediaPlayer mediaPlayer = surfacePlayer.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
