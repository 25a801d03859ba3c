// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Stand-in for the cloud SDK's VoIP setup manager (SDK not served): there is no media engine to
 * hand the video views to; keeps the mute and loudspeaker switches.
 */
public class ECVoIPSetupManager {

    private boolean mute;
    private boolean loudSpeaker;

    public void setVideoView(SurfaceView remoteView, ECCaptureView localView) {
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
