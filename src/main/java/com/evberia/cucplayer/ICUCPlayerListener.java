/*
 * Declares the callbacks a CUCPlayer user implements. They cover IMediaPlayer playback events,
 * snapshots, cloud-storage recording control, local audio/video recording and voice intercom. The
 * int constants are the control-type codes passed back through the matching success and failure
 * callbacks, so a single callback pair serves every kind of control request.
 */
package com.evberia.cucplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * CUCPlayer回调接口
 */
public interface ICUCPlayerListener {
    void onSeekComplete(IMediaPlayer mp); //Seek完成时触发

    void onPrepared(IMediaPlayer mp); //准备就绪时触发

    void onBufferingUpdate(IMediaPlayer mp, int percent);//缓冲更新时触发

    void onCompletion(IMediaPlayer mp);//流播放完成

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);//分辨率变化时触发

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    boolean onCUCPlayerError(IMediaPlayer mp, int what, int extra);//异常时触发

    void onCUCPlayerSnapshotSuccess(); //CUCPlayer截图成功

    void onCUCPlayerSnapshotFailed(); //CUCPlayer截图失败

    /**
     * The record control codes below are the controlType values given to
     * onCUCPlayerDeviceRecordVideoCtrlSuccess and onCUCPlayerDeviceRecordVideoCtrlFailed. Zero
     * means no control type.
     */
    int CUCPlayerDeviceRecordControlTypeNone = 0;
    int CUCPlayerDeviceRecordControlTypeStart = 1; //开始云存储录像
    int CUCPlayerDeviceRecordControlTypeStop = 2; //结束云存储录像
    int CUCPlayerDeviceRecordControlTypeSeekForward = 3; //向前跳转
    int CUCPlayerDeviceRecordControlTypeSeekBackward = 4; //向后跳转
    int CUCPlayerDeviceRecordControlTypeSetSpeed = 5; //设置回放速度
    int CUCPlayerDeviceRecordControlTypePlay = 6; //播放
    int CUCPlayerDeviceRecordControlTypePause = 7; //暂停

    void onCUCPlayerDeviceRecordVideoCtrlSuccess(int controlType); //CUCPlayer开始（暂停，播放，快进，快退，设置播放速度）云存储录像成功

    void onCUCPlayerDeviceRecordVideoCtrlFailed(int controlType, int errorCode, String errorMessage); //CUCPlayer开始（暂停，播放，快进，快退，设置播放速度）云存储录像失败

    void onCUCPlayerAVRecordBeginSuccess(); //CUCPlayer开始av录像成功

    void onCUCPlayerAVRecordBeginFailed(); //CUCPlayer开始av录像失败

    void onCUCPlayerAVRecordEnd(); //CUCPlayerav录像完成

    /**
     * The voice intercom codes below are the controlType values given to
     * onCUCPlayerVoiceIntercomControlSuccess and onCUCPlayerVoiceIntercomControlFailed. They use
     * their own numbering, which starts again at zero, so they must not be mixed with the record
     * control codes.
     */
    int CUCPlayerVoiceIntercomControlTypeNone = 0;
    int CUCPlayerVoiceIntercomControlTypeStart = 1; //开始语音对讲
    int CUCPlayerVoiceIntercomControlTypeStop = 2; //结束语音对讲
    int CUCPlayerVoiceIntercomControlTypeWebsocketOpen = 3; //websocket_open处理成功回调
    int CUCPlayerVoiceIntercomControlTypeWebsocketClose = 4; //websocket_close接收处理成功回调
    int CUCPlayerVoiceIntercomControlTypeWebsocketError = 5; //websocket_error接收处理成功回调

    void onCUCPlayerVoiceIntercomControlSuccess(int controlType); //CUCPlayer开始语音对讲成功

    void onCUCPlayerVoiceIntercomControlFailed(int controlType, int errorCode, String errorMessage); //CUCPlayer开始语音对讲失败
}
