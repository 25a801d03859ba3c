/*
 * Stand-in for the Youzan shop SDK's GoodsShareModel (com.youzan.sdk.model.goods.GoodsShareModel):
 * the share data of a shop page.
 */
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
    private final String title;
    private final String desc;
    private final String imgUrl;

    public GoodsShareModel(String title, String desc, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
