/*
 * Grid adapter for at most four local image paths, in which the final path entry is drawn as an
 * add tile showing the given label instead of a photo. Each cell keeps its views in a holder
 * stored in the view tag. Photo cells show a close button that reports the cell position to the
 * OnItemCloseListener. Photos load from local files through the shared ImageLoader.
 */
package com.lorredor.keephealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrira.common.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorredor.keephealth.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    class GridViewHolder {
        /**
         * 图片
         */
        ImageView photo;
        /**
         * 删除图片的部件
         */
        ImageView closeButton;
        /**
         * 照片说明
         */
        TextView desc;
    }

    private LayoutInflater inflater;
    private List<String> imagePaths;
    private OnItemCloseListener callback;
    private String addLabel;

    /**
     * 构造方法
     */
    public ImageGridAdapter(Context context, List<String> imagePaths, OnItemCloseListener callback, String addLabel) {
        inflater = LayoutInflater.from(context);
        this.imagePaths = imagePaths;
        this.callback = callback;
        this.addLabel = addLabel;
    }

    @Override
    public int getCount() {
        // Caps the grid at four cells: six paths give a count of 4, so entries from index 4 on are
        // never shown, including the add entry at the end.
        return imagePaths.size() <= 4 ? imagePaths.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_kh_online_report_gridview_item, null);
            holder = new GridViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.id_iv_photo);
            holder.closeButton = (ImageView) convertView.findViewById(R.id.id_iv_close);
            holder.desc = (TextView) convertView.findViewById(R.id.id_tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        Logger.debug("paul123", position + "");
        // Contents are bound only when the parent holds exactly position children, meaning this
        // cell is being added as the next child; on any other call the view is returned with
        // whatever it already shows.
        if (parent.getChildCount() == position) {
            // The last list entry is treated as the add tile and not as a photo, and its close
            // button is hidden.
            if (position == imagePaths.size() - 1) {
                holder.photo.setImageResource(R.drawable.add);
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.closeButton.setVisibility(View.GONE);
                holder.desc.setText(addLabel);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.desc.setText("");
                ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position), holder.photo);
                Logger.debug("paul", position + "===" + imagePaths.get(position));
            }

            // The listener captures this call's position, so a tap reports the index that was
            // bound, and it is also attached on the hidden button of the add tile.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callback.onClose(v, position);
                }
            });
        } else {
            Logger.debug("paul", position + "");
        }

        return convertView;
    }

    /**
     * Called with the tapped close button and the grid position of its cell.
     */
    public interface OnItemCloseListener {
        public void onClose(View v, int position);
    }
}
