/*
 * Declares a single lookup of an integer setting by key, with a default value.
 */
package com.yuntongxun.kitsdk;

public interface SettingsReader {
    public int getInt(String key, int defaultValue);
}
