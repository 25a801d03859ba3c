/*
 * Shows a two-button confirm dialog from a caller's layout and reports the clicks to a
 * DialogListener. getInstance hands out one shared instance, and each showDialog replaces its
 * dialog field. The set-text and hide methods therefore act on the latest dialog. They throw
 * NullPointerException if called before any showDialog.
 */
package com.jalrira.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrira.common.R;

public class DialogHelper {
    public Dialog dialog = null;

    private static DialogHelper instance;

    private DialogListener listener;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public DialogHelper setSureText(String name) {
        Button btn = (Button) dialog.getWindow().findViewById(R.id.sure);
        btn.setText(name);
        return this;
    }

    /**
     * The layout must contain the ids message, sure, cancel, small_tips and extra, or a lookup
     * returns null and the next call throws. Clearing FLAG_ALT_FOCUSABLE_IM lets the extra
     * EditText bring up the soft keyboard.
     */
    public void showDialog(Context context, int resource, SpannableString msg) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        window.setContentView(resource);
        TextView textView = (TextView) window.findViewById(R.id.message);
        textView.setText(msg);
        Button sureBtn = (Button) window.findViewById(R.id.sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog itself. The listener receives the dialog to
                // close it, and it must be set with setListener before any click.
                listener.onShow(dialog);
            }
        });

        Button cancelBtn = (Button) window.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss(dialog);
            }
        });

        // The tips and the extra input are made visible on every show. hideSmallTips and
        // hideExtraInput hide them for the current dialog only.
        TextView tipsText = (TextView) window.findViewById(R.id.small_tips);
        tipsText.setVisibility(View.VISIBLE);

        EditText extraText = (EditText) window.findViewById(R.id.extra);
        extraText.setVisibility(View.VISIBLE);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public DialogHelper setCancelText(String text) {
        Button btn = (Button) dialog.getWindow().findViewById(R.id.cancel);
        btn.setText(text);
        return this;
    }

    public void hideExtraInput() {
        EditText extraText = (EditText) dialog.getWindow().findViewById(R.id.extra);
        extraText.setVisibility(View.GONE);
    }

    public void hideSmallTips() {
        TextView tipsText = (TextView) dialog.getWindow().findViewById(R.id.small_tips);
        tipsText.setVisibility(View.GONE);
    }
}
