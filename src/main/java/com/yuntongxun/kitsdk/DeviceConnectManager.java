/*
 * Relays the cloud messaging SDK's initialization result and connection state to the kit's
 * listeners. init wraps the caller's InitListener in an SDK listener. The shared instance receives
 * connection changes and reports them to the single static LoginListener as login success or
 * failure.
 */
package com.yuntongxun.kitsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.listener.InitListener;
import com.yuntongxun.kitsdk.listener.LoginListener;
import com.yuntongxun.kitsdk.utils.LogUtil;

/**
 * 云通信的初始化与登录状态：把 SDK 的结果转给组件的监听器
 */
public class DeviceConnectManager implements ECDevice.OnECDeviceConnectListener {

    private static DeviceConnectManager instance;
    private static LoginListener loginListener;

    /**
     * Creates the one instance lazily on the first call; later calls return the same object.
     */
    public static DeviceConnectManager getInstance() {
        if (instance == null) {
            instance = new DeviceConnectManager();
        }
        return instance;
    }

    public static void init(Context ctx, final InitListener listener) {
        ECDevice.initial(ctx, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                if (listener != null) {
                    listener.onInitialized();
                }
            }

            @Override
            public void onError(Exception e) {
                // The error is logged even when no listener was passed, so a failed init still
                // leaves a trace.
                LogUtil.e("init failed: " + e.getMessage());
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    @Override
    public void onConnectState(ECDevice.ECDeviceState state, String reason) {
        // With no listener set, the state change is dropped, not queued, so the listener has to be
        // set before the state arrives.
        if (loginListener == null) {
            return;
        }
        // Only ONLINE counts as success; every other state reaches onLoginFailed with the SDK's
        // reason text.
        if (state == ECDevice.ECDeviceState.ONLINE) {
            loginListener.onLoginSuccess();
        } else {
            loginListener.onLoginFailed(reason);
        }
    }
}
