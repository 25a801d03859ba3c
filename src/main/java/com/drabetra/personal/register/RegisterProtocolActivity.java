package com.drabetra.personal.register;

import com.jalrira.common.base.BaseActivity;

/**
 * 注册协议界面（注册页的协议链接打开，不带参数）
 */
public class RegisterProtocolActivity extends BaseActivity {
}
