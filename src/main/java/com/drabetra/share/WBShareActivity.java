package com.drabetra.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @see com.umeng.socialize.media.WBShareCallBackActivity WBShareCallBackActivity
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
