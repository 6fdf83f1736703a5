/*
 * Renders filter options as selectable cells and remembers one chosen position for each of three
 * filter groups. setGroup picks which group's choice is highlighted and refreshes; setItems swaps
 * the options without refreshing, so it should be followed by setGroup or notifyDataSetChanged. A
 * tap records the position for the current group, reports the item to the ItemPositionListener,
 * then redraws so the highlight moves to the tapped cell.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ProductFilterItemBean;
import com.bm.jubaopen.ui.listener.ItemPositionListener;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterAdapter extends BaseAdapter {

    private Context context;
    private List<ProductFilterItemBean> items = new ArrayList<ProductFilterItemBean>();
    // selected position for each filter group
    private int[] selected = new int[]{0, 0, 0};
    private ViewHolder holder;
    private int group = 0;
    private ItemPositionListener listener;

    public ProductFilterAdapter(Context context, ItemPositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroup(int group) {
        this.group = group;
        this.notifyDataSetChanged();
    }

    public void setItems(List<ProductFilterItemBean> items) {
        // Unlike setGroup, this does not notify the list, so the old cells stay on screen until
        // the next refresh.
        this.items = items == null ? new ArrayList<ProductFilterItemBean>() : items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductFilterItemBean item = items.get(position);
        holder.text.setBackgroundResource(R.drawable.shape_product_grid_new);
        // Only the cell whose position equals the current group's stored choice is white and
        // selected; all others are gray and unselected.
        holder.text.setTextColor(ContextCompat.getColor(context, selected[group] == position ? R.color.white : R.color.gray_text_color));
        holder.text.setText(item.name);
        holder.text.setSelected(selected[group] == position);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored per group, so switching back to a group later restores that group's own
                // highlighted cell.
                selected[group] = position;
                listener.onItemSelected(item, position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public LinearLayout layout;
        public TextView text;

        public ViewHolder(View self) {
            text = (TextView) self.findViewById(R.id.product_text);
            layout = (LinearLayout) self.findViewById(R.id.product_layout);
        }

    }

}
