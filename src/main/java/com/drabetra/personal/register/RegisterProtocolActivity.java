/*
 * Shows the registration agreement on the shared page layout and only sets its title.
 */
package com.drabetra.personal.register;

import android.os.Bundle;

import com.jalrira.common.base.BaseActivity;
import com.drabetra.personal.R;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;

/**
 * 注册协议界面（注册页的协议链接打开，不带参数）
 */
public class RegisterProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the title view can be found; findViewById before it returns
        // null.
        setContentView(R.layout.personal_activity_page);
        ((CommonActivityTopView) findViewById(R.id.id_commonActivityTopView)).setTitle(getString(R.string.personal_protocol));
    }
}
