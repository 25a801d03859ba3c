/*
 * Stand-in for the Youzan shop SDK's share event (com.youzan.sdk.event.AbsShareEvent): called with
 * the page's share data when the shop page is shared.
 */
package com.youzan.sdk.event;

import android.view.View;

import com.youzan.sdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(View view, GoodsShareModel model);
}
