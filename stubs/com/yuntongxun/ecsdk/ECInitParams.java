// Stand-in for the IM/VoIP cloud SDK (com.yuntongxun.ecsdk), which no registry serves (see the class comment).
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM cloud SDK's ECInitParams (SDK not served): the login parameters, kept in a
 * map that ECDevice.login reads.
 */
public class ECInitParams {

    public enum LoginMode {
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        PASSWORD_AUTH
    }

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public Map<String, Object> getInitParams() {
        return params;
    }

    public void reset() {
        params.clear();
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appKey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setPwd(String pwd) {
        params.put("pwd", pwd);
    }

    public void setMode(LoginMode mode) {
        params.put("mode", mode);
    }

    public void setAuthType(LoginAuthType authType) {
        params.put("authType", authType);
    }

    public void setOnChatReceiveListener(ECDevice.OnChatReceiveListener listener) {
        params.put("chatReceiveListener", listener);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        params.put("connectListener", listener);
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        params.put("pendingIntent", pendingIntent);
    }
}
