/*
 * Supplies list rows for a list of PoiItem results, marking one row as selected with a check
 * image. getView inflates a row or reuses a recycled one, then hands binding to the inner view
 * holder, which reads the adapter's current list and selected index. setItems and setSelectedIndex
 * only change that state, so rows show it the next time they are bound.
 */
package com.brabetec.scrm.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brabetec.scrm.R;

import java.util.ArrayList;
import java.util.List;

public class PoiResultAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty, so getCount returns 0 before setItems is called.
     */
    private List<PoiItem> items;

    /**
     * The row whose check image is visible; it defaults to 0, so the first row is checked until
     * setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public PoiResultAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Keeps the given list object itself, not a copy, so later changes to it appear in getCount,
     * getItem and bind; a null list would make getCount throw.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiResultViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and findViewById run
        // only for new rows.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_holder_result, parent, false);
            holder = new PoiResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PoiResultViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*******************************************************************
     *
     *  ViewHolder Class
     *
     * *****************************************************************/
    class PoiResultViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView checkView;

        public PoiResultViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.text_title);
            subtitleView = itemView.findViewById(R.id.text_title_sub);
            checkView = itemView.findViewById(R.id.image_check);
        }

        public void bind(int position) {
            // If the list has shrunk below this position, the row's views are left as they were.
            if (position >= items.size())
                return;

            PoiItem poi = items.get(position);

            titleView.setText(poi.getTitle());
            subtitleView.setText(poi.getCityName() + poi.getAdName() + poi.getSnippet());
            checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);

            // A first row whose id is "regeo" shows only its title; every other row, recycled ones
            // included, gets its subtitle made visible again.
            if (position == 0 && poi.getPoiId().equals("regeo"))
                subtitleView.setVisibility(View.GONE);
            else
                subtitleView.setVisibility(View.VISIBLE);

        }
    }
}
