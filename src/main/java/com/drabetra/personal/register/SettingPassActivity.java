/*
 * Shows the password-setting step of registration on the shared page layout, with its own title
 * and the phone number passed in the intent.
 */
package com.drabetra.personal.register;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrira.common.base.BaseActivity;
import com.drabetra.personal.R;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;

/**
 * 设置密码界面：注册验证码通过后打开，带着手机号 "telephone"。
 */
public class SettingPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "telephone" extra yields null, which setText shows as an empty line rather
        // than failing.
        telephone = getIntent().getStringExtra("telephone");
        setContentView(R.layout.personal_activity_page);
        ((CommonActivityTopView) findViewById(R.id.id_commonActivityTopView)).setTitle(getString(R.string.personal_setting_pass));
        ((TextView) findViewById(R.id.id_tv_telephone)).setText(telephone);
    }
}
