/*
 * Binds WholseModel entries to rows of the given layout, each showing the entry's image loaded by
 * URL, its title and its summary. A new row gets a square image sized from the screen width and
 * caches its views in a holder in the view tag. A reused row reads that holder back. Every row
 * goes through ViewHelper.adapt before it is returned.
 */
package com.lorredor.keephealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrira.common.util.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorredor.keephealth.R;

import java.util.List;

public class WholseModelAdapter extends BaseListAdapter<WholseModel> {
    public WholseModelAdapter(List<WholseModel> items, int layoutId, Context ctx) {
        super(items, layoutId, ctx);
    }

    class ItemViewHolder {
        ImageView image;
        TextView name;
        TextView desc;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent, int layoutId, Context ctx, WholseModel wholseModel) {
        ItemViewHolder hold = null;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(layoutId, null);
            hold = new ItemViewHolder();
            hold.image = (ImageView) view.findViewById(R.id.v21_adapter_iv);

            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            // The side is the display width divided by 4.5, truncated: a 1080-pixel display gives
            // 240, so the image is 240 by 240.
            double widthD = wm.getDefaultDisplay().getWidth() / 4.5;
            int width = (int) widthD;
            int height = width;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            hold.image.setLayoutParams(params);

            hold.name = (TextView) view.findViewById(R.id.v21_adapter_name);
            hold.desc = (TextView) view.findViewById(R.id.v21_adapter_desc);
            view.setTag(hold);
        } else {
            hold = (ItemViewHolder) view.getTag();
        }

        // Image, title and summary are set on every call, so a recycled row never keeps the
        // previous entry's content.
        ImageLoader.getInstance().displayImage(wholseModel.getImgUrl(), hold.image);
        hold.name.setText(wholseModel.getTitle());
        hold.desc.setText(wholseModel.getZhaiyao());
        ViewHelper.adapt(view);
        return view;
    }
}
