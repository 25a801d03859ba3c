/*
 * Checks the shared DialogHelper, which is a singleton: showing a layout with a message, changing
 * the button texts, hiding the extra input and the small tips, and passing the sure and cancel
 * clicks to a DialogListener. The listener is set before showDialog. The dialog is read straight
 * from the helper's dialog field, so the helper keeps the last dialog it showed there.
 */
package com.jalrira.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.jalrira.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared yes/no dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void textsButtonsAndHiddenParts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        final DialogHelper helper = DialogHelper.getInstance();
        // As the recorded order shows, a sure click reaches onShow and a cancel click reaches
        // onDismiss; only onDismiss closes the dialog.
        helper.setListener(new DialogListener() {
            @Override
            public void onShow(Dialog dialog) {
                heard.add("sure");
                assertSame(helper.dialog, dialog);
            }

            @Override
            public void onDismiss(Dialog dialog) {
                heard.add("cancel");
                dialog.dismiss();
            }
        });
        // With this layout, the message is set from the given text, and the extra input and small
        // tips both start visible.
        helper.showDialog(activity, R.layout.dialog_is_user_current, new SpannableString("继续下载？"));
        Dialog dialog = helper.dialog;
        assertEquals("继续下载？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.extra).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.small_tips).getVisibility());

        // The setters return the helper so they chain, and they change the dialog already on
        // screen.
        helper.setSureText("好").setCancelText("不要");
        helper.hideExtraInput();
        helper.hideSmallTips();
        assertEquals("好", ((TextView) dialog.findViewById(R.id.sure)).getText().toString());
        assertEquals("不要", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.extra).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.small_tips).getVisibility());

        // sure leaves closing to the listener; cancel's listener closes it here
        dialog.findViewById(R.id.sure).performClick();
        // Still showing, because the sure listener did not dismiss it and the helper did not
        // either.
        assertEquals(true, dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel closed the dialog only through the listener's own dismiss call.
        assertEquals(false, dialog.isShowing());
        assertEquals("[sure, cancel]", heard.toString());
    }
}
