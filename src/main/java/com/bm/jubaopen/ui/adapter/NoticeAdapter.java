/*
 * Lists NoticeBean entries with title, summary and a short date, and opens each notice's detail
 * page in WebHttpActivity when its row is tapped. setNotices installs the list and must come
 * before appendNotices, which adds to it. Each bind also resets the row's click listener so
 * recycled rows open the notice they currently show.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.NoticeBean;
import com.bm.jubaopen.ui.activity.common.WebHttpActivity;
import com.bm.jubaopen.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private List<NoticeBean> notices;
    private Context context;
    DecimalFormat decimalFormat = new DecimalFormat("#############0.###");
    private ViewHolder holder;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<NoticeBean> notices) {
        // A null list becomes empty so getCount returns zero.
        this.notices = notices == null ? new ArrayList<NoticeBean>() : notices;
        this.notifyDataSetChanged();
    }

    /**
     * Requires setNotices first; the list field is null until then.
     */
    public void appendNotices(List<NoticeBean> notices) {
        notices = notices == null ? new ArrayList<NoticeBean>() : notices;
        this.notices.addAll(notices);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices != null ? notices.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_notice_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeBean notice = notices.get(position);
        holder.name.setText("" + notice.title);
        holder.text.setText("" + notice.summary);
        holder.time.setText(notice.datetime);
        // Parses the server text in "yyyy-MM-dd HH:mm:ss" form and rewrites it as "yyyy-M-d",
        // dropping the time and leading zeros; this replaces the raw text set on the line above.
        holder.time.setText(DateUtil.formatDate(DateUtil.parseDate(notice.datetime,"yyyy-MM-dd HH:mm:ss"),"yyyy-M-d"));
        // The listener captures this row's notice, so it is rebound on every getView to follow
        // view recycling.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebHttpActivity.class);
                intent.putExtra("title",notice.title);
                intent.putExtra("id", notice.id);
                // The url extra is a relative path, passed along with the notice id and title.
                intent.putExtra("url","common/notice/detail/h5");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public TextView name;
        public TextView text;
        public TextView time;
        public LinearLayout layout;

        public ViewHolder(View self) {
            name = (TextView) self.findViewById(R.id.notice_name);
            text = (TextView) self.findViewById(R.id.notice_text);
            time = (TextView) self.findViewById(R.id.notice_time);
            layout = (LinearLayout) self.findViewById(R.id.notice_layout);
        }

    }

}
