/*
 * Extends the incoming call screen with video. After the parent sets up its views, both video
 * views are made visible and handed to the SDK's setup manager. The remote view draws the other
 * party, and the local preview sits above it.
 */
package com.yuntongxun.kitsdk.ui.voip;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Incoming video call screen: the incoming call screen with the remote and local video shown.
 */
public class VideoCallInActivity extends VoIPCallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views are looked up after super.onCreate has built the parent's layout.
        SurfaceView remoteVideoView = (SurfaceView) findViewById(R.id.video_view);
        ECCaptureView localVideoView = (ECCaptureView) findViewById(R.id.localvideo_view_late);
        remoteVideoView.setVisibility(View.VISIBLE);
        localVideoView.setVisibility(View.VISIBLE);
        // Places the local preview surface above the remote surface, so the preview is not hidden
        // behind it.
        localVideoView.setZOrderMediaOverlay(true);
        ECDevice.getECVoIPSetupManager().setVideoView(remoteVideoView, localVideoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the next video call can open its own screen.
        CallController.videoCallShowing = false;
    }
}
