/*
 * Robolectric tests that call the object WebViewActivity registers as "RedirectListner" the way a
 * page script would. They check the screen's views, the URLs and scripts sent to the WebView, and
 * the activities started. A local BackendServer starts once before all tests. The photo, share and
 * location flows each run from a bridge call through a started activity or a callback to a script
 * sent back to the page. The helpers wait on the main looper for that script, and the share test
 * restores the static share package when it ends.
 */
package com.drabetra.hybird;

import static com.drabetra.hybird.WebViewActivityTest.TOKEN;
import static com.drabetra.hybird.WebViewActivityTest.lastUrl;
import static com.drabetra.hybird.WebViewActivityTest.start;
import static com.lorredor.keephealth.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.jalrira.common.util.CommonUtil;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.PathConfig;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.StoragePaths;
import com.drabetra.personal.setting.SettingActivity;
import com.lorredor.keephealth.ui.PdfDownLoadActivity;

import backend.BackendServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The page's "RedirectListner" bridge, photo upload, sharing, location. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * An api-host start page, so loads of it carry the token header.
     */
    private static final String HOME = "http://api.health-app.example/Home/Index";

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * The token is saved before start so the first load can carry it; each call opens a new
     * screen.
     */
    private WebViewActivity open() {
        PreferenceUtil.saveString(TOKEN, "tok-bridge");
        return start(WebViewActivity.class, HOME);
    }

    private static BaseWebViewActivity bridge(BaseWebViewActivity activity) {
        // The registered interface is the activity itself, as bridgeMethodsAPageCalls asserts, so
        // the cast holds.
        return (BaseWebViewActivity) shadowOf(activity.webView).getJavascriptInterface("RedirectListner");
    }

    @Test
    public void bridgeMethodsAPageCalls() throws Exception {
        WebViewActivity activity = open();
        BaseWebViewActivity page = bridge(activity);
        assertSame(activity, page);
        ShadowWebView web = shadowOf(activity.webView);
        ShadowActivity screen = shadowOf(activity);

        // The version info comes back as a JSON string with "Version" and "OS" keys.
        JSONObject version = new JSONObject(page.getAppVersionInfo());
        assertEquals("1.0", version.getString("Version"));
        assertEquals("Android", version.getString("OS"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(page.isReportExsits("R9"));
        File report = new File(StoragePaths.getExternalRoot() + "/BMY/REPORT/R9.pdf");
        report.getParentFile().mkdirs();
        report.createNewFile();
        // With storage mounted, the check turns true only once <external root>/BMY/REPORT/<id>.pdf
        // exists.
        assertTrue(page.isReportExsits("R9"));

        // title bar
        page.hideNativeTitle();
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        // Hiding the title bar moves the web container up to a top margin of 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.webContainer.getLayoutParams()).topMargin);
        page.showNativeTitle();
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
        // Showing the title bar restores a top margin of 48 dp, converted for the screen density.
        assertEquals(CommonUtil.dpToPx(activity, 48), ((RelativeLayout.LayoutParams) activity.webContainer.getLayoutParams()).topMargin);
        page.setTitleScrollAnim("true");
        // setTitleScrollAnim takes the strings "true" and "false". "true" makes the bar background
        // fully transparent and installs a scroll callback; "false" removes that callback.
        assertEquals(0, activity.titleBar.getBackground().getAlpha());
        assertNotNull(activity.webView.getOnScrollChangedCallback());
        page.setTitleScrollAnim("false");
        assertNull(activity.webView.getOnScrollChangedCallback());

        // share button calls the page's UMShare()
        View share = activity.findViewById(R.id.id_webview_save);
        page.setShareBtn(true);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button runs the page's own UMShare() through a javascript: URL.
        assertEquals("javascript:UMShare()", web.getLastLoadedUrl());
        page.setShareBtn(false);
        // Hidden means INVISIBLE, not GONE, so the button keeps its place in the title bar.
        assertEquals(View.INVISIBLE, share.getVisibility());

        String elsewhere = "http://www.example.org/?r=" + HOME;
        page.reloadUrl(elsewhere);
        assertEquals(elsewhere, web.getLastLoadedUrl());
        // An address that only contains HOME in its query loads without the token, so the header
        // does not rest on a substring match.
        assertNull(web.getLastAdditionalHttpHeaders().get("token"));
        String again = HOME + "?r=1";
        page.reloadUrl(again);
        assertEquals(again, web.getLastLoadedUrl());
        // An api-host address gets the token header again.
        assertEquals("tok-bridge", web.getLastAdditionalHttpHeaders().get("token"));
        page.goToUpdateUrl();
        // goToUpdateUrl loads a bundled asset page whose query is the current address in single
        // quotes.
        assertEquals("file:///android_asset/a.html?'" + again + "'", web.getLastLoadedUrl());
        // Opening the asset shows that the file really ships with the app.
        activity.getAssets().open(Uri.parse(web.getLastLoadedUrl()).getPath().replace("/android_asset/", "")).close();

        page.openSoftKeyBoard();
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // other screens
        page.goToActivityWithParams(activity.getPackageName(), SettingActivity.class.getName(), false,
                "{\"telephone\":\"13800000001\",\"count\":3,\"on\":true}");
        // The JSON object's values become extras of matching types: a string, an int and a
        // boolean.
        Intent params = screen.getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), params.getComponent().getClassName());
        assertEquals("13800000001", params.getStringExtra("telephone"));
        assertEquals(3, params.getIntExtra("count", 0));
        assertTrue(params.getBooleanExtra("on", false));
        // another app's components are not the page's to open
        page.goToActivityWithParams("com.android.settings", "com.android.settings.Settings", false, "{}");
        page.goToActivity("com.android.settings", "com.android.settings.Settings", true);
        // Components outside the app's package are refused: nothing starts, and the screen stays
        // open even with the finish flag set.
        assertNull(screen.getNextStartedActivity());
        assertFalse(activity.isFinishing());
        page.downloadReport("S7");
        shadowOf(Looper.getMainLooper()).idle();
        String log = new String(Files.readAllBytes(new File(Logger.LOG_FILE_PATH).toPath()), StandardCharsets.UTF_8);
        // The idle lets posted work run; the visible result here is a log line ending with the
        // report id.
        assertTrue(log.endsWith(" S7\n"));
        page.goToReport("S1");
        Intent pdf = screen.getNextStartedActivity();
        assertEquals(PdfDownLoadActivity.class.getName(), pdf.getComponent().getClassName());
        // goToReport opens PdfDownLoadActivity with the id in "STUDY_ID".
        assertEquals("S1", pdf.getStringExtra("STUDY_ID"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.goToPhone("10086");
        Intent call = screen.getNextStartedActivity();
        // Even with CALL_PHONE granted, the intent is ACTION_DIAL, which only fills in the dialer.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // back inside the page's history: from the page (on the bridge's thread), then the back button
        web.setCanGoBack(true);
        Thread bridgeThread = new Thread(page::goBack);
        bridgeThread.start();
        bridgeThread.join();
        // goBack called off the main thread posts its work, so no goBack is counted until the
        // looper runs.
        assertEquals(0, web.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
        activity.onBackPressed();
        // With history available, the back button steps back in the page instead of closing the
        // screen.
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.goToActivity(activity.getPackageName(), SettingActivity.class.getName(), true);
        assertEquals(SettingActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // The app's own component with the finish flag set is started, and the screen finishes.
        assertTrue(activity.isFinishing());
        WebViewActivity index = open();
        bridge(index).goToIndex();
        // goToIndex finishes the screen it is called on.
        assertTrue(index.isFinishing());
    }

    @Test
    public void takenAndPickedPhotosAreUploadedToThePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewActivity activity = open();
        ShadowActivity screen = shadowOf(activity);
        screen.setCurrentFocus(activity.webView); // the page's picture field has the focus
        // The bridge call opens the photo picker popup.
        bridge(activity).setImageDir();
        assertTrue(activity.photoPicker.getPopupWindow().isShowing());

        // the camera writes a 40x20 picture taken with the phone turned (EXIF: rotate 90) to the address
        // it is given: for the app's target the platform turns the file into a media provider address
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        activity.photoPicker.cameraButton.performClick();
        // Picking the camera closes the popup before the capture intent starts.
        assertFalse(activity.photoPicker.getPopupWindow().isShowing());
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot is 40 wide and 20 high and marked rotate-90 in EXIF, then copied through the
        // resolver to the EXTRA_OUTPUT address, the way a camera app writes it.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        writeJpeg(shot, 40, 20);
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(shot.toPath(), out);
        }
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        BufferedImage taken = ImageIO.read(uploaded(activity, null));
        assertEquals(20, taken.getWidth());
        // The uploaded picture is 20 by 40: the EXIF rotation was applied, swapping width and
        // height.
        assertEquals(40, taken.getHeight());

        // a gallery address the media provider finds nothing for: nothing is sent
        bridge(activity).setImageDir();
        activity.photoPicker.photoButton.performClick();
        Intent none = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(none, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The address resolves to nothing because PhoneMedia.query returns null, so the flow ends
        // without a loading dialog and nothing is uploaded.
        assertFalse(activity.loadingDialog.isShowing());

        // a picture picked from the gallery goes up as it is
        String firstScript = shadowOf(activity.webView).getLastEvaluatedJavascript();
        bridge(activity).setImageDir();
        activity.photoPicker.photoButton.performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picked, 30, 10);
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        BufferedImage sent = ImageIO.read(uploaded(activity, firstScript));
        assertEquals(30, sent.getWidth());
        // A picked file with no rotation keeps its 30 by 10 size.
        assertEquals(10, sent.getHeight());
    }

    /** The phone's media provider, as far as a camera needs it: a scanned file's address opens that file. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Any call answers with a content address built from the given path, which openFile
            // maps straight back to that file. The other operations return null or 0, so queries
            // find nothing.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + path));
            return scanned;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Waits for the page's showPicList(url) and opens the uploaded picture's address. */
    private static InputStream uploaded(BaseWebViewActivity activity, String before) throws Exception {
        ShadowWebView web = shadowOf(activity.webView);
        // Polls until the last evaluated script is a showPicList call other than before; when
        // before is null, any showPicList call counts.
        waitFor("showPicList", () -> {
            String js = web.getLastEvaluatedJavascript();
            return js != null && js.startsWith("showPicList(") && !js.equals(before);
        });
        String js = web.getLastEvaluatedJavascript();
        String url = new org.json.JSONArray("[" + js.substring("showPicList(".length(), js.length() - 1) + "]").getString(0);
        // The first argument is the uploaded picture's address, read back over HTTP.
        return new URL(url).openStream();
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes a blank bitmap of the given size, so a read-back can only check width and
            // height.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void sharesToInstalledPlatformsAndTellsThePage() throws Exception {
        // The static value is restored in finally so nothing this test leaves in it reaches other
        // tests.
        String theme = PathConfig.sharepackage;
        try {
            WebViewActivity activity = open();
            BaseWebViewActivity page = bridge(activity);
            ShadowActivity screen = shadowOf(activity);
            PackageInfo weixin = new PackageInfo();
            weixin.packageName = "com.tencent.mm";
            // Exactly one package is installed; the second share below picks a platform whose
            // package is missing.
            shadowOf(activity.getPackageManager()).installPackage(weixin);

            // the page calls on the bridge's thread; the popup opens on the main thread
            Thread bridgeThread = new Thread(() -> {
                page.setSharedTheme("com.health.share.report");
                page.shareWebSiteToPlatForm("体检报告", "我的体检报告", "http://api.health-app.example/r/1", "http://api.health-app.example/p.png");
            });
            bridgeThread.start();
            bridgeThread.join();
            // The popup is posted from the bridge thread, so it shows only after the main looper
            // idles.
            shadowOf(Looper.getMainLooper()).idle();
            // Picking a platform closes the popup and starts the send intent for a result.
            assertTrue(activity.shareHelper.isShowing());
            activity.shareHelper.getContentView().findViewById(R.id.share_weixin).performClick();
            assertFalse(activity.shareHelper.isShowing());
            Intent send = screen.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("com.tencent.mm", send.getPackage());
            assertEquals("体检报告", send.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text is the description, a space, then the link; the subject, picture and theme
            // travel as their own extras.
            assertEquals("我的体检报告 http://api.health-app.example/r/1", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("http://api.health-app.example/p.png", send.getStringExtra("umeng.image"));
            assertEquals("com.health.share.report", send.getStringExtra("umeng.descriptor"));
            screen.receiveResult(send, Activity.RESULT_OK, null);
            // RESULT_OK is reported to the page as shareCheck('true').
            assertEquals("javascript:shareCheck('true')", lastUrl(activity));

            // QQ is not installed: fails at once
            page.shareWebSiteToPlatForm("体检报告", "我的体检报告", "http://api.health-app.example/r/1", "");
            activity.shareHelper.getContentView().findViewById(R.id.share_qq).performClick();
            // With the package missing, nothing starts and 'false' is reported at once.
            assertNull(screen.getNextStartedActivityForResult());
            assertEquals("javascript:shareCheck('false')", lastUrl(activity));

            // the shop page's share button: its title, description and picture, the screen's link
            activity.findViewById(R.id.id_webview_save).performClick();
            // The title-bar button asks the page for share data by evaluating a script; the test
            // answers through its callback with title, desc and imgUrl.
            shadowOf(activity.webView).getLastEvaluatedJavascriptCallback()
                    .onReceiveValue("{\"title\":\"体检套餐\",\"desc\":\"限时优惠\",\"imgUrl\":\"http://img.example/p.png\"}");
            assertTrue(activity.shareHelper.isShowing());
            activity.shareHelper.getContentView().findViewById(R.id.share_circle).performClick();
            Intent goods = screen.getNextStartedActivityForResult().intent;
            assertEquals("体检套餐", goods.getStringExtra(Intent.EXTRA_SUBJECT));
            // The link is the screen's current address, HOME, since the page supplied none.
            assertEquals("限时优惠 " + HOME, goods.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("http://img.example/p.png", goods.getStringExtra("umeng.image"));
            screen.receiveResult(goods, Activity.RESULT_CANCELED, null);
            // A cancelled result reports 'false'.
            assertEquals("javascript:shareCheck('false')", lastUrl(activity));
        } finally {
            PathConfig.sharepackage = theme;
        }
    }

    @Test
    public void tellsThePageWhereThePhoneIs() throws Exception {
        WebViewActivity activity = open();
        BaseWebViewActivity page = bridge(activity);
        // With fine location granted and GPS enabled, each request can receive a simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        page.findLocationByGD();
        shadowOf(locations).simulateLocation(fix(0.0, 0.0));
        shadowOf(Looper.getMainLooper()).idle();
        // A fix at exactly 0,0 counts as no position, so the page hears NativeNoGPS.
        assertEquals("javascript:NativeNoGPS()", lastUrl(activity));

        page.findLocationByGD();
        shadowOf(locations).simulateLocation(fix(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();
        // The coordinates reach getLocationbyNative as latitude, then longitude.
        assertEquals("javascript:getLocationbyNative(31.23,121.47)", lastUrl(activity));

        // no fix: after 5 s the page hears there is none (a fresh screen: the asks above have 5 s timers of their own);
        // a screen left before then hears nothing
        ActivityController<WebViewActivity> left = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra("loadUrl", HOME)).setup();
        // This screen is built with the same "loadUrl" extra that start uses, then destroyed
        // before its 5 s wait ends.
        bridge(left.get()).findLocationByGD();
        left.pause().stop().destroy();
        WebViewActivity waiting = open();
        long asked = System.currentTimeMillis();
        bridge(waiting).findLocationByGD();
        waitFor("NativeNoGPS", () -> "javascript:NativeNoGPS()".equals(lastUrl(waiting)));
        // waitFor runs in real time, so at least 4500 ms shows the answer came from the 5 s
        // timeout, with 500 ms of slack.
        assertTrue(System.currentTimeMillis() - asked >= 4500);
    }

    /**
     * A GPS fix stamped with the current wall time and elapsed time, with 5 m accuracy.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
