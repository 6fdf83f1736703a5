/*
 * Lists EventBean notices, each shown as a title with an image loaded through Universal Image
 * Loader. setEvents replaces the list, and addEvents appends to it. A tap on a row opens
 * WebHttpActivity with the event's title and id and the relative path "common/notice/detail/h5".
 * getView reuses rows through the view tag and sets a fresh click listener on each bind.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.EventBean;
import com.bm.jubaopen.ui.activity.common.WebHttpActivity;
import com.bm.jubaopen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 公告界面的适配器
 */
public class EventAdapter extends BaseAdapter {

    // The context.
    private Context context;

    /**
     * This list stays null until setEvents is called. getCount handles null, but getEvent and
     * addEvents do not.
     */
    private List<EventBean> eventList;

    public EventAdapter(Context context) {
        this.context = context;
    }

    /**
     * This method is called from both getItem and getView, so it needs a position inside the list
     * that setEvents supplied.
     */
    public EventBean getEvent(int position){
        return eventList.get(position);
    }

    public void setEvents(List<EventBean> data){
        if(data == null) data = new ArrayList<>();
        eventList = data;
        notifyDataSetChanged();
    }

    public void addEvents(List<EventBean> data){
        if(data == null) data = new ArrayList<>();
        eventList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eventList == null ? 0 : eventList.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EventViewHolder holder;

        if (convertView == null) {

            // The row is inflated with no parent, so layout parameters on the row's root are not
            // applied from the list.
            convertView = View.inflate(parent.getContext(), R.layout.event_adapter, null);
            holder = new EventViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        final EventBean event = getEvent(position);

        holder.titleView.setText(event.title);
        ImageLoader.getInstance().displayImage(event.img, holder.imageView, ImageOptions.getEventOptions());

        // The listener is replaced on every bind, so a recycled row always opens the event it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebHttpActivity.class);
                intent.putExtra("title", event.title);
                intent.putExtra("id", event.id);
                intent.putExtra("url", "common/notice/detail/h5");
                context.startActivity(intent);
            }

        });

        return convertView;
    }

    static class EventViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView summaryView;

        EventViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.image_event);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
        }
    }
}
