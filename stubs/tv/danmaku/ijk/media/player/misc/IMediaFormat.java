// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IMediaFormat (a track format of the native player,
// which cannot run here): a plain stand-in with the member the player SDK calls.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    int getInteger(String name);
}
