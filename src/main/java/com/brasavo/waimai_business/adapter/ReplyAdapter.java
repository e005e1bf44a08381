/*
 * Puts each reply string in a topic_reply_item row, caching the single TextView in the row's tag
 * for reuse.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

import java.util.List;

/**
 * The replies of a topic (TopicDetailActivity), one text each.
 */
public class ReplyAdapter extends BaseGenericAdapter<String> {

    public ReplyAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_reply;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topic_reply_item, parent, false);
            tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(tv_reply);
        } else {
            tv_reply = (TextView) convertView.getTag();
        }
        // The reply is set as a plain String, so no HTML or other markup is interpreted.
        tv_reply.setText(list.get(position));
        return convertView;
    }
}
