/*
 * Shows a read-only list of InvestorBean rows, each with the investor's cellphone value and
 * invested amount in yuan. setInvestors replaces the list and must run before appendInvestors,
 * which adds to that same list; rows have no click handling.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestorBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvestorAdapter extends BaseAdapter {

    private List<InvestorBean> investors;
    private Context context;
    /**
     * Up to three decimals with trailing zeros dropped: 5000.0 prints as "5000", so a row reads
     * "投资金额：5000元".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    private ViewHolder holder;

    public InvestorAdapter(Context context) {
        this.context = context;
    }

    public void setInvestors(List<InvestorBean> investors) {
        // Null becomes an empty list, leaving getCount at zero.
        this.investors = investors == null ? new ArrayList<InvestorBean>() : investors;
        this.notifyDataSetChanged();
    }

    public void appendInvestors(List<InvestorBean> investors) {
        investors = investors == null ? new ArrayList<InvestorBean>() : investors;
        // Adds into the list passed to setInvestors; calling this first throws because the field
        // is still null.
        this.investors.addAll(investors);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return investors != null ? investors.size() : 0;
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
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_investor_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvestorBean investor = investors.get(position);
        // The name slot shows the cellphone field, not a name.
        holder.name.setText(investor.cellphone);
        holder.price.setText("投资金额：" + decimalFormat.format(investor.amount) + "元");
        return convertView;
    }

    public class ViewHolder {

        public TextView name;
        public TextView price;

        public ViewHolder(View self) {
            name = (TextView) self.findViewById(R.id.investor_name);
            price = (TextView) self.findViewById(R.id.investor_price);
        }

    }

}
