/*
 * Binds account records to list rows with a cached view holder, showing each record's time, type
 * and signed amount. setRecords replaces the list and addRecords appends to the one it stored, so
 * setRecords comes first. The sign and the colour of the type text follow the record's positive
 * flag.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.RecordBean;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<RecordBean> records;
    private RecordViewHolder holder;
    /**
     * Thousands grouping with two to three decimals, as in InvestAdapter; 1500 becomes "1,500.00".
     */
    DecimalFormat amountFormat = new DecimalFormat("##,###,###,###,##0.00#");

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<RecordBean> records) {
        // A null list is stored as an empty one so getCount and addRecords see a list.
        this.records = records == null ? new ArrayList<RecordBean>() : records;
        this.notifyDataSetChanged();
    }

    public void addRecords(List<RecordBean> records) {
        records = records == null ? new ArrayList<RecordBean>() : records;
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_record_adapter, parent, false);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        RecordBean record = records.get(position);
        // Shows the epoch-millisecond datetime as date and 24-hour time, with two spaces between
        // them.
        holder.timeText.setText(DateUtil.format(new Date(record.datetime), "yyyy-MM-dd  HH:mm:ss"));
        holder.typeText.setText(record.type);
        // positive 1 gives the light record colour and a "+ " prefix, so an amount of 1500 shows
        // "+ 1,500.00元"; positive 0 gives the other record colour and "- ". Colours are read from
        // the parent's context resources.
        if (record.positive == 1) {
            holder.typeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_color_record_light));
            holder.priceText.setText("+ " + amountFormat.format(record.amount) + "元");
        } else if (record.positive == 0) {
            holder.typeText.setTextColor(parent.getContext().getResources().getColor(R.color.text_color_record));
            holder.priceText.setText("- " + amountFormat.format(record.amount) + "元");
        }
        return convertView;
    }

    public class RecordViewHolder {
        public TextView typeText;
        public TextView priceText;
        public TextView timeText;

        /**
         * Looks up the three text views once per inflated row.
         */
        public RecordViewHolder(View convertView) {
            timeText = (TextView) convertView.findViewById(R.id.record_time);
            typeText = (TextView) convertView.findViewById(R.id.record_type);
            priceText = (TextView) convertView.findViewById(R.id.record_price);
        }
    }
}
