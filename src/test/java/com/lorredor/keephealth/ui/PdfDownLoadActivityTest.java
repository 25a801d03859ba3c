/*
 * Drives PdfDownLoadActivity through STUDY_ID intents against reports the backend serves from
 * SERVED. It covers a report already on disk and cached, a Wi-Fi download and its progress views,
 * re-fetching when the file is short or gone, cancelling, the prompt off Wi-Fi, and a title that
 * would leave the report folder. Helpers fake the active network, build and start the activity,
 * poll the main looper until a condition holds, and map a title to its path. ReportCache entries,
 * report files and DialogHelper's dialog persist from test to test, so tests remove or reset what
 * they depend on.
 */
package com.lorredor.keephealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.DialogHelper;
import com.jalrira.common.util.ReportCache;
import com.jalrira.common.util.StoragePaths;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.ui.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The report screen against the stand-in's reports (stubs/backend/data/reports.json). */
@RunWith(RobolectricTestRunner.class)
public class PdfDownLoadActivityTest {
    /**
     * Resolved against the working directory; lengths of downloaded files are compared with the
     * files here.
     */
    private static final File SERVED = new File("stubs/backend/data/reports");

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void mountStorage() {
        // Set before every test, ahead of building the activity, so the report folder on external
        // storage is usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type varies, Wi-Fi or mobile; the network is always reported connected and
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static PdfDownLoadActivity open(String studyId) {
        Intent intent = new Intent(AppContext.getInstance(), PdfDownLoadActivity.class).putExtra("STUDY_ID", studyId);
        return Robolectric.buildActivity(PdfDownLoadActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper and sleeps until condition holds or 15 s pass, then asserts it, so a
     * timeout fails with "not reached in time".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    private static File reportFile(String title) {
        // For title X the path is the external root plus /BMY/REPORT/X.pdf.
        return new File(StoragePaths.getExternalRoot() + "/BMY/REPORT/" + title + ".pdf");
    }

    private static String text(PdfDownLoadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedReportShownAndOpened() throws Exception {
        File file = reportFile("体检报告-1001");
        file.getParentFile().mkdirs();
        Files.copy(new File(SERVED, "report-1001.pdf").toPath(), file.toPath());
        // The cache entry records the same size as the copied file, so the activity treats the
        // report as complete and shows it without fetching.
        ReportCache.getInstance().saveReport("1001", "体检报告-1001", file.length());

        PdfDownLoadActivity activity = open("1001");
        assertEquals("体检报告-1001", text(activity, R.id.id_tv_title));
        assertEquals("体检报告-1001.pdf", text(activity, R.id.pdf_name));
        assertTrue(StoragePaths.isReportExists("体检报告-1001"));

        // The image button opens the file with ACTION_VIEW and the application/pdf type.
        activity.findViewById(R.id.btn_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void fetchedDownloadedOnWifiAndRefetchedWhenShort() throws Exception {
        // Wi-Fi lets the download start without the confirmation dialog checked in
        // notOnWifiAsksFirst.
        network(ConnectivityManager.TYPE_WIFI);
        final PdfDownLoadActivity activity = open("1002");
        // peek leaves the intent in place, so it is read and consumed just below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File file = reportFile("体检报告-1002");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        // The whole file arrived: its length equals the served report's.
        assertEquals(new File(SERVED, "report-1002.pdf").length(), file.length());
        assertEquals("体检报告-1002.pdf", text(activity, R.id.pdf_name));
        assertEquals("下载完成", text(activity, R.id.download_progress));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.download_progressbar)).getProgress());
        // After completion the progress shows 100 and the download panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.download_layout).getVisibility());
        assertTrue(ReportCache.getInstance().isReportCached("1002"));
        assertEquals(file.length(), ReportCache.getInstance().getReportSize("1002"));

        // Sharing goes through a chooser whose inner intent carries the PDF type.
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // a short file is dropped and fetched again
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'%', 'P'});
        }
        activity.findViewById(R.id.btn_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件下载不全,下载完后打开", ShadowToast.getTextOfLatestToast());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(new File(SERVED, "report-1002.pdf").length(), file.length());

        // share with the file gone: fetched again
        shadowOf(activity).getNextStartedActivity();
        // delete must succeed, or the missing-file branch would not be reached.
        assertTrue(file.delete());
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件不存在,正在下载", ShadowToast.getTextOfLatestToast());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(new File(SERVED, "report-1002.pdf").length(), file.length());
    }

    @Test
    public void fetchedReportAlreadyOnDiskOpensInTheDefaultViewer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        File file = reportFile("体检报告-1001");
        file.getParentFile().mkdirs();
        Files.copy(new File(SERVED, "report-1001.pdf").toPath(), file.toPath());
        // (the reports an earlier test listed are forgotten, so their info is fetched)
        ReportCache.getInstance().removeReport("1001");
        ReportCache.getInstance().removeReport("1003");
        // no app views PDFs: nothing opens
        final PdfDownLoadActivity none = open("1001");
        // With no viewer nothing starts, so the cache entry appearing is the sign that the fetch
        // finished.
        await(() -> ReportCache.getInstance().isReportCached("1001"));
        assertNull(shadowOf(none).getNextStartedActivity());

        // The viewer is registered only for an ACTION_VIEW intent with this file's Uri and the PDF
        // type, matching what the activity should send for report 1003.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdfviewer";
        viewer.activityInfo.name = "com.example.pdfviewer.View";
        File other = reportFile("体检报告-1003");
        // Report 1003 is already on disk before its screen opens, so it is opened rather than
        // downloaded.
        Files.copy(new File(SERVED, "report-1001.pdf").toPath(), other.toPath());
        shadowOf(AppContext.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(other), "application/pdf"), viewer);
        final PdfDownLoadActivity opened = open("1003");
        await(() -> shadowOf(opened).peekNextStartedActivity() != null);
        assertEquals(other.getAbsolutePath(), shadowOf(opened).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void cancelledDownloadStopsAndOpensNothing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final PdfDownLoadActivity activity = open("1002");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        // the file gone, the download starts again and is cancelled before it is heard from
        assertTrue(reportFile("体检报告-1002").delete());
        // The file was deleted, so this call starts a new download, which is cancelled at once.
        activity.openOrDownloadPdf();
        activity.findViewById(R.id.cancel_download).performClick();
        // Real time for the download thread to report back, then an idle to deliver anything it
        // posted; no view intent may appear.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.download_layout).getVisibility());
    }

    @Test
    public void buttonsBeforeTheReportInfoAskForItAgain() throws Exception {
        final PdfDownLoadActivity activity = open("9999");
        // A LoadingDialog that has closed marks the info request as answered.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件不存在,正在下载", ShadowToast.getTextOfLatestToast());
        // The toast shows but the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notOnWifiAsksFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Cleared so the wait below sees only a dialog made by this test.
        DialogHelper.getInstance().dialog = null;
        final PdfDownLoadActivity activity = open("1003");
        await(() -> DialogHelper.getInstance().dialog != null);
        Dialog dialog = DialogHelper.getInstance().dialog;
        assertEquals("你现在使用的不是WIFI网络，是否还要继续下载？",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Nothing is downloaded until the user confirms.
        assertFalse(reportFile("体检报告-1003").exists());

        dialog.findViewById(R.id.sure).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        // The served report 1003 has the same length as report-1001.pdf.
        assertEquals(new File(SERVED, "report-1001.pdf").length(), reportFile("体检报告-1003").length());
    }

    @Test
    public void titleLeavingTheReportFolderIsRefused() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        PdfDownLoadActivity activity = open("6666");
        // the answer came (its loading dialog closed, no failure toast) and the title was refused in that same step
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The title stays at its layout default and the file name stays empty, so nothing from the
        // refused answer is shown.
        assertEquals("体检报告", text(activity, R.id.id_tv_title));
        assertEquals("", text(activity, R.id.pdf_name));
        assertNull(ReportCache.getInstance().getReportPath("6666"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No file was written at the external root outside the report folder.
        assertFalse(new File(StoragePaths.getExternalRoot(), "escaped-report.pdf").exists());
    }
}
