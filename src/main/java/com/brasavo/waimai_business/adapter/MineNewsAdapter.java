/*
 * Binds each MyMessage to a minenews_item row with three text views for title, body and creation
 * time. A ViewHolder in the row's tag limits the three lookups to once per inflated row.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.MyMessage;

import java.util.List;

/**
 * The user's messages (MineNewsActivity): title, text and time.
 */
public class MineNewsAdapter extends BaseGenericAdapter<MyMessage> {

    public MineNewsAdapter(Context context, List<MyMessage> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.minenews_item, parent, false);
            holder = new ViewHolder();
            holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            // Storing the holder in the tag is what lets the else branch recover all three views
            // from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyMessage message = list.get(position);
        holder.message_title.setText(message.getTitle());
        holder.message_content.setText(message.getContent());
        // The creation time is shown exactly as the message object gives it; no date parsing or
        // formatting happens here.
        holder.message_time.setText(message.getCreate_time());
        return convertView;
    }

    /**
     * Holds the three TextViews of one row. As a non-static inner class, each holder also keeps a
     * reference to the adapter.
     */
    private class ViewHolder {
        private TextView message_title, message_content, message_time;
    }
}
