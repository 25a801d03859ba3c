/*
 * Incoming call screen driven by CallController events. onCreate reads the call id from the
 * intent, wires the head and control views, and shows the incoming text. Answered events switch
 * the control bar to in-call mode. Hang-up and unanswered events show an end text and finish the
 * screen. Events for this call are recognized through isActiveCall.
 */
package com.yuntongxun.kitsdk.ui.voip;

import android.os.Bundle;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECError;

/**
 * Incoming call screen (the target the SDK opens for a call): caller's name and number, answer or
 * decline, then the in-call bar until the call is over.
 */
public class VoIPCallActivity extends ECVoIPBaseActivity {

    /** The extra holding the SDK's id of the incoming call. */
    public static final String EXTRA_CALL_ID = "com.ccp.phone.call_id";

    @Override
    protected int getLayoutId() {
        return R.layout.ec_voip_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callId is null when the intent lacks the extra.
        callId = getIntent().getStringExtra(EXTRA_CALL_ID);
        headLayout = (ECCallHeadUILayout) findViewById(R.id.call_head);
        controlLayout = (ECCallControlUILayout) findViewById(R.id.call_control);
        // Sends the control bar's button presses to this activity.
        controlLayout.setOnCallControlDelegate(this);
        // callerNickname and callerNumber come from the base class.
        headLayout.setCallName(callerNickname);
        headLayout.setCallNumber(callerNumber);
        headLayout.setCallTextMsg(R.string.ec_voip_call_incoming);
    }

    @Override
    public void onCallConnected(String callId) {
    }

    @Override
    public void onCallWaiting(String callId) {
    }

    @Override
    public void onCallStarted(String callId) {
        // Acts only when isActiveCall accepts the event's call id; any other event leaves the
        // screen unchanged.
        if (isActiveCall(callId)) {
            headLayout.setCalling(true);
            // Switches the control bar to its in-call layout.
            controlLayout.setCallDirect(ECCallControlUILayout.CallLayout.INCALL);
        }
    }

    @Override
    public void onCallFinished(String callId) {
        if (isActiveCall(callId)) {
            showEnd(getString(R.string.ec_voip_calling_finish));
        }
    }

    @Override
    public void onCallEnded(String callId, int reason) {
        if (isActiveCall(callId)) {
            // The reason code picks the end text; for example, 175486 shows the busy string.
            showEnd(getString(CallStatusText.getReasonText(reason)));
        }
    }

    @Override
    public void onCallError(ECError error, String form, String feature) {
    }

    /**
     * Disables the controls before finishing, so no button can act on a call that has ended.
     */
    private void showEnd(String text) {
        headLayout.setCalling(false);
        headLayout.setCallTextMsg(text);
        controlLayout.setControlEnable(false);
        finish();
    }
}
