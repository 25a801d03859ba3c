/*
 * Reports a login's outcome: success, or failure with a reason.
 */
package com.yuntongxun.kitsdk.listener;

/**
 * 登录结果通知
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailed(String reason);
}
