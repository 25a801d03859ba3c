/*
 * Stand-in for Umeng's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity). In
 * the stand-in share SDK results come back through onActivityResult, so this screen only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
