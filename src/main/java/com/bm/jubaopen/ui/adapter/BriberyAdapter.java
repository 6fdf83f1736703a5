/*
 * Lists BriberyBean rows in a ListView. setBriberies replaces the list, and addBriberies appends
 * to it, so setBriberies must be called before any append. getView reuses rows through the view
 * tag. It fills each row with the name, the amount shown with up to three decimals, the category,
 * a validity range built from two millisecond timestamps, and the applicable range text.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BriberyAdapter extends BaseAdapter {

    private List<BriberyBean> briberyList;

    /**
     * This format drops trailing zeros and keeps at most three decimals; for example, 12.50 shows
     * as "12.5", 3.0 as "3", and 1.23456 as "1.235".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    private Context context;
    /**
     * A single holder field is shared by all rows and reassigned on each getView, so it only
     * points at the row being bound at that moment.
     */
    private BriberyViewHolder holder;


    public BriberyAdapter(Context context) {
        this.context = context;
    }

    public void setBriberies(List<BriberyBean> data) {
        if (data == null) data = new ArrayList<>();
        briberyList = data;
        notifyDataSetChanged();
    }

    /**
     * This method appends to the current list, so it needs a list already set by setBriberies.
     */
    public void addBriberies(List<BriberyBean> data) {
        if (data == null) data = new ArrayList<>();
        briberyList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return briberyList != null ? briberyList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_bribery_adapter, parent, false);
            holder = new BriberyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BriberyViewHolder) convertView.getTag();
        }

        BriberyBean bribery = briberyList.get(position);
        holder.nameView.setText(bribery.name);
        holder.priceView.setText(decimalFormat.format(bribery.amount));

        // A missing category shows as an empty label rather than the text "null".
        holder.statusView.setText(bribery.categoryName != null ? bribery.categoryName : "");
        // Both times are passed to Date as epoch milliseconds. The "yyyy.M.d" pattern does not
        // zero-pad the month or the day.
        holder.dateView.setText("有效期： " + DateUtil.format(new Date(bribery.startTime), "yyyy.M.d") + "  -  " + DateUtil.format(new Date(bribery.deadTime), "yyyy.M.d"));
        holder.rangeView.setText("适用范围： " + bribery.period);
        return convertView;
    }

    public class BriberyViewHolder {

        public TextView priceView;
        public TextView nameView;
        public TextView dateView;
        public TextView statusView;
        public TextView rangeView;
        public LinearLayout layout;

        public BriberyViewHolder(View convertView) {
            priceView = (TextView) convertView.findViewById(R.id.bribery_price);
            nameView = (TextView) convertView.findViewById(R.id.bribery_name);
            dateView = (TextView) convertView.findViewById(R.id.bribery_date);
            statusView = (TextView) convertView.findViewById(R.id.bribery_status);
            rangeView = (TextView) convertView.findViewById(R.id.bribery_range);
            layout = (LinearLayout) convertView.findViewById(R.id.bribery_layout);
        }
    }
}
