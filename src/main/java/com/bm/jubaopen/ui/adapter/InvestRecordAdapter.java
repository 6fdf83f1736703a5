/*
 * Lists the user's InvestBean records. Each row shows the name, an auto-invest marker, the amount,
 * the invest date and either the repay date or a queued text. setInvests replaces the list, and
 * addInvests appends to it, so setInvests must come first. A tap on a row opens DetailActivity
 * with pid, iid, the tab name, user=true and the investment name.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc 投资Item适配器
 */
public class InvestRecordAdapter extends BaseAdapter {

    private List<InvestBean> investList;

    /**
     * This format drops trailing zeros and keeps at most three decimals; for example, 1000.50
     * shows as "¥1000.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    private Context context;
    /**
     * A single holder field is shared by all rows and reassigned on each getView.
     */
    private InvestViewHolder holder;

    /**
     * The tab name is stored only so it can be forwarded to DetailActivity as the "tabName" extra.
     */
    private String tabName;

    public InvestRecordAdapter(Context context, String tabName) {
        this.context = context;
        this.tabName = tabName;
    }

    public void setInvests(List<InvestBean> data) {
        if (data == null) data = new ArrayList<>();
        investList = data;
        notifyDataSetChanged();
    }

    /**
     * This method appends to the list from setInvests and needs that list to be set already.
     */
    public void addInvests(List<InvestBean> data) {
        if (data == null) data = new ArrayList<>();
        investList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return investList != null ? investList.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_record_adapter, parent, false);
            holder = new InvestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvestViewHolder) convertView.getTag();
        }

        final InvestBean invest = investList.get(position);

        holder.nameView.setText(invest.name);
        // An autoFlag of 0 hides the marker image, and any other value shows it.
        holder.imageView.setVisibility(invest.autoFlag == 0 ? View.GONE:View.VISIBLE);
        holder.amountView.setText("投资金额：¥" + decimalFormat.format(invest.amount));
        holder.startTimeView.setText("投资时间：" + DateUtil.format(new Date(invest.datetime_invest), "yyyy/M/d"));

        // A repay time of 0 means no due date exists yet, so the row shows "排队中" (queued) instead
        // of a date. Any other value is read as epoch milliseconds.
        if (invest.datetime_repay == 0) {
            holder.endTimeView.setText("到期时间：排队中");
        } else {
            holder.endTimeView.setText("到期时间：" + DateUtil.format(new Date(invest.datetime_repay), "yyyy/M/d"));
        }
        // The listener is reset on every bind, so a recycled row opens the investment it currently
        // shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("pid",invest.pid);
                intent.putExtra("iid",invest.iid);
                intent.putExtra("tabName",tabName);
                intent.putExtra("user",true);
                intent.putExtra("name",invest.name);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class InvestViewHolder {

        public TextView nameView;
        public TextView startTimeView;
        public TextView endTimeView;
        public TextView amountView;
        public ImageView imageView;
        public RelativeLayout layout;

        public InvestViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.invest_name);
            amountView = (TextView) convertView.findViewById(R.id.invest_price);
            startTimeView = (TextView) convertView.findViewById(R.id.invest_start_time);
            endTimeView = (TextView) convertView.findViewById(R.id.invest_end_time);
            imageView = (ImageView) convertView.findViewById(R.id.invest_image);
            layout = (RelativeLayout) convertView.findViewById(R.id.invest_layout);
        }
    }
}
