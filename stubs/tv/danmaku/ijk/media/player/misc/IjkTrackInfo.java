// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IjkTrackInfo (a track of the native player, which cannot
// run here): a plain stand-in with the member the player SDK calls.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
    private final IMediaFormat mFormat;

    public IjkTrackInfo(IMediaFormat format) {
        mFormat = format;
    }

    public IMediaFormat getFormat() {
        return mFormat;
    }
}
