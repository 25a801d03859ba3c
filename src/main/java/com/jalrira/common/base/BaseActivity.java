/*
 * Base activity with swipe-back behaviour that owns one broadcast receiver per instance. onCreate
 * registers the logout action. Subclasses add more actions through registerReceiver and handle
 * them by overriding onReceiveBroadcast, while logout goes to MainAction.resume. onResume resets
 * MainAction and hides the soft keyboard. onDestroy finishes all tracked activities, unregisters
 * the receiver and passes the activity to MainAction.handleEvent.
 */
package com.jalrira.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.util.ActivityHelper;
import com.jalrira.common.util.ViewHelper;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

//我们的Activity直接继承于SwipeBackActivity,然后在onCreate()方法中添加代码即可
public class BaseActivity extends SwipeBackActivity {

    public class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(intent == null)
                return;

            // The constant is the receiver of equals, so a broadcast with a null action falls
            // through to onReceiveBroadcast instead of throwing.
            if(ACTION_LOGOUT.equals(intent.getAction())) {
                cancelUser();
            }
            else {
                onReceiveBroadcast(intent);
            }
        }
    }
    private void cancelUser() {
        MainAction.getInstance().resume(this);
    }
    protected void onReceiveBroadcast(Intent intent) {}


    public static final String ACTION_LOGOUT = "com.drabetra.logout";
    public static final String INTENT_ACTION_EXIT_CCP_DEMO = "exit_demo";

    public InternalReceiver internalReceiver = null;
    /**
     * The filter collects actions across calls and is never cleared, so each registration covers
     * every action added so far.
     */
    protected IntentFilter intentfilter = new IntentFilter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(ACTION_LOGOUT);
    }
    @Override
    protected void onDestroy() {
        ActivityHelper.finishAll(AppContext.getInstance());
        super.onDestroy();
        if(internalReceiver != null) {
            unregisterReceiver(internalReceiver);
        }
        MainAction.getInstance().handleEvent(this);
    }

    /**
     * A null varargs array returns before anything is registered; an empty one registers the
     * receiver with the current filter.
     */
    protected void registerReceiver(String ...intent) {

        if(intent == null) {
            return;
        }
        for (String action : intent) {
            this.intentfilter.addAction(action);
        }
        if(internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        // The same receiver object is registered again with the enlarged filter each time this
        // runs.
        registerReceiver(internalReceiver, intentfilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainAction.getInstance().reset();
        ViewHelper.hideSoftInput(getWindow().getDecorView());
    }
}
