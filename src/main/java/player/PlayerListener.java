/*
 * Callbacks reporting success or failure of record-mode playback controls such as seeks.
 */
package player;

public interface PlayerListener {
    void onCUCPlayerDeviceRecordVideoCtrlFailed(int controlType, int errorCode, String errorMessage);

    void onCUCPlayerDeviceRecordVideoCtrlSuccess(int controlType);
}
