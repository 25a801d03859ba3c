/*
 * Checks the app's adapters and beans on a plain Robolectric activity. BaseListAdapter handles a
 * null list and notifies its observers on setItems, and WholseModelAdapter fills and sizes a news
 * row and reuses a view it is given. ImageGridAdapter shows at most four cells, with an add tile
 * at the end, and ImageAdapter attaches and removes ViewPager pages. The two beans print back as
 * the JSON they were read from. The cells helper gets every grid cell under one parent, and
 * activity gives each test a fresh set-up screen for inflating and measuring.
 */
package com.lorredor.keephealth.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.model.DocInfoBean;
import com.lorredor.keephealth.model.GroupUserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsAdaptersTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listAdaptersBindTheirItems() {
        Activity a = activity();
        final List<String> bound = new ArrayList<>();
        // Constructed with a null list and layout 0, the adapter reports no rows, and getItem(0)
        // gives null instead of throwing.
        BaseListAdapter<String> plain = new BaseListAdapter<String>(null, 0, a) {
            @Override
            public View getItemView(int position, View view, ViewGroup parent, int layoutId, Context ctx, String s) {
                bound.add(position + ":" + s);
                return new View(ctx);
            }
        };
        assertEquals(0, plain.getCount());
        assertNull(plain.getItem(0));
        final int[] changes = {0};
        plain.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // setItems notifies registered observers exactly once.
        plain.setItems(Arrays.asList("a", "b"));
        assertEquals(1, changes[0]);
        assertEquals(2, plain.getCount());
        // getView hands the position and its item to getItemView; the null parent is accepted
        // because this getItemView ignores it.
        plain.getView(1, null, null);
        assertEquals(Arrays.asList("1:b"), bound);

        // An empty img_url is enough to bind the row here.
        WholseModel news = new Gson().fromJson(
                "{\"id\":\"7\",\"title\":\"春季养生\",\"zhaiyao\":\"多喝水\",\"img_url\":\"\"}", WholseModel.class);
        WholseModelAdapter adapter = new WholseModelAdapter(Arrays.asList(news), R.layout.item_v21_wholse_adapter, a);
        View row = adapter.getView(0, null, new LinearLayout(a));
        assertEquals("春季养生", ((TextView) row.findViewById(R.id.v21_adapter_name)).getText().toString());
        assertEquals("多喝水", ((TextView) row.findViewById(R.id.v21_adapter_desc)).getText().toString());
        // The image is a quarter of the display width divided by 4.5 and cut to an int: a
        // 720-pixel display, for example, gives 160.
        int side = (int) (a.getWindowManager().getDefaultDisplay().getWidth() / 4.5);
        assertEquals(side, row.findViewById(R.id.v21_adapter_iv).getLayoutParams().width);
        // A view passed back in for reuse is returned as it is, not inflated again.
        assertSame(row, adapter.getView(0, row, new LinearLayout(a)));
    }

    private static List<View> cells(ImageGridAdapter adapter, Activity a) {
        LinearLayout grid = new LinearLayout(a);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is attached to the shared grid right after it is made, as a list would
            // attach it.
            View cell = adapter.getView(i, null, grid);
            grid.addView(cell);
            cells.add(cell);
        }
        return cells;
    }

    @Test
    public void imageGridShowsPhotosAndTheAddTile() {
        Activity a = activity();
        final List<Integer> closed = new ArrayList<>();
        ImageGridAdapter.OnItemCloseListener listener = new ImageGridAdapter.OnItemCloseListener() {
            @Override
            public void onClose(View v, int position) {
                closed.add(position);
            }
        };
        // A trailing "add" entry becomes the add tile, with no close button, the given description
        // and the add drawable; the photo cells show a close button whose click reports the cell's
        // position.
        ImageGridAdapter adapter = new ImageGridAdapter(a, Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "add"),
                listener, "添加图片");
        List<View> cells = cells(adapter, a);
        assertEquals(3, cells.size());
        View add = cells.get(2);
        assertEquals(View.GONE, add.findViewById(R.id.id_iv_close).getVisibility());
        assertEquals("添加图片", ((TextView) add.findViewById(R.id.id_tv_desc)).getText().toString());
        assertEquals(R.drawable.add, shadowOf(((ImageView) add.findViewById(R.id.id_iv_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, cells.get(1).findViewById(R.id.id_iv_close).getVisibility());
        cells.get(1).findViewById(R.id.id_iv_close).performClick();
        assertEquals(Arrays.asList(1), closed);

        // Five photos plus "add" still give only four cells, and the fourth is a photo with a
        // close button, so the add tile is left out once the grid is full.
        ImageGridAdapter full = new ImageGridAdapter(a, Arrays.asList("/p/1", "/p/2", "/p/3", "/p/4", "/p/5", "add"),
                listener, "添加图片");
        List<View> four = cells(full, a);
        assertEquals(4, four.size());
        assertEquals(View.VISIBLE, four.get(3).findViewById(R.id.id_iv_close).getVisibility());
    }

    @Test
    public void imageAdapterAddsAndRemovesPages() {
        Activity a = activity();
        List<View> pages = Arrays.asList(new View(a), new View(a), new View(a));
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        // ViewPager keeps the current page and one neighbour attached: from page 0 only pages 0
        // and 1 are children. After jumping to page 2, page 0 is removed, which shows the adapter
        // takes views out of the pager as well as adding them.
        pager.setAdapter(new ImageAdapter(pages));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pager, pages.get(1).getParent());
        assertNull(pages.get(2).getParent());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pages.get(0).getParent());
        assertSame(pager, pages.get(2).getParent());
        // An empty page list gives a count of 0.
        assertEquals(0, new ImageAdapter(new ArrayList<View>()).getCount());
    }

    @Test
    public void beansPrintAsJson() {
        String doc = "{\"id\":3,\"UserID\":7,\"UserName\":\"王医生\",\"voipAccount\":\"8001\",\"HeadPicture\":\"http://x/h.png\"}";
        // toString is compared as parsed JSON trees, so key order and spacing do not matter, but
        // every key and value has to come back.
        assertEquals(JsonParser.parseString(doc),
                JsonParser.parseString(new Gson().fromJson(doc, DocInfoBean.class).toString()));
        String member = "{\"id\":1,\"UserID\":9,\"UserName\":\"李护士\",\"voipAccount\":\"8002\",\"Face\":\"f.png\",\"IsDoctor\":true}";
        assertEquals(JsonParser.parseString(member),
                JsonParser.parseString(new Gson().fromJson(member, GroupUserInfoBean.class).toString()));
    }
}
