/*
 * Declares the application's main operations as abstract methods. These cover lifecycle hooks,
 * page and dialog display, logging, statistics, links, the shop and a data request. A subclass
 * registered in ComponentRegistry under "MainAction" supplies them, and getInstance fetches that
 * subclass.
 */
package com.jalrira.common.action;

import android.app.Dialog;
import android.content.Context;

import com.jalrira.common.base.BaseFramework;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.davidframework.ComponentRegistry;
import com.lidroid.xutils.http.ResponseInfo;
import com.youzan.sdk.web.plugin.YouzanClient;

import java.util.HashMap;

public abstract class MainAction extends BaseFramework {

    /**
     * Looks the implementation up and casts it on every call, so the component registered as
     * "MainAction" must extend this class.
     */
    public static MainAction getInstance()
    {
        return (MainAction) ComponentRegistry.getInstance().getComponent("MainAction");
    }

    public abstract void init(Context context);

    public abstract void release(Context context);

    public abstract void reset();

    public abstract void handleEvent(Object event);

    public abstract void refresh(Context context);

    public abstract void pause();

    public abstract void resume(Context context);

    public abstract void startPage(Context context, String pageName);

    public abstract void showDialog(Context context, Dialog dialog, String dialogName);

    public abstract void saveLog(Context context, String error);

    public abstract void submitStats(Context context, HashMap<String, Object> data, Integer moduleId);

    public abstract long queryDuration(String moduleName);

    public abstract void openLink(Context context, String linkUrl);

    /**
     * The callback is typed to receive an xUtils ResponseInfo whose body is a String.
     */
    public abstract void requestData(final ResultCallback<ResponseInfo<String>> result);

    public abstract void openShop(YouzanClient client, ResultCallback result);
}
