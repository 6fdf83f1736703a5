/*
 * Lists BriberyBean entries for single selection and hands the choice back to the screen that
 * opened this list. Callers load rows with setBriberies, may add more with appendBriberies, and
 * can preset the choice with setSelected. getView binds each row and marks it checked when its id
 * equals the selected bean's id. Tapping a row toggles that selection, returns it as the
 * "briberyBean" result extra and finishes the Activity, so the constructor's Context must be an
 * Activity.
 */
package com.bm.jubaopen.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BriberyAdapter2 extends BaseAdapter {

    private List<BriberyBean> briberies;
    private Context context;
    /**
     * Prints at least one integer digit and at most three decimals, dropping trailing zeros: 20.0
     * shows as "20" and 5.125 as "5.125".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    /**
     * Scratch reference reassigned on every getView call; click listeners capture the row's bean,
     * not this field, so reusing it does not affect them.
     */
    private ViewHolder holder;
    /**
     * Bean the user has picked, or null; rows are matched against it by id, not by reference.
     */
    private BriberyBean selected;

    public BriberyAdapter2(Context context) {
        this.context = context;
    }

    public BriberyBean getSelected() {
        return selected;
    }

    public void setSelected(BriberyBean selected) {
        this.selected = selected;
        this.notifyDataSetChanged();
    }

    public void setBriberies(List<BriberyBean> briberies) {
        // A null list is replaced by an empty one so getCount and appendBriberies have a list to
        // work on.
        this.briberies = briberies == null ? new ArrayList<BriberyBean>() : briberies;
        this.notifyDataSetChanged();
    }

    /**
     * Must follow setBriberies, because until then the list field is null and addAll would throw.
     */
    public void appendBriberies(List<BriberyBean> briberies) {
        briberies = briberies == null ? new ArrayList<BriberyBean>() : briberies;
        // Adds into the same list object that setBriberies stored, so the caller's list grows too.
        this.briberies.addAll(briberies);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return briberies != null ? briberies.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_bribery_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BriberyBean bribery = briberies.get(position);
        holder.name.setText(bribery.name);
        holder.price.setText(decimalFormat.format(bribery.amount));
        holder.status.setText(bribery.categoryName != null ? bribery.categoryName : "");
        holder.range.setText("适用范围： " + bribery.period);
        // startTime and deadTime are read as epoch milliseconds; the "yyyy.M.d" pattern omits
        // leading zeros on month and day.
        holder.date.setText("有效期： " + DateUtil.formatDate(new Date(bribery.startTime), "yyyy.M.d") + "  -  " + DateUtil.formatDate(new Date(bribery.deadTime), "yyyy.M.d"));
        // bribery.id must be non-null; with no selection it is compared with the empty string, so
        // a row is checked only when the ids match.
        holder.check.setSelected(bribery.id.equals(selected != null ? selected.id : ""));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already selected row clears the choice; tapping any other row
                // replaces it.
                if (bribery.id.equals(selected != null ? selected.id : "")) {
                    selected = null;
                } else {
                    selected = bribery;
                }
                notifyDataSetChanged();
                Intent intent = new Intent();
                Activity activity = (Activity) context;
                // When the tap cleared the selection this extra is null, so RESULT_OK can come
                // back without a bean.
                intent.putExtra("briberyBean", getSelected());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public TextView price;
        public TextView name;
        public TextView date;
        public TextView status;
        public TextView range;
        public ImageView check;
        public LinearLayout layout;

        public ViewHolder(View self) {
            price = (TextView) self.findViewById(R.id.bribery_price);
            name = (TextView) self.findViewById(R.id.bribery_name);
            date = (TextView) self.findViewById(R.id.bribery_date);
            status = (TextView) self.findViewById(R.id.bribery_status);
            range = (TextView) self.findViewById(R.id.bribery_range);
            check = (ImageView) self.findViewById(R.id.bribery_check);
            layout = (LinearLayout) self.findViewById(R.id.bribery_layout);
        }

    }

}
