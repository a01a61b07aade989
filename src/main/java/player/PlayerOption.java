/*
 * Per-playback settings that start and the report headers read; live is the default.
 */
package player;

public final class PlayerOption {
    public boolean isLive = true;
    public String userId = "";
    public String deviceId = "";
}
