// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM/VoIP cloud SDK's ECDevice (SDK not served; there is no cloud behind it).
 * initial() readies it; login() checks the parameters and reports ONLINE or OFFLINE to the
 * connect listener they carry; receiveMessage() plays a message arriving from the cloud and hands
 * it to the receive listener of the current login; an incoming call sends the login's PendingIntent
 * (the call screen) with the call's extras filled in; unInitial() signs out. Callbacks run on the
 * main looper, as the SDK's do. The VoIP managers are the calls part's stand-ins.
 */
public class ECDevice {

    public enum ECDeviceState {
        ONLINE, OFFLINE
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        /** reason is null when the state is ONLINE */
        void onConnectState(ECDeviceState state, String reason);
    }

    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage msg);
    }

    private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
    private static final ECVoIPSetupManager setupManager = new ECVoIPSetupManager();
    /** the context given to initial(), null while not initialized */
    private static Context appContext;
    /** the parameters of the signed-in login, null while offline */
    private static Map<String, Object> onlineParams;

    public static void initial(Context context, final InitListener listener) {
        appContext = context;
        post(new Runnable() {
            @Override
            public void run() {
                if (appContext != null) {
                    listener.onInitialized();
                } else {
                    listener.onError(new IllegalArgumentException("context is null"));
                }
            }
        });
    }

    public static void login(ECInitParams params) {
        Map<String, Object> p = new HashMap<String, Object>(params.getInitParams());
        String reason = null;
        // Only presence is checked: any non-empty password or token goes ONLINE, where the real
        // SDK has its cloud verify them.
        if (appContext == null) {
            reason = "SDK not initialized";
        } else if (isEmpty(p.get("userid")) || isEmpty(p.get("appKey")) || p.get("mode") == null) {
            reason = "userid, appKey and mode are required";
        } else if (p.get("authType") == ECInitParams.LoginAuthType.PASSWORD_AUTH) {
            reason = isEmpty(p.get("pwd")) ? "no password" : null;
        } else if (isEmpty(p.get("token"))) {
            reason = "no token";
        }
        onlineParams = reason == null ? p : null;
        final OnECDeviceConnectListener listener = (OnECDeviceConnectListener) p.get("connectListener");
        final String why = reason;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectState(why == null ? ECDeviceState.ONLINE : ECDeviceState.OFFLINE, why);
                }
            });
        }
    }

    /**
     * A message arrives from the cloud for the signed-in user.
     * @return false when nobody is signed in to receive it
     */
    public static boolean receiveMessage(final ECMessage msg) {
        final OnChatReceiveListener listener = onlineParams == null ? null
                : (OnChatReceiveListener) onlineParams.get("chatReceiveListener");
        if (listener == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceivedMessage(msg);
            }
        });
        return true;
    }

    /** Opens the signed-in login's call screen with the call's extras; nothing while offline. */
    static void openCallScreen(Intent callExtras) {
        PendingIntent screen = onlineParams == null ? null : (PendingIntent) onlineParams.get("pendingIntent");
        if (screen != null) {
            try {
                screen.send(appContext, 0, callExtras);
            } catch (PendingIntent.CanceledException e) {
                // the app cancelled its call screen: the call rings unseen
            }
        }
    }

    public static void unInitial() {
        appContext = null;
        onlineParams = null;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    private static boolean isEmpty(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
