/*
 * Fragment base that hides the soft keyboard on resume and passes itself to MainAction.handleEvent
 * on destroy, as BaseActivity does.
 */
package com.jalrira.common.base;

import android.support.v4.app.Fragment;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.util.ViewHelper;

public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainAction.getInstance().handleEvent(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        ViewHelper.hideSoftInput(getView());
    }

}
