// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Stand-in for the cloud SDK's VoIP setup manager (SDK not served): keeps the video views handed to
 * the (absent) media engine and the mute and loudspeaker switches.
 */
public class ECVoIPSetupManager {

    private SurfaceView remoteView;
    private ECCaptureView localView;
    private boolean mute;
    private boolean loudSpeaker;

    public ECVoIPSetupManager() {
    }

    public void setVideoView(SurfaceView remoteView, ECCaptureView localView) {
        this.remoteView = remoteView;
        this.localView = localView;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }
}
