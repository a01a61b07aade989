/*
 * Gathers several small factories and services behind one class. Static helpers keep a min-heap of
 * watched timeouts ordered by absolute wake time and tell a waiting thread whether to wait again,
 * exit when idle, or handle an expired node. MediaCodec instances are created, configured and
 * started into a synchronous adapter that releases the codec if any step fails. Subtitle MIME
 * types map to parser instances, to replacement behaviour values and to a support check that cover
 * the same nine types. The rest covers a GIF byte encoder, a one-time clock offset setup, a
 * phantom-reference cleaner with its own drainer thread, and trivial identity, empty-iterator and
 * map constructors.
 */
package app.codec;

import adapter.SyncCodecAdapter;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Path;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;

import chunk.ChunkIterator;

import cleanup.PhantomEntry;
import cleanup.ReferenceCleaner;

import clock.Initializer;
import clock.TimeSource;

import collections.ArrayCopies;

import common.StringUtil;
import common.TrackFormat;

import components.ComponentProvider;
import components.ComponentRegistry;

import config.CodecConfiguration;

import core.CodecCallback;
import core.IndexedParser;

import dvb.DvbSubParser;

import factory.InstanceConstructor;

import function.Mapper;

import gif.GifImage;

import io.BufferFiles;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import lifecycle.LifecycleHook;

import load.EncodeMode;
import load.EncodeOptions;
import load.FileEncoder;

import mediacodec.CodecAdapter;
import mediacodec.CodecAdapterFactory;
import mediacodec.CodecInfo;

import mp4vtt.Mp4VttSubParser;

import resource.ResourceHolder;

import runner.QueueDrainer;

import shared.TypedParser;
import shared.VobsubSubParser;

import ssa.SsaSubParser;

import subrip.SubripSubParser;

import subtitle.SubtitleParser;
import subtitle.SubtitleParserFactory;

import support.WatchdogThread;

import tasks.CleanupAction;

import timeout.WatchedTimeout;

import timing.ClockState;

import ttml.TtmlSubParser;

import tx3g.Tx3gSubParser;

import util.Logger;
import util.MinHeap;
import util.ParsableBytes;
import util.Platform;

import vobsub.VobsubCueBuilder;

/**
 * Implements ten interfaces at once, and it declares no fields, so one instance can serve all of
 * them without shared state.
 */
public class MediaDecoderFactory implements ChunkIterator, SubtitleParserFactory, Mapper, ComponentProvider, CodecAdapterFactory, InstanceConstructor, FileEncoder, TimeSource, Initializer, LifecycleHook {

    /**
     * Gives the node an absolute timeoutAt and inserts it into the shared heap. A null head
     * triggers creating the head node and starting a new daemon watchdog thread before the insert.
     */
    public static final void scheduleTimeout(WatchedTimeout node, long timeoutNanos, boolean hasDeadline) {
        if (WatchedTimeout.head == null) {
            WatchedTimeout.head = new WatchedTimeout();
            Thread thread = new WatchdogThread("Okio Watchdog");
            thread.setDaemon(true);
            thread.start();
        }
        long nanoTime = System.nanoTime();
        // With both a timeout and a deadline, the earlier wins: now=100, timeoutNanos=50 and a
        // deadline at 130 give min(50, 30) + 100 = 130.
        if (timeoutNanos != 0L && hasDeadline) {
            node.timeoutAt = Math.min(timeoutNanos, node.deadlineNanoTime() - nanoTime) + nanoTime;
        } else if (timeoutNanos != 0L) {
            node.timeoutAt = nanoTime + timeoutNanos;
        } else {
            // Neither a timeout nor a deadline leaves nothing to watch, so the call fails.
            if (!hasDeadline) {
                throw new AssertionError();
            }
            node.timeoutAt = node.deadlineNanoTime();
        }
        MinHeap queue = WatchedTimeout.queue;
        // The size is raised before inserting, so it is also the slot the new node starts in; the
        // heap is 1-based and slot 1 holds the earliest node.
        int size = queue.size + 1;
        queue.size = size;
        WatchedTimeout[] elements = (WatchedTimeout[]) queue.elements;
        // Grow the backing array when it is full.
        if (size == elements.length) {
            WatchedTimeout[] grown = new WatchedTimeout[size * 2];
            ArrayCopies.copyInto(0, 0, 14, elements, grown);
            queue.elements = grown;
        }
        queue.siftUp(size, node);
        // Wake the watchdog when the new node became the earliest one.
        if (node.heapIndex == 1) {
            WatchedTimeout.condition.signal();
        }
    }

    /**
     * Returns the expired node after removing it from the heap and setting its state to 2, returns
     * null when it only waited and the caller should call again, and returns the head node only
     * when the heap stayed empty for a whole idle period.
     */
    public static WatchedTimeout awaitTimeout() throws InterruptedException {
        MinHeap queue = WatchedTimeout.queue;
        WatchedTimeout first = ((WatchedTimeout[]) queue.elements)[1];
        if (first == null) {
            long startNanos = System.nanoTime();
            WatchedTimeout.condition.await(WatchedTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            // Both checks are needed: a node may have been added while waiting, and await can
            // return early on a signal, so the elapsed time is measured again.
            if (((WatchedTimeout[]) queue.elements)[1] == null && System.nanoTime() - startNanos >= WatchedTimeout.idleTimeoutNanos) {
                return WatchedTimeout.head;
            }
            return null;
        }
        long nanoTime = System.nanoTime();
        // Example: timeoutAt 1,000,000 and now 400,000 waits 600,000 ns and then returns null,
        // because a newly scheduled earlier node may have signalled the wait.
        long waitNanos = first.timeoutAt - nanoTime;
        if (waitNanos > 0L) {
            WatchedTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        queue.remove(first);
        first.state = 2;
        return first;
    }

    /**
     * Creates the codec purely by the name stored in CodecInfo, inside a trace section labelled
     * createCodec: plus that name.
     */
    public static MediaCodec createCodec(CodecConfiguration configuration) throws IOException {
        String name = ((CodecInfo) configuration.codecInfo).name;
        Trace.beginSection("createCodec:" + name);
        MediaCodec codec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return codec;
    }

    /**
     * Builds a path with one straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }

    @Override
    public SubtitleParser createParser(TrackFormat format) {
        String mimeType = format.mimeType;
        if (mimeType != null) {
            List initData = format.initData;
            switch (mimeType) {
                case "application/dvbsubs":
                    return new DvbSubParser(initData);
                case "application/pgs":
                    return new TypedParser(1);
                case "application/x-mp4-vtt":
                    return new Mp4VttSubParser(0);
                case "text/vtt":
                    return new IndexedParser(4);
                case "application/x-quicktime-tx3g":
                    return new Tx3gSubParser(initData);
                case "text/x-ssa":
                    return new SsaSubParser(initData);
                case "application/vobsub":
                    {
                        VobsubSubParser parser = new VobsubSubParser();
                        parser.scratch = new ParsableBytes();
                        parser.inflated = new ParsableBytes();
                        VobsubCueBuilder cueBuilder = new VobsubCueBuilder();
                        parser.cueBuilder = cueBuilder;
                        // The first initData entry is read as UTF-8 IDX text; only lines starting
                        // with palette: or size: are used, and other lines are ignored.
                        String idx = new String((byte[]) initData.get(0), StandardCharsets.UTF_8).trim();
                        String deviceInfo = Platform.deviceInfo;
                        for (String line : idx.split("\\r?\\n", -1)) {
                            if (line.startsWith("palette: ")) {
                                // Entries are comma-separated hex values, so palette: ff0000,
                                // 00ff00 gives {0xff0000, 0x00ff00}.
                                String[] colors = line.substring(9).split(",", -1);
                                cueBuilder.palette = new int[colors.length];
                                for (int i = 0; i < colors.length; i++) {
                                    int[] palette = cueBuilder.palette;
                                    String color = colors[i].trim();
                                    int value = 0;
                                    try {
                                        value = Integer.parseInt(color, 16);
                                    } catch (RuntimeException e) {
                                        // Unparsable palette entries stay 0.
                                    }
                                    palette[i] = value;
                                }
                            } else if (line.startsWith("size: ")) {
                                // size: 720x576 gives a 720 by 576 plane; hasPlane is set only
                                // when both numbers parse, and anything not split into exactly two
                                // parts leaves the plane untouched.
                                String[] dimensions = line.substring(6).trim().split("x", -1);
                                if (dimensions.length == 2) {
                                    try {
                                        cueBuilder.planeWidth = Integer.parseInt(dimensions[0]);
                                        cueBuilder.planeHeight = Integer.parseInt(dimensions[1]);
                                        cueBuilder.hasPlane = true;
                                    } catch (RuntimeException e) {
                                        Logger.warn("VobsubParser", "Parsing IDX failed", e);
                                    }
                                }
                            }
                        }
                        return parser;
                    }
                case "application/x-subrip":
                    return new SubripSubParser();
                case "application/ttml+xml":
                    return new TtmlSubParser();
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(StringUtil.concat("Unsupported MIME type: ", mimeType));
    }

    /**
     * Together with getLastPosition and next, this makes the class an iterator with no chunks:
     * next is false and both position getters throw.
     */
    @Override
    public long getPosition() {
        throw new NoSuchElementException();
    }

    @Override
    public void initClock() {
        synchronized (ClockState.lock) {
            Object stateLock = ClockState.stateLock;
            synchronized (stateLock) {
                if (ClockState.initialized) {
                    return;
                }
            }
            long offset = ClockState.computeOffset();
            synchronized (stateLock) {
                SystemClock.elapsedRealtime();
                // The offset is stored before the flag becomes true, under the same lock, so a
                // reader that sees the flag under stateLock also sees the offset.
                ClockState.offset = offset;
                ClockState.initialized = true;
            }
            return;
        }
    }

    @Override
    public long getLastPosition() {
        throw new NoSuchElementException();
    }

    @Override
    public void release() {
    }

    @Override
    public int getCueReplacementBehavior(TrackFormat format) {
        String mimeType = format.mimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                    return 1;
                case "application/vobsub":
                    return 2;
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(StringUtil.concat("Unsupported MIME type: ", mimeType));
    }

    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public boolean encode(Object data, File file, EncodeOptions options) {
        GifImage gif = (GifImage) ((ResourceHolder) data).get();
        try {
            BufferFiles.writeToFile(gif.state.frameLoader.decoder.buffer.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            // Failure is reported through the return value and is only logged when that tag
            // allows warnings.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public CodecAdapter createAdapter(CodecConfiguration configuration) throws IOException {
        MediaCodec codec = null;
        try {
            codec = createCodec(configuration);
            Trace.beginSection("configureCodec");
            Surface surface = (Surface) configuration.surface;
            // Configures the codec with a detached surface (API 35+).
            int flags = (surface != null || !((CodecInfo) configuration.codecInfo).detachedSurfaceSupported || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) ? 0 : MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE;
            codec.configure((MediaFormat) configuration.mediaFormat, surface, (MediaCrypto) configuration.crypto, flags);
            Trace.endSection();
            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();
            // The adapter takes over the started codec together with the configuration's callback.
            return new SyncCodecAdapter(codec, (CodecCallback) configuration.callback);
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            throw e;
        }
    }

    @Override
    public boolean supportsFormat(TrackFormat format) {
        // Objects.equals makes a null MIME type return false instead of throwing; the list matches
        // the types that createParser accepts.
        String mimeType = format.mimeType;
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt")
                || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip")
                || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs")
                || Objects.equals(mimeType, "application/vobsub") || Objects.equals(mimeType, "application/dvbsubs")
                || Objects.equals(mimeType, "application/ttml+xml");
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public Object create(ComponentRegistry registry) {
        ReferenceCleaner cleaner = new ReferenceCleaner();
        CleanupAction action = new CleanupAction(1);
        ReferenceQueue referenceQueue = cleaner.queue;
        Set references = cleaner.references;
        references.add(new PhantomEntry(cleaner, referenceQueue, references, action));
        QueueDrainer drainer = new QueueDrainer(referenceQueue, 3, references);
        Thread thread = new Thread(drainer, "MlKitCleaner");
        thread.setDaemon(true);
        thread.start();
        return cleaner;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES makes the returned package info carry its signatures; an unknown package
        // name throws NameNotFoundException.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public Object construct() {
        return new TreeMap<>();
    }

    @Override
    public EncodeMode getEncodeStrategy(EncodeOptions options) {
        return EncodeMode.SOURCE;
    }
}
