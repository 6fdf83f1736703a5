/*
 * Backs a list view of VIP products. setProducts installs the list, appendProducts grows it with
 * later pages, and getView binds name, rate and period into rows inflated from item_vip_product.
 * Rows are reused through a ViewHolder kept in each row's tag. Every bind installs a click
 * listener that hands that row's product to the ProductClickListener given at construction. Until
 * setProducts runs, the count is 0.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.ui.listener.ProductClickListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * VIP 产品列表。点击一行把该产品交给 ProductClickListener。
 */
public class VipProductAdapter extends BaseAdapter {

    private List<ProductBean> products;
    private ProductClickListener listener;
    /**
     * A rate of 0.085 shows as "8.5", 0.08 as "8".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###0.##");
    private ViewHolder holder;

    public VipProductAdapter(Context context, ProductClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list without copying. A null argument shows an empty list.
     */
    public void setProducts(List<ProductBean> products) {
        // The list is shared, so later appendProducts calls add into this same object and the
        // caller's list grows with it.
        this.products = products == null ? new ArrayList<ProductBean>() : products;
        this.notifyDataSetChanged();
    }

    /**
     * setProducts must have run first. A null argument adds nothing.
     */
    public void appendProducts(List<ProductBean> products) {
        products = products == null ? new ArrayList<ProductBean>() : products;
        // Adds into the list stored by setProducts. An empty or null page changes nothing, but the
        // view is still notified.
        this.products.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the adapter can be attached before the
        // first page arrives.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row stores its ViewHolder as the tag, and a recycled row reads it
        // back, which saves the three view lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductBean product = products.get(position);
        holder.name.setText(product.name);
        // The rate's string form goes into a BigDecimal, so multiplying by 100 stays exact before
        // formatting, and then a percent sign is appended: 0.1 shows as "10%".
        holder.rate.setText(decimalFormat.format(new BigDecimal(String.valueOf(product.rate)).multiply(new BigDecimal("100")).doubleValue()) + "%");
        holder.period.setText(product.period);
        // Rebound on every bind because rows are recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product is the final local of this bind, so a recycled row reports the product
                // it currently shows.
                listener.onProductClick(product);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's three text views, looked up once when the row is inflated.
     */
    public class ViewHolder {

        public TextView name;
        public TextView rate;
        public TextView period;

        public ViewHolder(View self) {
            name = (TextView) self.findViewById(R.id.vip_product_name);
            rate = (TextView) self.findViewById(R.id.vip_product_rate);
            period = (TextView) self.findViewById(R.id.vip_product_period);
        }
    }
}
