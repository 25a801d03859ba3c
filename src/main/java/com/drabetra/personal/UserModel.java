/*
 * Read-only user record; nothing here sets telephone, so only reflection can fill it.
 */
package com.drabetra.personal;

/**
 * 登录用户信息，以 Gson 转成 JSON 保存在 "usermodel" 下。
 */
public class UserModel {

    private String telephone;

    public String getTelephone() {
        return telephone;
    }
}
