/*
 * Weixin callback activity; all behavior comes from WXCallbackActivity.
 */
package com.drabetra.share;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
