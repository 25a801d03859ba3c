package com.drabetra.personal.forgetpass;

import android.os.Bundle;

import com.jalrira.common.base.BaseActivity;

/**
 * 重置密码界面：找回密码验证码通过后打开，带着手机号 "telephone"。
 */
public class ResetPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = getIntent().getStringExtra("telephone");
    }
}
