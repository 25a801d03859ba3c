/*
 * Public-field share target. The constructor takes name, url, iconPath, description, an order that
 * differs from the field order.
 */
package com.lorredor.keephealth.model;

/**分享对象*/
public class ShareItem {
    public String name;
    public String iconPath;
    public String url;
    public String description;



    public ShareItem(String name, String url, String iconPath, String description) {
        this.name = name;
        this.url = url;
        this.iconPath = iconPath;
        this.description = description;
    }
}
