/*
 * Binds investment records to list rows, inflating one row layout and keeping its child views in
 * an InvestViewHolder stored as the row's tag, so recycled rows skip the view lookups. The owner
 * fills the list with setInvests, may then append pages with addInvests, and registers an
 * OnInvestClickListener that receives the tapped record. getView formats amounts with one shared
 * DecimalFormat and switches the amount titles on repaidMode. It picks the date and remaining-term
 * text from stagedType, requestFlag and statusCode.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvestAdapter extends BaseAdapter {
    private Context context;
    private List<InvestBean> invests;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private InvestViewHolder holder;
    private String listType;
    private OnInvestClickListener listener;
    private boolean repaidMode = false;
    /**
     * Groups the integer part by threes and keeps two to three decimals: 1234.5 becomes "1,234.50"
     * and 1234567.891 becomes "1,234,567.891"; a fourth decimal is rounded half-even, so 1234.5678
     * becomes "1,234.568".
     */
    DecimalFormat amountFormat = new DecimalFormat("##,###,###,###,##0.00#");

    public InvestAdapter(Context context, String listType, boolean repaidMode) {
        this.context = context;
        this.listType = listType;
        this.repaidMode = repaidMode;
    }

    public void setOnInvestClickListener(OnInvestClickListener listener) {
        this.listener = listener;
    }

    public void setInvests(List<InvestBean> invests) {
        // A null list is replaced by an empty one, so getCount and later addInvests calls see a
        // list.
        this.invests = invests == null ? new ArrayList<InvestBean>() : invests;
        this.notifyDataSetChanged();
    }

    /**
     * Must follow setInvests, because the new items are appended to the list stored there; a null
     * page adds nothing.
     */
    public void addInvests(List<InvestBean> invests) {
        invests = invests == null ? new ArrayList<InvestBean>() : invests;
        this.invests.addAll(invests);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return invests != null ? invests.size() : 0;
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder attached as the tag; otherwise the holder saved on the recycled view is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_invest_adapter, parent, false);
            holder = new InvestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvestViewHolder) convertView.getTag();
        }

        final InvestBean invest = invests.get(position);
        holder.name.setText(invest.name);
        holder.image.setVisibility(invest.autoFlag == 0 ? View.GONE : View.VISIBLE);
        // Outside repaid mode the titles read investment amount and profit still to collect; in
        // repaid mode they read amount repaid and profit earned.
        if (!repaidMode) {
            holder.priceTitle.setText("投资金额(元)");
            holder.amountBackTitle.setText("待收收益(元)");
        } else {
            holder.priceTitle.setText("还清金额(元)");
            holder.amountBackTitle.setText("已赚收益(元)");
        }
        holder.priceText.setText(amountFormat.format(invest.amount));
        holder.amountBackText.setText(amountFormat.format(invest.profit));
        holder.statusText.setText(invest.status);

        // Visibility of startTime and restTime is set explicitly in these branches because a
        // recycled row still carries the state of the record it showed before.
        if (invest.stagedType == 0) {
            holder.startTime.setVisibility(View.VISIBLE);
            holder.startTime.setText("投资时间：" + DateUtil.format(new Date(invest.datetime_invest),
                    "yyyy/M/d"));
            // A zero repay timestamp means no repayment date yet, so the awaiting-interest label
            // is shown and the remaining term hidden; otherwise startTime shows the start-to-repay
            // date range.
            if (invest.datetime_repay == 0) {
                holder.startTime.setText("待起息");
                holder.restTime.setVisibility(View.INVISIBLE);
            } else {
                holder.startTime.setText(DateUtil.format(new Date(invest.datetime_start), "yyyy/M/d") + " ~ "
                        + DateUtil.format(new Date(invest.datetime_repay), "yyyy/M/d"));
                // A daysRemain of 12 shows "剩余期限12天", while -1 hides the label; INVISIBLE keeps
                // its space in the layout.
                if (invest.daysRemain >= 0) {
                    holder.restTime.setVisibility(View.VISIBLE);
                    holder.restTime.setText("剩余期限" + invest.daysRemain + "天");
                } else {
                    holder.restTime.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // With requestFlag 1 the remaining-time label reads cancellable, and the start date
            // appears only when datetime_start is non-zero.
            if (invest.requestFlag == 1) {
                holder.restTime.setVisibility(View.VISIBLE);
                if (invest.datetime_start == 0) {
                    holder.startTime.setVisibility(View.INVISIBLE);
                } else {
                    holder.startTime.setText("起息日期：" + DateUtil.format(new Date(invest.datetime_start), "yyyy/M/d"));
                    holder.startTime.setVisibility(View.VISIBLE);
                }
                holder.restTime.setText("可取消");
            } else {
                // "00" shows awaiting interest without a date; "05", "10" and "15" show the start
                // date and, from canRequestComplete, whether exit is allowed; "25" and "99" show a
                // date range and hide restTime.
                switch (invest.statusCode) {
                    case "00":
                        holder.restTime.setVisibility(View.VISIBLE);
                        holder.startTime.setVisibility(View.INVISIBLE);
                        holder.restTime.setText("待起息");
                        break;
                    case "05":
                    case "10":
                    case "15":
                        holder.restTime.setVisibility(View.VISIBLE);
                        holder.startTime.setText("起息日期：" + DateUtil.format(new Date(invest.datetime_start), "yyyy/M/d"));
                        holder.startTime.setVisibility(View.VISIBLE);
                        if (invest.canRequestComplete) {
                            holder.restTime.setText("可退出");
                        } else {
                            holder.restTime.setText("锁定期不可退出");
                        }
                        break;
                    case "25":
                    case "99":
                        // Either end of the range becomes a single space when its timestamp is
                        // zero, so a missing repay date leaves the start date followed by " ~  ".
                        holder.startTime.setText((invest.datetime_start == 0 ? " " : DateUtil.format(new Date(invest.datetime_start), "yyyy/M/d")) +
                                " ~ " +
                                (invest.datetime_repay == 0 ? " " : DateUtil.format(new Date(invest.datetime_repay), "yyyy/M/d")));

                        holder.startTime.setVisibility(View.VISIBLE);
                        holder.restTime.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
        // The last row hides its divider line.
        if (position == invests.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind so a recycled row reports the record it now shows;
        // setOnInvestClickListener must have been called before a row is tapped.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvestClick(invest);
            }
        });
        return convertView;
    }

    public interface OnInvestClickListener {
        void onInvestClick(InvestBean investBean);
    }

    /**
     * Built once per inflated layout and then kept as that view's tag.
     */
    public class InvestViewHolder {
        public TextView name;
        public TextView priceTitle;
        public TextView priceText;
        public TextView amountBackTitle;
        public TextView amountBackText;
        public ImageView image;
        public TextView startTime;
        public TextView endTime;
        public TextView statusText;
        public TextView restTime;
        public RelativeLayout layout;
        public View bottomLine;

        public InvestViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.invest_name);
            priceText = (TextView) convertView.findViewById(R.id.invest_price);
            priceTitle = (TextView) convertView.findViewById(R.id.invest_price_title);
            amountBackText = (TextView) convertView.findViewById(R.id.amount_back);
            amountBackTitle = (TextView) convertView.findViewById(R.id.amount_back_title);
            image = (ImageView) convertView.findViewById(R.id.invest_image);
            startTime = (TextView) convertView.findViewById(R.id.invest_start_time);
            endTime = (TextView) convertView.findViewById(R.id.invest_end_time);
            statusText = (TextView) convertView.findViewById(R.id.invest_status);
            restTime = (TextView) convertView.findViewById(R.id.rest_time);
            layout = (RelativeLayout) convertView.findViewById(R.id.invest_layout);
            bottomLine = convertView.findViewById(R.id.bottom_line);
        }
    }
}
