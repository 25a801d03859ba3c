/*
 * Serializable holder for a login account id, read and written through its getter and setter.
 */
package com.yuntongxun.kitsdk.beans;

import java.io.Serializable;

/**
 * 聊天信息：登录的账号，isTimeout 为 false 的一行是当前登录
 */
public class ChatInfoBean implements Serializable {

    private String loginId;
    private boolean isTimeout;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
