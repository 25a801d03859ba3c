// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud SDK's VoIP call manager (SDK not served). No media flows: it gives each
 * call an id, keeps the live calls and reports every state change to the listener on the main
 * thread. The remote* methods and incomingCall let a test play the other party.
 */
public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    /** PROCEEDING: reached the server; ALERTING: ringing; FAILED: ended with a reason; RELEASED: hung up. */
    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public interface OnVoIPListener {
        void onCallEvents(String callId, ECCallState state, int reason);
    }

    /** How long after makeCall the callee's phone starts ringing. */
    public static final long RING_DELAY_MILLIS = 1000;

    private final Map<String, ECCallState> calls = new HashMap<String, ECCallState>();
    private final Set<String> incoming = new HashSet<String>();
    private int nextId = 0;
    private OnVoIPListener listener;

    public void setOnVoIPListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** Places a call; null when there is no number to call. */
    public String makeCall(CallType type, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        final String callId = newCall();
        report(callId, ECCallState.ECCALL_PROCEEDING, 0);
        // The callee's phone rings a moment after the server took the call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calls.get(callId) == ECCallState.ECCALL_PROCEEDING) {
                    report(callId, ECCallState.ECCALL_ALERTING, 0);
                }
            }
        }, RING_DELAY_MILLIS);
        return callId;
    }

    public void acceptCall(String callId) {
        if (incoming.contains(callId) && calls.get(callId) == ECCallState.ECCALL_ALERTING) {
            report(callId, ECCallState.ECCALL_ANSWERED, 0);
        }
    }

    public void rejectCall(String callId, int reason) {
        if (incoming.contains(callId) && calls.get(callId) == ECCallState.ECCALL_ALERTING) {
            report(callId, ECCallState.ECCALL_RELEASED, reason);
        }
    }

    public void releaseCall(String callId) {
        if (calls.containsKey(callId)) {
            report(callId, ECCallState.ECCALL_RELEASED, 0);
        }
    }

    /** True while any call is not yet over. */
    public boolean isInCall() {
        return !calls.isEmpty();
    }

    // ---- the other party ----

    /** A call comes in (ringing) and the signed-in login's call screen opens; returns its id. */
    public String incomingCall(CallType type, String from) {
        String callId = newCall();
        incoming.add(callId);
        calls.put(callId, ECCallState.ECCALL_ALERTING);
        ECDevice.openCallScreen(new Intent().putExtra("com.ccp.phone.call_id", callId)
                .putExtra("com.ccp.phone.call_type", type)
                .putExtra("com.ccp.phone.remote", new String[]{"tel=" + from}));
        return callId;
    }

    public void remoteAnswer(String callId) {
        if (!incoming.contains(callId) && calls.get(callId) == ECCallState.ECCALL_ALERTING) {
            report(callId, ECCallState.ECCALL_ANSWERED, 0);
        }
    }

    /** The callee turns an outgoing call down, e.g. 175603 (declined) or 175486 (busy). */
    public void remoteReject(String callId, int reason) {
        if (!incoming.contains(callId) && calls.get(callId) == ECCallState.ECCALL_ALERTING) {
            report(callId, ECCallState.ECCALL_FAILED, reason);
        }
    }

    public void remoteHangUp(String callId) {
        releaseCall(callId);
    }

    private String newCall() {
        String callId = "call-" + (++nextId);
        calls.put(callId, ECCallState.ECCALL_PROCEEDING);
        return callId;
    }

    // The state changes at once; the listener hears of it on the main thread, after the caller
    // has the call id.
    private void report(final String callId, final ECCallState state, final int reason) {
        if (state == ECCallState.ECCALL_FAILED || state == ECCallState.ECCALL_RELEASED) {
            calls.remove(callId);
            incoming.remove(callId);
        } else {
            calls.put(callId, state);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(callId, state, reason);
                }
            }
        });
    }
}
