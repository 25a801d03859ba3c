/*
 * Checks small kit utilities under Robolectric. The first test covers chat tokens built from the
 * signed-in user's database, the second MIME type lookup with its fallback to an XML table, and
 * the third density, dp conversion and toasts. The token test writes rows straight into the user's
 * SQLite file and compares the results with tokens built here, using the same CRC32 prefix. The
 * MIME and density tests reset private static fields by reflection, so that state cached by one
 * lookup does not carry into later ones in the same JVM.
 */
package com.yuntongxun.kitsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.kitsdk.KitSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class KitUtilsTest {

    /**
     * Prefixes token with its CRC32 as eight zero-padded lowercase hex digits, the form the
     * expected tokens are built in; getBytes uses the platform charset, which makes a difference
     * only for non-ASCII tokens.
     */
    private static String withCrc(String token) {
        CRC32 crc = new CRC32();
        crc.update(token.getBytes());
        return String.format("%08x", crc.getValue()) + token;
    }

    /**
     * A string of n tildes, made by replacing every NUL in an n-char array; n of 0 gives the empty
     * string.
     */
    private static String tildes(int n) {
        return new String(new char[n]).replace('\0', '~');
    }

    @Test
    public void chatTokensForTheCurrentLogin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KitSdkManager.initialize("dave", RuntimeEnvironment.getApplication(), null);
        try {
            // No chat table exists yet, so there is no current token.
            assertNull(ChatTokenUtil.getCurrentToken());
            // the user's database file, table named after ChatInfoBean as DbUtils reads it
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                    RuntimeEnvironment.getApplication().getDatabasePath("dave_democorp.db"), null);
            String insert = "INSERT INTO com_yuntongxun_kitsdk_beans_ChatInfoBean VALUES (?, ?)";
            // Only the loginId and isTimeout columns are made; a row with isTimeout 1 counts as
            // timed out, so it alone gives no token.
            db.execSQL("CREATE TABLE com_yuntongxun_kitsdk_beans_ChatInfoBean (loginId TEXT, isTimeout INTEGER)");
            db.execSQL(insert, new Object[]{"old", 1});
            assertNull(ChatTokenUtil.getCurrentToken("body"));   // only a timed-out login
            db.execSQL(insert, new Object[]{"abc", 0});
            db.close();
            // With active login abc, the token is the CRC prefix, flag 0, then the id padded in
            // front with 29 tildes to 32 chars; with a body the flag is 1 and the body follows,
            // padded with 28 tildes to 32 chars as well.
            assertEquals(withCrc("0" + tildes(29) + "abc"), ChatTokenUtil.getCurrentToken());
            assertEquals(withCrc("1" + tildes(29) + "abc" + tildes(28) + "body"),
                    ChatTokenUtil.getCurrentToken("body"));
            // At 40 chars the id is longer than the 32-char field and appears whole, neither
            // padded nor cut.
            String longId = "0123456789012345678901234567890123456789";
            assertEquals(withCrc("0" + longId), ChatTokenUtil.buildHeaderToken(longId));

            // The other user's database has no chat table, so the lookup follows whichever user is
            // currently initialized.
            KitSdkManager.release();                             // another user's database
            KitSdkManager.initialize("erin", RuntimeEnvironment.getApplication(), null);
            assertNull(ChatTokenUtil.getCurrentToken());
        } finally {
            KitSdkManager.release();
        }
    }

    @Test
    public void mimeTypeFromPlatformElseMimetypesXml() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("application/pdf", MimeTypeLookup.getMimeType(app, "Report.PDF"));
        assertEquals("*/*", MimeTypeLookup.getMimeType(app, "nosuchext"));
        assertNull(MimeTypeLookup.getMimeType(app, ""));
        // With the platform map cleared, the lookup falls back to the kit's mimetypes XML; once
        // the platform knows txt again, the platform's type wins.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();      // platform knows nothing
        assertEquals("audio/amr", MimeTypeLookup.getMimeType(app, "voice.AMR"));
        assertEquals("text/plain", MimeTypeLookup.getMimeType(app, ".txt"));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/x-platform");
        assertEquals("text/x-platform", MimeTypeLookup.getMimeType(app, "txt"));

        // the XML cannot be loaded (the context names a package that is not installed): no type
        Context removed = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.removed";
            }
        };
        // loadFailed is a private static flag, reset in finally so that the failed load below does
        // not affect later lookups in this JVM.
        Field failed = MimeTypeLookup.class.getDeclaredField("loadFailed");
        failed.setAccessible(true);
        try {
            // The wrapper reports a package that is not installed, so the XML cannot be loaded and
            // no type is returned.
            assertNull(MimeTypeLookup.getMimeType(removed, "amr"));
        } finally {
            failed.setBoolean(null, false);
        }
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void displayUtilAndToast() throws Exception {
        // density is a private static cache; setting it to -1 makes the next call read it again.
        Field density = DisplayUtil.class.getDeclaredField("density");
        density.setAccessible(true);
        density.setFloat(null, -1);                               // not read yet in this JVM
        Context app = RuntimeEnvironment.getApplication();
        // The hdpi qualifier gives density 1.5, so 10 dp becomes 15 px; a null context falls back
        // to the kit's own context.
        assertEquals(1.5f, DisplayUtil.getDensity(null), 0f);    // from the kit's context
        assertEquals(15, DisplayUtil.dpToPx(app, 10));
        // A null context gives a null drawable, while the application context gives one.
        assertNull(DisplayUtil.getDrawable(null, android.R.drawable.ic_delete));
        assertNotNull(DisplayUtil.getDrawable(app, android.R.drawable.ic_delete));

        ToastUtil.show("saved");
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        ToastUtil.show("");                                       // empty: not shown
        ToastUtil.show(R.string.connect_server_error, Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one more toast is counted because the empty text was dropped, and the latest toast
        // shows the resource's string.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.connect_server_error), ShadowToast.getTextOfLatestToast());
    }
}
