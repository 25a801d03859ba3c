package com.yuntongxun.kitsdk.ui.voip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.kitsdk.utils.CommonUtil;
import com.yuntongxun.kitsdk.util.NotificationUtil;
import com.yuntongxun.kitsdk.ui.ECSuperActivity;

/**
 * Base for call screens. It reads the call parameters from the intent, listens for call state only
 * while resumed, and turns control-bar taps into CallController requests.
 */
public abstract class ECVoIPBaseActivity extends ECSuperActivity
        implements CallController.CallStateListener, ECCallControlUILayout.CallControlDelegate {

    protected boolean incomingCall = false;

    protected String callId;
    protected String callerNickname;
    protected String callerNumber;
    protected String callFrom;

    protected String callNumber;
    protected ECVoIPCallManager.CallType callType;

    protected ECCallControlUILayout controlLayout;
    protected ECCallHeadUILayout headLayout;

    @Override
    public void onAcceptClicked(ECCallControlUILayout callLayout,
                                ImageButton acceptButton) {
        // Disables only mute, hands-free and transfer. The tapped button stays enabled.
        if (callLayout != null) {
            callLayout.setControlEnable(false);
        }
        CallController.acceptCall(callId);
    }

    /**
     * A null or empty id never matches.
     */
    protected boolean isCurrentCall(String callId) {
        return !TextUtils.isEmpty(callId) && callId.equals(this.callId);
    }

    @Override
    public void onCancelClicked(ECCallControlUILayout callLayout,
                                ImageButton cancelButton) {
        if (callLayout != null) {
            callLayout.setControlEnable(false);
        }
        CallController.rejectCall(callId);
    }

    /**
     * Also false once this activity is finishing.
     */
    protected boolean isActiveCall(String callId) {
        return !isFinishing() && isCurrentCall(callId);
    }

    @Override
    public void onReleaseClicked(ECCallControlUILayout callLayout,
                                 ImageButton releaseButton) {
        if (callLayout != null) {
            callLayout.setControlEnable(false);
        }
        CallController.releaseCall(callId);
    }

    // Closes the screen only after a 3 second delay
    @Override
    public void finish() {
        // Each call posts its own delayed close. Direct super.finish() calls, like the video
        // hand-off below, skip the delay.
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                ECVoIPBaseActivity.super.finish();
            }

        }, 3 * 1000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra counts as an incoming call.
        incomingCall = !getIntent().getBooleanExtra(
                "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", false);
        callType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra(
                "com.ccp.phone.call_type");
        if (incomingCall) {
            Bundle remoteBundle = getIntent().getExtras();
            // Entries have the form key=value. Entries starting with "tel" give the number, and
            // those starting with "nickname" give the nickname. A later entry overwrites an
            // earlier one.
            String[] remoteParty = remoteBundle
                    .getStringArray("com.ccp.phone.remote");
            if (remoteParty != null && remoteParty.length > 0) {
                for (String data : remoteParty) {
                    if (data.startsWith("tel")) {
                        callerNumber = CommonUtil.substringAfter(data, "=");
                    } else if (data.startsWith("nickname")) {
                        callerNickname = CommonUtil.substringAfter(data, "=");
                    }
                }
            }
        }
        // Only an incoming video call is handed on. The flag is set before the hand-off, so a later
        // onCreate sees it and does not redirect again. VideoCallInActivity.onDestroy clears it.
        if (incomingCall && !CallController.videoCallShowing && callType == ECVoIPCallManager.CallType.VIDEO) {
            CallController.videoCallShowing = true;
            Intent intent = new Intent(this, VideoCallInActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", false);
            startActivity(intent);
            // Closes at once, bypassing the delayed finish().
            super.finish();
        } else {
            if (callType == null) {
                callType = ECVoIPCallManager.CallType.VOICE;
            }
            getTopBarView().setVisibility(View.GONE);
            acquireWakeLock();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press. Repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is acquired in onCreate and again in onResume.
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();

        disableKeyguard();
        acquireWakeLock();
        CallController.setCallStateListener(this);
        // Removes the ongoing-call notification that onStop posts.
        NotificationUtil.cancelNotification(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until the next onResume, call events reach no screen. A call still in progress
        // is shown as a notification instead.
        CallController.setCallStateListener(null);
        if (CallController.isInCall()) {
            NotificationUtil.showCallNotification(callType);
        }
    }

}
