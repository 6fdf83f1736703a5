package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan.UserInvestAgreementLoanActivity;
import com.bm.jubaopen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends BaseAdapter {

    private List<MatchBean> matches;
    private Context context;
    /**
     * Up to three decimals with trailing zeros dropped: 1234.5 stays "1234.5" and 2000.0 becomes
     * "2000", then "元" is appended in the price text.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    private ViewHolder holder;

    public MatchAdapter(Context context) {
        this.context = context;
    }

    public void setMatches(List<MatchBean> matches) {
        // A null list becomes empty so getCount returns zero and appendMatches has a target.
        this.matches = matches == null ? new ArrayList<MatchBean>() : matches;
        this.notifyDataSetChanged();
    }

    public void appendMatches(List<MatchBean> matches) {
        // Requires setMatches to have run, since the list field starts null.
        matches = matches == null ? new ArrayList<MatchBean>() : matches;
        this.matches.addAll(matches);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matches != null ? matches.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_match_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MatchBean match = matches.get(position);
        holder.name.setText(match.investLoanObjectName);
        holder.price.setText(decimalFormat.format(match.investAmount) + "元");
        // investDatetime is shown exactly as received, with no parsing.
        holder.date.setText(match.investDatetime);
        // rank badge
        if ("AA".equalsIgnoreCase(match.investRank)) {
            // Ranks match case-insensitively, so "aa" and "AA" both load the AA badge; a null rank
            // fails every test and reaches the else branch.
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_aa, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("A".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_a, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("B".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_b, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("C".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_c, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("D".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_d, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("E".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_e, holder.rank, ImageOptions.getPlaceholderOptions());
        } else if ("F".equalsIgnoreCase(match.investRank)) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_f, holder.rank, ImageOptions.getPlaceholderOptions());
        } else {
            // Cancelling first stops an earlier load for this recycled ImageView from setting a
            // badge after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.rank);
            holder.rank.setImageDrawable(null);
        }
        // A new listener is set on every bind so a recycled row opens the agreement for the match
        // it now shows.
        holder.agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity receives the loan object name as "title" and investId as "id".
                Intent intent = new Intent(context, UserInvestAgreementLoanActivity.class);
                intent.putExtra("title", match.investLoanObjectName);
                intent.putExtra("id", match.investId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public TextView name;
        public TextView price;
        public TextView date;
        public ImageView rank;
        public TextView agreement;

        public ViewHolder(View self) {
            name = (TextView) self.findViewById(R.id.match_name);
            price = (TextView) self.findViewById(R.id.match_price);
            date = (TextView) self.findViewById(R.id.match_date);
            rank = (ImageView) self.findViewById(R.id.match_rank);
            agreement = (TextView) self.findViewById(R.id.match_agreement);
        }

    }

}
