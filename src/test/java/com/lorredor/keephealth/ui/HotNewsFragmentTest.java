/*
 * Hosts HotNewsFragment in a plain FragmentActivity and checks the list it fills from the
 * backend's first news page, the row and header clicks that open WebViewActivity, and the two
 * cases that hide the header: a reply that is not a JSON array, and a request that fails. The
 * answer arrives from another thread, so the loops idle the main looper and sleep, bounded at 15
 * s. Failure is forced by sending HTTP through a port nothing listens on, and the finally block
 * undoes that for later tests.
 */
package com.lorredor.keephealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetra.hybird.WebViewActivity;
import com.jalrira.common.util.PreferenceUtil;
import com.lorredor.keephealth.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import java.net.ServerSocket;

/** The news block loads its first page from the stand-in and opens the news pages. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsFragmentTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void newsListedAndOpened() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotNewsFragment fragment = new HotNewsFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ListView list = (ListView) root.findViewById(R.id.id_hot_news_list);
        TextView header = (TextView) root.findViewById(R.id.id_hot_news);

        long end = System.currentTimeMillis() + 15000;
        // Polls until the adapter has rows or 15 s pass; a timeout surfaces as the count assertion
        // failing.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // page_size 3 of category 2 (stubs/backend/data/news.json)
        assertEquals(3, list.getAdapter().getCount());
        // Builds the row for position 1, the second news item, to read its title and description.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("体检前需要空腹吗", ((TextView) row.findViewById(R.id.v21_adapter_name)).getText().toString());
        assertEquals("抽血项目一般要求空腹八小时。", ((TextView) row.findViewById(R.id.v21_adapter_desc)).getText().toString());

        // Position 1 maps to news id 102; the page opens with noSign set to true.
        list.performItemClick(row, 1, 1);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://clinics.example/Home/NewsPage?id=102", item.getStringExtra("loadUrl"));
        assertTrue(item.getBooleanExtra("noSign", false));

        // The header opens the full news list page under a fixed title.
        header.performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://clinics.example/Home/NewsListForAPP", more.getStringExtra("loadUrl"));
        assertEquals("康源头条", more.getStringExtra("title"));

        // an answer that is not a JSON array hides the header and keeps the rows
        fragment.parseNews("{\"Message\":\"busy\"}");
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // a footer row holds no news: nothing opens
        list.addFooterView(new View(activity));
        // Position 3 equals the news count, so it is the footer row past the data.
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the request failing (the route to the server refused) hides the header too
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The standard JVM HTTP proxy properties now point at the closed port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // nanoTime makes the token unique on every run, so the request differs from the earlier
        // one.
        PreferenceUtil.saveString("token_new_v3", "tok-news-" + System.nanoTime()); // not the cached answer
        try {
            HotNewsFragment failing = new HotNewsFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, failing).commitNow();
            View failingHeader = failing.getView().findViewById(R.id.id_hot_news);
            // Visible right after attaching, so GONE afterwards can only come from the failed
            // request.
            assertEquals(View.VISIBLE, failingHeader.getVisibility());
            end = System.currentTimeMillis() + 15000;
            while (failingHeader.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.GONE, failingHeader.getVisibility());
            // The failed request adds no rows.
            assertEquals(0, ((ListView) failing.getView().findViewById(R.id.id_hot_news_list)).getAdapter().getCount());
        } finally {
            // Cleared in finally so later tests in the same JVM are not sent through the closed
            // port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
