/*
 * One static SDK_EVENTS listener turns SDK call states into CallStateListener calls. Every action
 * helper fetches the SDK call manager through callManager, which attaches SDK_EVENTS again. Only
 * the listener set last receives events, and while it is null, events are dropped.
 */
package com.yuntongxun.kitsdk.ui.voip;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * Hands the call screens' actions to the SDK and passes the SDK's call events on to the listener
 * of the screen in front (none while no call screen is resumed).
 */
public class CallController {

    /**
     * True while an incoming video call screen is up (the base screen sets it as it hands the call
     * on; both video screens clear it), so an incoming video call is not opened twice.
     */
    public static boolean videoCallShowing = false;

    /**
     * SDK_EVENTS reads this field on every event; null means events are dropped.
     */
    private static CallStateListener callStateListener;

    private static final ECVoIPCallManager.OnVoIPListener SDK_EVENTS = new ECVoIPCallManager.OnVoIPListener() {
        @Override
        public void onCallEvents(String callId, ECVoIPCallManager.ECCallState state, int reason) {
            // Copied to a local so that a listener cleared in the middle of handling cannot turn
            // into a call on null.
            CallStateListener listener = callStateListener;
            if (listener == null) {
                return;
            }
            // PROCEEDING goes to onCallConnected, ALERTING to onCallWaiting, ANSWERED to
            // onCallStarted, FAILED to onCallEnded with the reason code, and RELEASED to
            // onCallFinished; any other state is ignored.
            switch (state) {
                case ECCALL_PROCEEDING:
                    listener.onCallConnected(callId);
                    break;
                case ECCALL_ALERTING:
                    listener.onCallWaiting(callId);
                    break;
                case ECCALL_ANSWERED:
                    listener.onCallStarted(callId);
                    break;
                case ECCALL_FAILED:
                    listener.onCallEnded(callId, reason);
                    break;
                case ECCALL_RELEASED:
                    listener.onCallFinished(callId);
                    break;
            }
        }
    };

    private static ECVoIPCallManager callManager() {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        // Attaching on every use means events reach SDK_EVENTS no matter which helper runs first.
        manager.setOnVoIPListener(SDK_EVENTS);
        return manager;
    }

    public static void setCallStateListener(CallStateListener listener) {
        callStateListener = listener;
        // Attaches SDK_EVENTS right away, so events are routed before the first call action.
        callManager();
    }

    /** The new call's id, or null when the SDK placed none. */
    public static String makeCall(ECVoIPCallManager.CallType callType, String number) {
        return callManager().makeCall(callType, number);
    }

    public static void acceptCall(String callId) {
        callManager().acceptCall(callId);
    }

    /** Declines an incoming call (reason 175603, declined). */
    public static void rejectCall(String callId) {
        // CallStatusText maps this same code to the declined text.
        callManager().rejectCall(callId, 175603);
    }

    public static void releaseCall(String callId) {
        callManager().releaseCall(callId);
    }

    public static boolean isInCall() {
        return callManager().isInCall();
    }

    public static void toggleMute() {
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        // Reads the current mute state and writes its opposite, so two calls in a row restore the
        // original setting.
        setup.setMute(!setup.getMuteStatus());
    }

    public static boolean isMute() {
        return ECDevice.getECVoIPSetupManager().getMuteStatus();
    }

    public static void toggleHandsFree() {
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        // Flips the loudspeaker the same way: reads the current state and writes its opposite.
        setup.enableLoudSpeaker(!setup.getLoudSpeakerStatus());
    }

    public static boolean isHandsFree() {
        return ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus();
    }

    public interface CallStateListener {

        /** The call reached the server. */
        void onCallConnected(String callId);

        /** The other party is being rung. */
        void onCallWaiting(String callId);

        /** The call was answered. */
        void onCallStarted(String callId);

        /** The call was hung up. */
        void onCallFinished(String callId);

        /** The call ended unanswered, with the SDK's reason code. */
        void onCallEnded(String callId, int reason);

        void onCallError(ECError error, String form, String feature);
    }
}
