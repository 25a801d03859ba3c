/*
 * Carries the values used to log in to the cloud messaging service. The user name, app id and app
 * key are fixed at construction. Password and auth type stay null until their setters run.
 */
package com.yuntongxun.kitsdk.beans;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 登录云通信的参数
 */
public class LoginParams {

    private String userName;
    private String appId;
    private String appKey;
    private String password;
    /**
     * Defaults to FORCE_LOGIN and has no setter, so every instance reports that mode.
     */
    private ECInitParams.LoginMode loginMode = ECInitParams.LoginMode.FORCE_LOGIN;
    private ECInitParams.LoginAuthType loginAuthType;

    public LoginParams(String userName, String appId, String appKey) {
        this.userName = userName;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginMode getLoginMode() {
        return loginMode;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }
}
