/*
 * Shows the reset-password screen on the shared page layout, titled for resetting, with the
 * telephone taken from the launching intent.
 */
package com.drabetra.personal.forgetpass;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrira.common.base.BaseActivity;
import com.drabetra.personal.R;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;

/**
 * 重置密码界面：找回密码验证码通过后打开，带着手机号 "telephone"。
 */
public class ResetPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and setText(null) then leaves the
        // phone line empty.
        telephone = getIntent().getStringExtra("telephone");
        setContentView(R.layout.personal_activity_page);
        ((CommonActivityTopView) findViewById(R.id.id_commonActivityTopView)).setTitle(getString(R.string.personal_reset_pass));
        ((TextView) findViewById(R.id.id_tv_telephone)).setText(telephone);
    }
}
