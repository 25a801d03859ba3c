/*
 * Shows the change-password screen from settings, reusing the shared page layout under its own
 * title and showing the intent's telephone.
 */
package com.drabetra.personal.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrira.common.base.BaseActivity;
import com.drabetra.personal.R;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;

/**
 * 修改密码界面：设置页打开，带着手机号 "telephone"。
 */
public class ModifyPassActivity extends BaseActivity {

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = getIntent().getStringExtra("telephone");
        // The layout is set before the findViewById lookups below; set later, those lookups return
        // null and the calls on them throw NullPointerException.
        setContentView(R.layout.personal_activity_page);
        ((CommonActivityTopView) findViewById(R.id.id_commonActivityTopView)).setTitle(getString(R.string.personal_modify_pass));
        ((TextView) findViewById(R.id.id_tv_telephone)).setText(telephone);
    }
}
