package player;

public abstract interface PlayerListener {
    public abstract void onCUCPlayerDeviceRecordVideoCtrlFailed(int paramInt1, int paramInt2, String paramString);

    void onCUCPlayerDeviceRecordVideoCtrlSuccess(int paramInt);
}
