/*
 * Binds messages to list rows with a cached view holder, showing type, date, title and an unread
 * marker. setMessages replaces the list and addMessages appends to it, so setMessages has to come
 * first; setAllRead hides every marker at once. Tapping a row marks that message read in memory,
 * refreshes the list, and opens MessageWebActivity with the message id as the "id" extra.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.ui.activity.user.messageWeb.MessageWebActivity;
import com.bm.jubaopen.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> messages;
    private MessageViewHolder holder;
    /**
     * When true, getView hides the unread marker on every row regardless of each message's status.
     */
    private boolean allRead = false;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages == null ? new ArrayList<MessageBean>() : messages;
        this.notifyDataSetChanged();
    }

    public void setAllRead(boolean allRead) {
        this.allRead = allRead;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the list stored by setMessages; a null page adds nothing.
     */
    public void addMessages(List<MessageBean> messages) {
        messages = messages == null ? new ArrayList<MessageBean>() : messages;
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_adapter, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final MessageBean message = messages.get(position);
        // The + "" turns the field into a String whatever its type.
        holder.typeText.setText(message.type + "");
        // datetime is read as epoch milliseconds and shown as year.month.day with two-digit month
        // and day.
        holder.timeText.setText(DateUtil.format(new Date(message.datetime), "yyyy.MM.dd"));
        holder.titleText.setText(message.title + "");
        // The marker shows only when allRead is false and formatStatus is not the read label "已读".
        holder.readIcon.setVisibility(allRead || "已读".equals(message.formatStatus) ? View.GONE : View.VISIBLE);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记为已读
                message.formatStatus = "已读";
                // Changing formatStatus alone does not redraw the row; notifying the adapter
                // rebinds it so the marker disappears.
                notifyDataSetChanged();
                // Uses the context passed to the constructor to start the detail screen.
                Intent intent = new Intent(context, MessageWebActivity.class);
                intent.putExtra("id", message.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class MessageViewHolder {
        public TextView typeText;
        public TextView timeText;
        public TextView titleText;
        public ImageView readIcon;
        public RelativeLayout layout;

        public MessageViewHolder(View convertView) {
            typeText = (TextView) convertView.findViewById(R.id.message_name);
            timeText = (TextView) convertView.findViewById(R.id.message_time);
            titleText = (TextView) convertView.findViewById(R.id.message_text);
            readIcon = (ImageView) convertView.findViewById(R.id.message_read);
            layout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
        }
    }
}
