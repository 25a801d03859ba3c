/*
 * Declares community features as abstract methods: SDK setup, config refresh, login and logout,
 * and profile changes. The working implementation is fetched from ComponentRegistry under the key
 * "CommunityAction".
 */
package com.jalrira.common.action;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalrira.common.base.BaseFramework;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.davidframework.ComponentRegistry;

public abstract class CommunityAction extends BaseFramework {

    /**
     * Repeats the registry lookup on each call; the registered object must extend this class, or
     * the cast throws ClassCastException.
     */
    public static CommunityAction getInstance()
    {
        return (CommunityAction) ComponentRegistry.getInstance().getComponent("CommunityAction");
    }

    public abstract void initSdk(Context context);
    public abstract void updateCommConfig(Context context);
    public abstract void loginCommunity(Context context, String userId, String userKey, String nickName, String headUrl, int age, String sex, ResultCallback result);
    public abstract void logoutCommunity(Context context, ResultCallback result);
    public abstract void updateCommunityProfile(String nickName, ResultCallback result);
    public abstract void updateCommunityProfileHead(Bitmap avatar, ResultCallback result);
}
