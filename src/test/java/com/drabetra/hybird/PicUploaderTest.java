package com.drabetra.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.lorredor.keephealth.ui.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** J12, upload half: the picked picture goes to the stand-in and its address to the page. */
@RunWith(RobolectricTestRunner.class)
public class PicUploaderTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    @Test
    public void uploadedPictureAddressGoesToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebView webView = new WebView(activity);
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        File picture = new File(activity.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PicUploader.uploadPicture(picture.getPath(), webView, dialog);
        await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("showPicList(") && js.endsWith(")"));
        String url = (String) new JSONTokener(js.substring("showPicList(".length(), js.length() - 1)).nextValue();
        assertTrue(url, url.matches("http://clinics\\.health-app\\.example/upload/[\\w-]+\\.jpg"));
        assertFalse(dialog.isShowing());
        // the stand-in keeps the picture under that address
        HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertTrue(stored.getContentLength() > 0);
    }
}
