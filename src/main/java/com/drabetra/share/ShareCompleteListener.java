package com.drabetra.share;

/**
 * 分享完成回调
 *
 */
public interface ShareCompleteListener {
    /**
     * @param isSharedSuccess 是否分享成功
     */
    void shareComplete(boolean isSharedSuccess);
}
