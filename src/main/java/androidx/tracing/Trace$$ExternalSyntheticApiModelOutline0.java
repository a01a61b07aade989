/*
 * Static helpers that each make one Android framework call: opening a MediaMuxer on a file
 * descriptor, reading a DrawerLayout's root window insets, building touch delegate info from an
 * area map, and setting the content MIME types an EditorInfo accepts.
 */
package androidx.tracing;

import android.media.MediaMuxer;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Any IOException from the MediaMuxer constructor propagates unchanged to the caller.
     */
    public static MediaMuxer m(FileDescriptor fileDescriptor, int outputFormat) throws IOException {
        return new MediaMuxer(fileDescriptor, outputFormat);
    }

    public static WindowInsets m(DrawerLayout layout) {
        return layout.getRootWindowInsets();
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map areas) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(areas);
    }

    /**
     * Overwrites whatever contentMimeTypes value the EditorInfo held before.
     */
    public static void m(EditorInfo info, String[] contentMimeTypes) {
        info.contentMimeTypes = contentMimeTypes;
    }
}
