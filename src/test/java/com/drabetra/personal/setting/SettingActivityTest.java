/*
 * Checks SettingActivity's message switch, which is bound to the "MessageObrive" preference. It
 * also checks the modify-password link, which passes the telephone from the stored "usermodel"
 * JSON, and both buttons of the logout dialog. Both preferences are written before the screen is
 * built, because it reads them during setup.
 */
package com.drabetra.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drabetra.personal.R;
import com.jalrira.common.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: message switch, modify password, logout dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The drawable resource the background was created from, which tells which switch image is
     * shown.
     */
    private static int switchImage(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchModifyPasswordAndLogout() {
        // Starting from false makes the first tap the one that turns the switch on.
        PreferenceUtil.saveBoolean("MessageObrive", false);
        // Only the telephone field is stored, which is all the modify-password extra needs.
        PreferenceUtil.saveString("usermodel", "{\"telephone\":\"13600136000\"}");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // The switch shows the stored flag, and each tap flips image and flag together.
        View switchButton = activity.findViewById(R.id.id_ibt_switch);
        assertEquals(R.drawable.personal_off_switch, switchImage(switchButton));
        switchButton.performClick();
        assertEquals(R.drawable.personal_on_switch, switchImage(switchButton));
        assertTrue(PreferenceUtil.getBoolean("MessageObrive", false));
        switchButton.performClick();
        assertEquals(R.drawable.personal_off_switch, switchImage(switchButton));
        // The default of true makes this pass only if false was actually stored.
        assertFalse(PreferenceUtil.getBoolean("MessageObrive", true));

        activity.findViewById(R.id.id_modify_pass).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13600136000", next.getStringExtra("telephone"));

        // Cancel only closes the dialog.
        View logout = activity.findViewById(R.id.id_bt_cancelUser);
        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cto_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Sure logs out through MainAction.release: the saved user is gone and the logout
        // broadcast closes the screen.
        logout.performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Each click builds a new dialog; the cancelled one is not shown again.
        assertNotSame(dialog, second);
        second.findViewById(R.id.cto_sure).performClick();
        assertFalse(second.isShowing());
        // Runs the logout broadcast on the main looper before finishing and the cleared user are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferenceUtil.getString("usermodel", ""));
        assertTrue(activity.isFinishing());
    }
}
