/*
 * Callback receiving the scrolled view and its new and old horizontal and vertical offsets.
 */
package com.lorredor.keephealth.ui.view;

public interface ScrollListener {
    public void onScrollChanged(ScrollHeaderView who, int l, int t, int oldl, int oldt);
}
