/*
 * Base fragment that inflates the layout a subclass names and keeps the root view, so subclasses
 * can look up child views by id.
 */
package com.yuntongxun.kitsdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 组件界面的基类：加载 getLayoutId() 的布局
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    public View findView(int id) {
        // Valid only after onCreateView; before that rootView is null and this throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /** 子类处理广播的钩子（本组件不发广播） */
    protected void handleReceiver(Context context, Intent intent) {
    }
}
