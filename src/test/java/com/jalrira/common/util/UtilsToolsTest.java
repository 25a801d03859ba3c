/*
 * Exercises the common utility classes on Robolectric's Android: CacheManager expiry and eviction
 * by count and by size, PreferenceUtil and ReportCache on a mounted fake external storage, Logger
 * and ToastUtil, WorkHours, IdCardUtil and Md5Util, CommonUtil and BitmapUtil, and the handler and
 * timer of ButtonStateHelper. Preferences, the report cache, toasts and the storage state are
 * process-wide, so each test sets the storage state it needs itself. The private helpers give the
 * application context, drain the main looper, build a cache only after its background scan is
 * over, and move the default time zone to a chosen local time.
 */
package com.jalrira.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsToolsTest {

    /**
     * Each test gets fresh folders that are deleted afterwards, so cache and file checks never see
     * another test's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All live threads are noted before getCache, and every thread that appears afterwards is
     * joined for up to ten seconds, so the folder scan has ended before the first put.
     */
    private static CacheManager newCache(File dir, long maxSize, int maxCount) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CacheManager cache = CacheManager.getCache(dir, maxSize, maxCount);
        for (Thread scan : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(scan)) {
                scan.join(10000); // the cache counts the folder's files on a thread of its own
            }
        }
        return cache;
    }

    @Test
    public void cacheManagerKeepsExpiresAndEvicts() throws Exception {
        File dir = tmp.newFolder("plain");
        CacheManager cache = newCache(dir, 1000, 100);
        cache.put("news", "hello");
        assertEquals("hello", cache.getAsString("news"));
        long now = System.currentTimeMillis();
        // A value that starts with a save time in milliseconds, a dash and a lifetime, then a
        // space, is read back without that prefix while it is still valid.
        cache.put("fresh", now + "-60 still good");
        assertEquals("still good", cache.getAsString("fresh"));
        // Saved 5000 ms ago with a lifetime of 1, this entry has expired: the read returns null
        // and deletes its file.
        cache.put("old", (now - 5000) + "-1 stale");
        assertNull(cache.getAsString("old"));
        // The cache file is named by the decimal hashCode of the key; the empty-string prefix
        // turns that int into a name.
        assertFalse(new File(dir, "" + "old".hashCode()).exists());

        // With a limit of two entries, the third put evicts the oldest, "a"; the sleeps give each
        // put a later time than the one before, so the oldest is clear.
        CacheManager byCount = newCache(tmp.newFolder("count"), 1000, 2);
        byCount.put("a", "1");
        Thread.sleep(5);
        byCount.put("b", "2");
        Thread.sleep(5);
        byCount.put("c", "3");
        assertNull(byCount.getAsString("a"));
        assertEquals("2", byCount.getAsString("b"));
        assertEquals("3", byCount.getAsString("c"));

        // With a size limit of 10, "12345" and "67890" fill it exactly (5 + 5). Adding "abc" would
        // make 13, so "x" goes and 8 remain; each value here takes as many bytes as it has
        // characters.
        CacheManager bySize = newCache(tmp.newFolder("size"), 10, 100);
        bySize.put("x", "12345");
        Thread.sleep(5);
        bySize.put("y", "67890");
        Thread.sleep(5);
        bySize.put("z", "abc");
        assertNull(bySize.getAsString("x"));
        assertEquals("67890", bySize.getAsString("y"));
        assertEquals("abc", bySize.getAsString("z"));
    }

    @Test
    public void preferencesReportCacheAndReportFolder() throws Exception {
        // The preferences are read back at once, and a key never saved returns the given default.
        PreferenceUtil.saveString("utils_token", "abc");
        PreferenceUtil.saveBoolean("utils_switch", true);
        assertEquals("abc", PreferenceUtil.getString("utils_token", null));
        assertTrue(PreferenceUtil.getBoolean("utils_switch", false));
        assertEquals("none", PreferenceUtil.getString("utils_missing", "none"));

        // Only UT1 gets a PDF under BMY/REPORT on the mounted storage, so the two saved entries
        // differ in whether the file exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File reports = new File(Environment.getExternalStorageDirectory(), "BMY/REPORT");
        assertTrue(reports.mkdirs());
        new FileOutputStream(new File(reports, "UT1.pdf")).close();
        ReportCache cache = ReportCache.getInstance();
        cache.saveReport("UT1", "UT1", 2048);
        cache.saveReport("UT2", "UT2", 4096);
        assertTrue(cache.isReportCached("UT1"));
        assertEquals("UT1", cache.getReportPath("UT1"));
        // getReportSize returns the size passed to saveReport.
        assertEquals(2048, cache.getReportSize("UT1"));
        assertTrue(StoragePaths.isReportExists("UT1"));
        // UT2's PDF is not there: the entry is dropped, its size stays
        assertFalse(cache.isReportCached("UT2"));
        assertNull(cache.getReportPath("UT2"));
        assertEquals(4096, cache.getReportSize("UT2"));
        assertFalse(StoragePaths.isReportExists("UT2"));
        // After removeReport the entry is gone, even though its PDF is still on disk.
        cache.removeReport("UT1");
        assertFalse(cache.isReportCached("UT1"));
    }

    @Test
    public void loggerSilentAndToastReused() {
        // None of these calls writes a log under the tag, and error with a null message does not
        // throw.
        Logger.info("UtilsTag", "i");
        Logger.debug("UtilsTag", "d");
        Logger.warn("UtilsTag", "w");
        Logger.error("UtilsTag", null);
        assertTrue(ShadowLog.getLogsForTag("UtilsTag").isEmpty());

        ToastUtil.showToast("已保存");
        // The main looper is drained so anything ToastUtil posted has run before the latest toast
        // is read.
        idle();
        Toast first = ShadowToast.getLatestToast();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToast("已删除", Toast.LENGTH_LONG);
        idle();
        // The second call reuses the first Toast object and sets its text and its duration to
        // LENGTH_LONG.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        int shown = ShadowToast.shownToastCount();
        // Empty text shows nothing, so the shown count stays the same.
        ToastUtil.showToast("");
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** WorkHours at the given local time: the default time zone is moved so that now is hour:minute. */
    private static boolean workingAt(int hour, int minute) {
        TimeZone saved = TimeZone.getDefault();
        try {
            while (true) {
                long now = System.currentTimeMillis();
                // The minute of the day in UTC, from 0 to 1439.
                int utcMinute = (int) (now / 60000 % 1440);
                // This is the offset in minutes that turns that UTC minute into hour:minute,
                // folded into -720..719. Adding 2160 keeps the sum positive before the modulo.
                // Example: for 8:00 (480) at UTC minute 1300, 480 - 1300 + 2160 = 1340, and 1340 %
                // 1440 - 720 = 620; then 1300 + 620 = 1920, which is 480 after wrapping.
                int offset = (hour * 60 + minute - utcMinute + 2160) % 1440 - 720;
                TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "UTC" + offset));
                boolean working = WorkHours.isWorkingHours();
                // If the UTC minute changed while WorkHours ran, the local time may no longer be
                // hour:minute, so the loop retries with a new offset.
                if (System.currentTimeMillis() / 60000 == now / 60000) {
                    return working;
                }
            }
        } finally {
            // The real default zone comes back even if WorkHours throws, so later code sees the
            // true local time.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void workHoursIdCardAndMd5() throws Exception {
        // Both ends count as working at minute precision: 8:00 and 17:00 are in, 7:59 and 17:01
        // are out.
        assertFalse(workingAt(7, 59));
        assertTrue(workingAt(8, 0));
        assertTrue(workingAt(17, 0));
        assertFalse(workingAt(17, 1));

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // In the 18-digit number, digits 7 to 14 are the birth date yyyyMMdd. A birthday of 1
        // January has always passed, so the age is the year minus 1990.
        assertEquals(year - 1990, IdCardUtil.getAgeFromIdCard("110101199001011234"));
        // Born on the 28th of the current month still gives the full difference, even before the
        // 28th, so only the month decides whether the birthday has come.
        assertEquals(year - 1990, IdCardUtil.getAgeFromIdCard("110101" + "1990" + String.format("%02d", month) + "281234"));
        // born in December: a year less until December comes
        assertEquals(month < 12 ? year - 1991 : year - 1990, IdCardUtil.getAgeFromIdCard("110101199012011234"));
        // A 15-digit number gives 0.
        assertEquals(0, IdCardUtil.getAgeFromIdCard("110101900101123"));

        File file = tmp.newFile("apk");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The file's content digest comes back as lowercase hex; a directory or a missing file
        // gives null instead of throwing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getFileMd5(file));
        assertNull(Md5Util.getFileMd5(tmp.getRoot()));
        assertNull(Md5Util.getFileMd5(new File(tmp.getRoot(), "missing")));
    }

    @Test
    public void commonUtilAndBitmapUtil() throws Exception {
        // Thirty-two lowercase hex characters, and two calls give different strings.
        String s = CommonUtil.randomString(32);
        assertTrue(s, s.matches("[0-9a-f]{32}"));
        assertFalse(s.equals(CommonUtil.randomString(32)));
        // After more than a second with no call, the first call is not a repeat, and a call 10 ms
        // later is.
        Thread.sleep(1001);
        assertFalse(CommonUtil.isRapidRepeat());
        Thread.sleep(10);
        assertTrue(CommonUtil.isRapidRepeat());
        // At xhdpi one dp is two pixels: 10 dp gives 20, and 1.3 dp gives 2.6, which comes out as
        // 3 rather than being cut down to 2.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(20, CommonUtil.dpToPx(app(), 10));
        assertEquals(3, CommonUtil.dpToPx(app(), 1.3f));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3000;
        options.outHeight = 4000;
        // The ratios are 3000 / 480 = 6.25 and 4000 / 800 = 5, and the smaller one, 5, is used
        // rather than a power of two; an image already inside the target gives 1.
        assertEquals(5, BitmapUtil.calculateInSampleSize(options, 480, 800));
        options.outWidth = 400;
        options.outHeight = 600;
        assertEquals(1, BitmapUtil.calculateInSampleSize(options, 480, 800));

        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The Base64 text decodes to bytes; the method recycles the bitmap it was given, so the
        // caller cannot draw it afterwards.
        byte[] jpeg = Base64.decode(BitmapUtil.bitmapToBase64(photo), Base64.DEFAULT);
        assertTrue(jpeg.length > 0);
        assertTrue(photo.isRecycled());
        // A null bitmap gives an empty string.
        assertEquals("", BitmapUtil.bitmapToBase64(null));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(tmp.getRoot(), "shots/today");
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The folder shots/today does not exist yet, so saving creates it and writes the name plus
        // ".png", which decodes back at 8 pixels wide.
        BitmapUtil.saveBitmapPng(red, folder.getPath(), "report");
        Bitmap read = BitmapFactory.decodeFile(new File(folder, "report.png").getPath());
        assertEquals(8, read.getWidth());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the storage reported as removed, nothing is written.
        BitmapUtil.saveBitmapPng(red, folder.getPath(), "other");
        assertFalse(new File(folder, "other.png").exists());
    }

    @Test
    public void buttonStateHelperFollowsFieldsMessagesAndTimer() throws Exception {
        EditText phone = new EditText(app());
        EditText code = new EditText(app());
        Button button = new Button(app());
        // The handler ties the button to the two fields. A 801 enables the button only once every
        // field has text, and an enabled button gets opaque white text instead of 0x66ffffff.
        Handler handler = ButtonStateHelper.createHandler(new EditText[]{phone, code}, button);
        handler.sendEmptyMessage(833);
        idle();
        assertFalse(button.isClickable());
        assertEquals(0x66ffffff, button.getCurrentTextColor());
        phone.setText("13800000000");
        handler.sendEmptyMessage(801);
        idle();
        assertFalse(button.isClickable());
        code.setText("1234");
        handler.sendEmptyMessage(801);
        idle();
        assertTrue(button.isClickable());
        assertEquals(0xffffffff, button.getCurrentTextColor());

        // After 834, a 801 keeps the button off even with both fields filled; the 833 that follows
        // turns it back on.
        handler.sendEmptyMessage(834);
        handler.sendEmptyMessage(801);
        idle();
        assertFalse(button.isClickable());
        handler.sendEmptyMessage(833);
        idle();
        assertTrue(button.isClickable());

        code.setText("");
        // With the code field emptied, the timer makes the state be checked again without any
        // message from the test; the loop idles the looper so those checks run, for up to three
        // seconds.
        ButtonStateHelper.startTimer(handler);
        long end = System.currentTimeMillis() + 3000;
        while (button.isClickable() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(button.isClickable());
        // The wait and idle let checks already queued run out, so the off state after filling the
        // code shows that no new checks arrive once the timer is stopped.
        ButtonStateHelper.stopTimer();
        Thread.sleep(150);
        idle();
        code.setText("5678");
        Thread.sleep(300);
        idle();
        assertFalse(button.isClickable());
    }
}
