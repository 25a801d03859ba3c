// Stand-in for xUtils (com.lidroid.xutils), which no registry serves (see the class comment).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils' RequestCallBack (library not served). HttpUtils calls these on the main
 * looper: onStart, onLoading while a download runs, then onSuccess (2xx) or onFailure.
 */
public abstract class RequestCallBack<T> {
    /**
     * There is no onCancelled() here, unlike xUtils, so a cancelled download reports nothing.
     */
    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
