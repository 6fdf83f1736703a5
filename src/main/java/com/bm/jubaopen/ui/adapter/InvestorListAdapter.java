package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划投资详情里的投资列表（InvestDetailBean.invests），每行显示标的名称、金额、时间和等级。
 */
public class InvestorListAdapter extends BaseAdapter {

    private List<InvestsBean> invests;
    private ViewHolder holder;

    public InvestorListAdapter(Context context) {
    }

    /**
     * Keeps the caller's list without copying. A null argument shows an empty list.
     */
    public void setInvests(List<InvestsBean> invests) {
        this.invests = invests == null ? new ArrayList<InvestsBean>() : invests;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return invests != null ? invests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return invests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investor_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvestsBean invest = invests.get(position);
        holder.name.setText(invest.investLoanObjectName);
        holder.amount.setText(invest.investAmount + "元");
        holder.date.setText(invest.investDatetime);
        holder.rank.setText(invest.investRank);
        return convertView;
    }

    public class ViewHolder {

        public TextView name;
        public TextView amount;
        public TextView date;
        public TextView rank;

        public ViewHolder(View self) {
            name = (TextView) self.findViewById(R.id.investor_list_name);
            amount = (TextView) self.findViewById(R.id.investor_list_amount);
            date = (TextView) self.findViewById(R.id.investor_list_date);
            rank = (TextView) self.findViewById(R.id.investor_list_rank);
        }
    }
}
