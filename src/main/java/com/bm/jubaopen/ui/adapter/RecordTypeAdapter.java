/*
 * Lists record type filters for selection, with an "all types" entry at position 0 ahead of the
 * types given to setRecordTypes. getRecordType maps a list position to a type, and getItem and
 * getView both go through it. Tapping a row passes that type's value and name to the registered
 * OnRecordTypeSelectedListener, if one is set.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.RecordTypeBean;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeAdapter extends BaseAdapter {
    private Context context;
    private List<RecordTypeBean> types;
    private RecordTypeViewHolder holder;
    private OnRecordTypeSelectedListener listener;

    public RecordTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Position 0 builds a fresh "全部类型" (all types) bean with a null value; other positions shift
     * down by one, so position 2 returns types.get(1).
     */
    public RecordTypeBean getRecordType(int position) {
        RecordTypeBean type;
        if (position == 0) {
            type = new RecordTypeBean();
            type.name = "全部类型";
            type.value = null;
        } else {
            type = types.get(position - 1);
        }
        return type;
    }

    public void setOnRecordTypeSelectedListener(OnRecordTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setRecordTypes(List<RecordTypeBean> types) {
        this.types = types == null ? new ArrayList<RecordTypeBean>() : types;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the all-types entry, so three types give a count of 4; the count is 0
        // until setRecordTypes has run.
        return types == null ? 0 : types.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getRecordType(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_record_type_adapter, parent, false);
            holder = new RecordTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordTypeViewHolder) convertView.getTag();
        }

        final RecordTypeBean type = getRecordType(position);
        holder.nameText.setText(type.name);
        // The listener is rebound on each bind so a recycled row reports its current type; the
        // all-types row reports a null value.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRecordTypeSelected(type.value, type.name);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the selected value, null for the all-types row, and its display name.
     */
    public interface OnRecordTypeSelectedListener {
        void onRecordTypeSelected(String value, String name);
    }

    public class RecordTypeViewHolder {
        public TextView nameText;

        public RecordTypeViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.type_select_item);
        }
    }

}
