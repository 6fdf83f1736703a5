/*
 * Lists referral cashback records. Each row shows a summary plus a detail panel that an arrow
 * expands and collapses. The expanded state lives on each InviteRecordBean (arrowUp and isFirst),
 * not on the recycled view, so it survives scrolling. Each bind rebuilds the arrow rotation from
 * the baseline that the holder captured when it was inflated. setRecords replaces the list, and
 * addRecords appends to it, so setRecords must be called first.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.InviteRecordBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 获取投资成功返现item适配器
 */
public class InviteRecordAdapter extends BaseAdapter {

    private List<InviteRecordBean> records;

    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("#####,###,###,###,##0.00##");

    public InviteRecordAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<InviteRecordBean> data){
        if(data == null) data = new ArrayList<>();
        notifyDataSetChanged();
        records = data;
        notifyDataSetChanged();
    }

    /**
     * This method appends to the list from setRecords, so it needs that list to be set already.
     */
    public void addRecords(List<InviteRecordBean> data){
        if(data == null) data = new ArrayList<>();
        records.addAll(data);
        notifyDataSetChanged();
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

        // This local holder is captured by the click listener below, so each listener works on the
        // row it was created for.
        InviteRecordViewHolder holder;

        if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_record_adapter, parent, false);
                holder = new InviteRecordViewHolder(convertView);
                convertView.setTag(holder);
        } else {
                holder = (InviteRecordViewHolder) convertView.getTag();
        }

        final InviteRecordBean record = records.get(position);
        holder.backDateView.setText(record.rakeBackDate);
        //保留两位小数，四舍五入
        holder.backAmountView.setText(new BigDecimal(record.rakeBackAmount).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString());

        holder.nameView.setText(record.userName);
        holder.phoneView.setText(record.cellphone);
        // The amount is rounded to two places, half up; for example, 1234.5 shows as "1234.50" and
        // 3.456 as "3.46". toPlainString keeps the text out of exponent notation.
        holder.investAmountView.setText(new BigDecimal(record.amountInvestTotal).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString());
        holder.inviteNameView.setText(record.referralUser);
        holder.registerDateView.setText(record.registerTime);
        holder.projectNameView.setText(record.planName);

        // When a record first binds and the row layout shows its details by default, its arrow state is
        // synced to "up". isFirst makes this happen only once per record.
        if (record.isFirst && holder.defaultVisibility == View.VISIBLE){
            record.arrowUp = true;
            record.isFirst = false;
        }
        holder.detailLayout.setVisibility(record.arrowUp ? View.VISIBLE : View.GONE);
        // Any running rotation is stopped before the absolute angle is set. Otherwise a
        // half-finished rotateBy from the row that used this view before could end on top of the
        // new angle.
        ViewCompat.animate(holder.arrowView).cancel();
        // This trace assumes a default rotation of 0. If the panel starts GONE, arrowUp true gives
        // 90 and false gives 0. If the panel starts VISIBLE, arrowUp true gives 0 + 90 - 90 = 0,
        // the layout's own angle.
        ViewCompat.setRotation(holder.arrowView, holder.defaultRotation
                + (record.arrowUp ? 90F : 0F) - (holder.defaultVisibility == View.VISIBLE ? 90F : 0F));

        // A tap toggles the detail panel and turns the arrow 90 degrees in 100 ms. The panel state
        // follows the arrow direction, which lives in the record and flips on every tap.
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is toggled from its current visibility, while the arrow direction
                // flips separately. Both start out consistent because each bind sets them from
                // arrowUp.
                if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                    holder.detailLayout.setVisibility(View.GONE);
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                }
                if (record.arrowUp){
                    ViewCompat.animate(holder.arrowView).rotationBy(-90F).setDuration(100L).start();
                    // This expression is just !arrowUp, so it sets arrowUp to false after the
                    // collapse rotation.
                    record.arrowUp = !record.arrowUp ? true : false;
                } else {
                    ViewCompat.animate(holder.arrowView).rotationBy(90F).setDuration(100L).start();
                    // Likewise, this sets arrowUp to true after the expand rotation.
                    record.arrowUp = !record.arrowUp ? true : false;
                }
            }
        });

        return convertView;
    }

    public class InviteRecordViewHolder {

        private TextView backDateView;
        private TextView backAmountView;

        private TextView nameView;
        private TextView phoneView;
        private TextView investAmountView;
        private TextView inviteNameView;
        private TextView registerDateView;
        private TextView projectNameView;

        private ImageView arrowView;
        private FrameLayout detailLayout;
        /**
         * This is read right after inflation, before any bind changes it. It records whether the
         * row layout shows the details panel by default.
         */
        private int defaultVisibility;
        /**
         * This starting angle of the arrow is the baseline for the absolute rotation set on each
         * bind.
         */
        private float defaultRotation;

        public InviteRecordViewHolder(View convertView) {
            backDateView = (TextView) convertView.findViewById(R.id.back_date);
            backAmountView = (TextView) convertView.findViewById(R.id.back_amount);
            nameView = (TextView) convertView.findViewById(R.id.back_name);
            phoneView = (TextView) convertView.findViewById(R.id.back_phone);
            investAmountView = (TextView) convertView.findViewById(R.id.back_invest_amount);
            inviteNameView = (TextView) convertView.findViewById(R.id.back_invite_name);
            registerDateView = (TextView) convertView.findViewById(R.id.back_register_date);
            projectNameView = (TextView) convertView.findViewById(R.id.back_project_name);
            arrowView = (ImageView) convertView.findViewById(R.id.arrow_down_push);
            detailLayout = (FrameLayout) convertView.findViewById(R.id.detail_record_layout);
            defaultVisibility = detailLayout.getVisibility();
            defaultRotation = ViewCompat.getRotation(arrowView);
        }
    }
}
