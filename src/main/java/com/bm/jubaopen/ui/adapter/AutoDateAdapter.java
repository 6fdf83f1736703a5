/*
 * Shows a RecyclerView of selectable month options with an extra "全部" (all) row that setData
 * inserts at position 0. Selection lives in two shared fields: selectedValues holds the values of
 * the chosen real rows, and allSelected drives row 0. Every change sorts the values, turns them
 * into a JSON array with GsonUtil, strips the brackets, appends "个月" and hands the text to the
 * host context. The host context must therefore implement StringCallback. setData and
 * setSelectedValues can be called in either order, because each one recomputes allSelected once
 * both lists exist.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.AutoDateBean;
import com.bm.jubaopen.ui.listener.StringCallback;
import com.bm.jubaopen.util.GsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoDateAdapter extends RecyclerView.Adapter<AutoDateAdapter.AutoDateViewHolder> {

    private Context       context;
    private List<AutoDateBean> dateBeans;
    /**
     * Holds the values of the chosen rows, not their positions. The toggle-all path never puts 0,
     * the value of the synthetic row, into this list.
     */
    private List<Integer> selectedValues    = new ArrayList<>();
    /**
     * Only row 0 reads this flag when it draws its selected state. It is kept true exactly when
     * selectedValues holds one entry per real row.
     */
    private boolean       allSelected       = false;
    /**
     * On every bind, this flag is applied to each row's layout.
     */
    private boolean       itemsEnabled      = false;

    private DecimalFormat decimalFormat     = new DecimalFormat("#############0.####");

    public AutoDateAdapter(Context context) {
        this.context = context;
    }

    public class AutoDateViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public LinearLayout layout;

        public AutoDateViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.auto_text);
            layout = (LinearLayout) itemView.findViewById(R.id.auto_layout);
        }
    }


    @Override
    public AutoDateViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_auto_date_adapter, parent, false);
        return new AutoDateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AutoDateViewHolder holder, int position) {
        bindDateItem(holder,position);
    }

    @Override
    public int getItemCount() {
        return dateBeans != null ? dateBeans.size() : 0;
    }

    /**
     * Row 0 mirrors allSelected, and any other row is selected when its value is in
     * selectedValues. The click listener captures this position and bean, which stay correct
     * because every change rebinds all rows.
     */
    public void bindDateItem(AutoDateViewHolder holder, final int position) {
        final AutoDateBean dateBean = dateBeans.get(position);
        holder.textView.setText(dateBean.key);
        holder.layout.setEnabled(itemsEnabled);
        if (position == 0) {
            holder.textView.setSelected(allSelected);
        } else {
            holder.textView.setSelected(selectedValues.contains(dateBean.value));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on row 0 toggles the whole set. A click on any other row toggles only
                // that row's value and then re-derives allSelected from the count.
                if (selectedValues != null){
                    if (position == 0) {
                        //如果是全部
                        allSelected = !allSelected;
                        if (allSelected) {
                            selectedValues.clear();
                            for (AutoDateBean bean : dateBeans) {
                                // This skips value 0, the value given to the synthetic "全部" row,
                                // so the all row is never stored as a selection.
                                if (bean.value != 0) {
                                    selectedValues.add(bean.value);
                                }
                            }
                        } else {
                            selectedValues.clear();
                        }

                    } else {
                        //判断是否在集合中存在
                        if (selectedValues.contains(dateBean.value)) {
                            // The cast to Integer picks List.remove(Object), which removes by
                            // value. Without it, remove(int) would treat the month value as an
                            // index.
                            selectedValues.remove((Integer)dateBean.value);
                            allSelected = false;
                        } else {
                            selectedValues.add(dateBean.value);
                            // After setData, dateBeans also contains the synthetic row. For
                            // example, with rows [全部, 3, 6, 12], picking 3, 6 and 12 gives a size
                            // of 3, which equals 4 - 1, so allSelected becomes true.
                            if (selectedValues.size() == dateBeans.size() - 1) {
                                allSelected = true;
                            }
                        }
                    }
                    // This sort keeps the reported text ascending; for example, [12, 3] is sent as
                    // "3,12个月".
                    Collections.sort(selectedValues, new ValueComparator());
                    String result = GsonUtil.toJsonWithoutHtmlEscaping(selectedValues);
                    // This cast throws a ClassCastException if the host context does not implement
                    // StringCallback.
                    StringCallback callback = (StringCallback) context;
                    // An empty selection serialises to "[]", whose length is 2, so it reports "".
                    // For example, [3, 6] becomes "[3,6]", and the substring plus suffix gives
                    // "3,6个月".
                    if (result.length() > 2) {
                        callback.onResult(result.substring(1, result.length() - 1) + "个月");
                    } else {
                        callback.onResult("");
                    }
                    // The whole list is refreshed because row 0 and all other rows depend on the
                    // shared selection state.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 升序排列
     */
    public class ValueComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            if (rhs > lhs)
                return -1;
            return 1;
        }
    }

    /**
     * The synthetic row is inserted at index 0 of the caller's own list, so the caller sees the
     * extra element too. A null input becomes a new empty list, which holds just the "全部" row.
     */
    public void setData(List<AutoDateBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.dateBeans = data;
        AutoDateBean bean = new AutoDateBean();
        bean.key = "全部";
        bean.value = 0;
        dateBeans.add(0, bean);
        // Here data already includes the synthetic row, so size - 1 is the number of real rows.
        if (selectedValues != null && data != null) {
            if (selectedValues.size() == data.size() - 1) {
                allSelected = true;
            } else {
                allSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * This method adopts the given list as the live selection, without copying it, and sorts it in
     * place. It then reports the selection text at once, just as a click does. For example, [6, 3]
     * is reported as "3,6个月".
     */
    public void setSelectedValues(List<Integer> values) {
        if (values == null) values = new ArrayList<>();
        selectedValues = values;
        if (values != null && dateBeans != null) {
            if (values.size() == dateBeans.size() - 1) {
                allSelected = true;
            } else {
                allSelected = false;
            }
        }
        Collections.sort(values, new ValueComparator());
        String result = GsonUtil.toJsonWithoutHtmlEscaping(values);
        StringCallback callback = (StringCallback) context;
        if (result.length() > 2) {
            callback.onResult(result.substring(1, result.length() - 1) + "个月");
        } else {
            callback.onResult("");
        }
        notifyDataSetChanged();
    }
}
