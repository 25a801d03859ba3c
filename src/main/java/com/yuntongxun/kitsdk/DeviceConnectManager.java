package com.yuntongxun.kitsdk;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.listener.InitListener;
import com.yuntongxun.kitsdk.listener.LoginListener;
import com.yuntongxun.kitsdk.utils.LogUtil;

/**
 * 云通信的初始化与登录状态：把 SDK 的结果转给组件的监听器，并广播连接状态
 */
public class DeviceConnectManager implements ECDevice.OnECDeviceConnectListener {

    /** 连接状态变化的广播，extra "state" 为 ECDeviceState 的名字 */
    public static final String ACTION_CONNECT_STATE = "com.yuntongxun.kitsdk.ACTION_CONNECT_STATE";

    private static DeviceConnectManager instance;
    private static LoginListener loginListener;
    private static Context context;

    public static DeviceConnectManager getInstance() {
        if (instance == null) {
            instance = new DeviceConnectManager();
        }
        return instance;
    }

    public static void init(Context ctx, final InitListener listener) {
        context = ctx;
        ECDevice.initial(ctx, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                if (listener != null) {
                    listener.onInitialized();
                }
            }

            @Override
            public void onError(Exception e) {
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
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_CONNECT_STATE)
                    .setPackage(context.getPackageName()).putExtra("state", state.name()));
        }
        if (loginListener == null) {
            return;
        }
        if (state == ECDevice.ECDeviceState.ONLINE) {
            loginListener.onLoginSuccess();
        } else {
            loginListener.onLoginFailed(reason);
        }
    }
}
