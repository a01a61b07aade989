// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader (loader of the native libraries, which do not
// exist here): a plain stand-in, the type only.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
