// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaMeta (stream metadata read from the native player,
// which cannot run here): a plain stand-in with the member the player SDK reads.
package tv.danmaku.ijk.media.player;

public class IjkMediaMeta {
    public static class IjkStreamMeta {
        public String mType;
    }
}
