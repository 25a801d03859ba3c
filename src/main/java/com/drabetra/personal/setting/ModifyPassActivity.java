package com.drabetra.personal.setting;

import android.os.Bundle;

import com.jalrira.common.base.BaseActivity;

/**
 * 修改密码界面：设置页打开，带着手机号 "telephone"。
 */
public class ModifyPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = getIntent().getStringExtra("telephone");
    }
}
