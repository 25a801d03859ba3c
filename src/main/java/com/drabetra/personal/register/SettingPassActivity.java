package com.drabetra.personal.register;

import android.os.Bundle;

import com.jalrira.common.base.BaseActivity;

/**
 * 设置密码界面：注册验证码通过后打开，带着手机号 "telephone"。
 */
public class SettingPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = getIntent().getStringExtra("telephone");
    }
}
