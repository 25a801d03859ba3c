/*
 * Stand-in for the Youzan shop SDK's YouzanClient (com.youzan.sdk.web.plugin.YouzanClient): what the
 * app asks of the shop browser.
 */
package com.youzan.sdk.web.plugin;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsShareEvent;

public interface YouzanClient {
    void sync(YouzanToken token);

    void subscribe(AbsShareEvent event);

    boolean pageGoBack();

    void sharePage();
}
