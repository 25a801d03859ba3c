// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the cloud SDK's local camera preview (SDK not served): a SurfaceView that keeps
 * which camera it shows, front (0) or back (1).
 */
public class ECCaptureView extends SurfaceView {

    private int cameraIndex = 0;

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchCamera() {
        cameraIndex = 1 - cameraIndex;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }
}
