/*
 * Drives a product list that keeps three separate product lists, one per tab index 0 to 2, and
 * shows only the current tab's list. Callers fill a tab with setProducts, extend it with
 * appendProducts and switch with setTab; the constructor starts on tab 2. getView binds a row's
 * name, rank badge, period or staged icon, rate text, term, minimum amount and buy-button state,
 * and sends taps on both the button and the row to the ItemPositionListener with the product and
 * its position. Badge and icon loads are skipped when the recycled ImageView's tag shows it
 * already holds that image.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.ui.listener.ItemPositionListener;
import com.bm.jubaopen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {

    /**
     * Indexed by tab; a slot stays null until setProducts fills it, and getCount reports zero for
     * such a tab.
     */
    private List<ProductBean>[] productLists = new List[3];
    private Context context;
    /**
     * The constructor overwrites this starting value with 2.
     */
    private int tab = 0;
    /**
     * Always at least one decimal and up to ten: 8.5 prints "8.5" and 12.0 prints "12.0".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###0.0#########");
    private ItemPositionListener listener;
    private ViewHolder holder;
    /**
     * Eight icons paired by index with the eight labels in periodNames; the last one also serves
     * as the fallback for unknown periods.
     */
    private int[] monthIcons = new int[]{R.drawable.icon_product_month_one,
            R.drawable.icon_product_month_two,
            R.drawable.icon_product_month_three,
            R.drawable.icon_product_month_four,
            R.drawable.icon_product_month_five,
            R.drawable.icon_product_month_six,
            R.drawable.icon_product_month_seven,
            R.drawable.icon_product_month_eight};
    private String[] periodNames = new String[]{"1个月", "3个月", "4个月","6个月", "12个月","18个月", "24个月", "36个月"};
    /**
     * Filled once in the constructor: "1个月" maps to monthIcons[0] and "36个月" to monthIcons[7].
     */
    private Map<String, Integer> iconByPeriod = new HashMap<>();

    public ProductAdapter(Context context, ItemPositionListener listener) {
        this.context = context;
        this.tab = 2;
        this.listener = listener;
        // Relies on periodNames and monthIcons having the same length, since index i is read from
        // both.
        for (int i = 0; i < periodNames.length; i++) {
            iconByPeriod.put(periodNames[i], monthIcons[i]);
        }
    }

    /**
     * Returns the stored list itself, or null for a tab never set.
     */
    public List<ProductBean> getProducts(int tab) {
        return productLists[tab];
    }

    /**
     * tab must be 0, 1 or 2; a null list is stored as empty, and the list is refreshed even when
     * tab is not the one shown.
     */
    public void setProducts(int tab, List<ProductBean> products) {
        products = products == null ? new ArrayList<ProductBean>() : products;
        this.productLists[tab] = products;
        this.notifyDataSetChanged();
    }

    public void setTab(int tab) {
        this.tab = tab;
        this.notifyDataSetChanged();
    }

    /**
     * The tab's list must have been set first, since an unset slot is null.
     */
    public void appendProducts(int tab, List<ProductBean> products) {
        products = products == null ? new ArrayList<ProductBean>() : products;
        this.productLists[tab].addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productLists[tab] != null ? productLists[tab].size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_recycle_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductBean product = productLists[tab].get(position);
        holder.name.setText(product.name);
        // rank badge
        if (product.rank != null && product.rank.length() > 0 && !product.rank.equals(holder.rank.getTag())) {
            holder.rank.setTag(product.rank);
            if ("AA".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_aa, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("A".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_a, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("B".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_b, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("C".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_c, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("D".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_d, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("E".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_e, holder.rank, ImageOptions.getPlaceholderOptions());
            } else if ("F".equalsIgnoreCase(product.rank)) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_rank_f, holder.rank, ImageOptions.getPlaceholderOptions());
            }
        } else if (product.rank == null || product.rank.length() == 0) {
            ImageLoader.getInstance().cancelDisplayTask(holder.rank);
            holder.rank.setTag(null);
            holder.rank.setImageDrawable(null);
        }
        // The tag key joins staged type and period, for example "0|6个月", so a change in either one
        // triggers a new load.
        if (product.period != null && product.period.length() > 0 && !(product.stagedType + "|" + product.period).equals(holder.image.getTag())) {
            holder.image.setTag(product.stagedType + "|" + product.period);
            if (product.stagedType == 0) {
                // Fixed-term products (stagedType 0) take the month icon for their period label; a
                // label outside periodNames, such as "9个月", falls back to monthIcons[7].
                if (iconByPeriod.containsKey(product.period)) {
                    ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(iconByPeriod.get(product.period)), holder.image, ImageOptions.getPlaceholderOptions());
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + monthIcons[7], holder.image, ImageOptions.getPlaceholderOptions());
                }
            } else if (product.stagedType == 1) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_staged_one,  holder.image, ImageOptions.getPlaceholderOptions());
            } else if (product.stagedType == 2) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_staged_two,  holder.image, ImageOptions.getPlaceholderOptions());
            }
        }
        if (product.stagedType == 0) {
            // Building the BigDecimal from the rate's string form keeps the ×100 step exact: a
            // rate of 0.085 becomes 8.500 and prints as "8.5%".
            BigDecimal b = new BigDecimal(String.valueOf(product.rate)).multiply(new BigDecimal("100"));
            holder.rate.setText(decimalFormat.format(b.doubleValue()) + "%");
            holder.limitTitle.setText("投资期限");
        } else {
            // Staged products show a range, e.g. startRate 0.06 and endRate 0.1 print as
            // "6.0%~10.0%", and the term label changes from "投资期限" to "锁定期".
            BigDecimal b1 = new BigDecimal(String.valueOf(product.startRate)).multiply(new BigDecimal("100"));
            BigDecimal b2 = new BigDecimal(String.valueOf(product.endRate)).multiply(new BigDecimal("100"));
            holder.rate.setText(decimalFormat.format(b1.doubleValue()) + "%~" + decimalFormat.format(b2.doubleValue()) + "%");
            holder.limitTitle.setText("锁定期");

        }
        holder.date.setText(product.period);
        holder.start.setText(product.startAmount + "元");
        // Checks run in this order, so an ended product shows "结束筹标" even at 100 percent, rejected
        // or unreviewed products keep the "立即购买" text on a black, unselected button, and only
        // products past all three checks get the blue, selected button.
        if ("结束筹标".equals(product.status)) {
            holder.buyButton.setText("结束筹标");
            holder.buyButton.setBackgroundResource(R.drawable.ripple_black_button_frame44_back);
            holder.buyButton.setSelected(false);
        } else if (product.percent == 100) {
            holder.buyButton.setText("筹满");
            holder.buyButton.setBackgroundResource(R.drawable.ripple_black_button_frame44_back);
            holder.buyButton.setSelected(false);
        } else if ("驳回".equals(product.status) || "未审核".equals(product.status)) {
            holder.buyButton.setText("立即购买");
            holder.buyButton.setBackgroundResource(R.drawable.ripple_black_button_frame44_back);
            holder.buyButton.setSelected(false);
        } else {
            holder.buyButton.setText("立即购买");
            holder.buyButton.setBackgroundResource(R.drawable.ripple_blue_button_frame44_back);
            holder.buyButton.setSelected(true);
        }
        // The button and the whole row report the same product and position, so the listener
        // cannot tell which of the two was tapped.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(product, position);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(product, position);
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public LinearLayout layout;
        public TextView rate;
        public TextView date;
        public TextView name;
        public TextView buyButton;
        public TextView start;
        public ImageView image;
        public ImageView rank;
        private TextView limitTitle;

        public ViewHolder(View self) {
            image = (ImageView) self.findViewById(R.id.product_img);
            rank = (ImageView) self.findViewById(R.id.product_rank);
            name = (TextView) self.findViewById(R.id.product_name);
            buyButton = (TextView) self.findViewById(R.id.product_ok);
            rate = (TextView) self.findViewById(R.id.product_rate);
            date = (TextView) self.findViewById(R.id.product_date);
            start = (TextView) self.findViewById(R.id.product_start);
            layout = (LinearLayout) self.findViewById(R.id.product_layout);
            limitTitle = (TextView) self.findViewById(R.id.tv_invest_limit_title);
        }

    }

}
