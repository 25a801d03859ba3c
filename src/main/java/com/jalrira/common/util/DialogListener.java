/*
 * Receives the dialog once when it is shown and once when it is dismissed.
 */
package com.jalrira.common.util;

import android.app.Dialog;

public interface DialogListener {

    public void onShow(Dialog dialog);

    public void onDismiss(Dialog dialog);

}
