// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IjkMediaFormat (a track format of the native player,
// which cannot run here): a plain stand-in; its stream metadata holds no numbers, so every integer reads 0.
package tv.danmaku.ijk.media.player.misc;

import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class IjkMediaFormat implements IMediaFormat {
    public final IjkMediaMeta.IjkStreamMeta mMediaFormat;

    public IjkMediaFormat(IjkMediaMeta.IjkStreamMeta streamMeta) {
        mMediaFormat = streamMeta;
    }

    @Override
    public int getInteger(String name) {
        return 0;
    }
}
