/*
 * Drives the manifest's download-complete receiver with real broadcasts. The test writes an APK,
 * stores a download id, version and the file's upper-cased MD5 in the downloadcomplete
 * preferences, then sends completions for a foreign id, the matching id, and the matching id with
 * a wrong digest. complete idles the main looper after each send, so the receiver has run before
 * anything is asserted.
 */
package com.lorredor.keephealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalrira.common.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {

    /** The manifest's receiver hears DOWNLOAD_COMPLETE; a matching MD5 opens the installer, a mismatch deletes and toasts. */
    @Test
    public void downloadCompleteChecksMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The install intent's data is later compared with this file's Uri, so the receiver must
        // look at this path.
        File apk = new File(Environment.getExternalStorageDirectory(), "/BMY/7comytdinfokeephealth.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("new version".getBytes("UTF-8"));
        out.close();
        // Id 42 is the download later completions are checked against; commit writes
        // synchronously, so the receiver sees these values.
        app.getSharedPreferences("downloadcomplete", 0).edit().putLong("refernece", 42L).putInt("version", 7)
                .putString("MD5", Md5Util.getFileMd5(apk).toUpperCase()).commit();

        // Id 41 does not match the stored 42, so the receiver starts nothing.
        complete(app, 41L); // another download
        assertNull(shadowOf(app).getNextStartedActivity());

        complete(app, 42L);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        // A digest that differs from the file's makes the same id fail the check: the APK is
        // deleted, nothing starts and a toast is shown.
        app.getSharedPreferences("downloadcomplete", 0).edit().putString("MD5", "0123456789abcdef0123456789abcdef").commit();
        complete(app, 42L);
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("安装包完整性检验失败，请重新下载。", ShadowToast.getTextOfLatestToast());
    }

    private static void complete(Application app, long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
