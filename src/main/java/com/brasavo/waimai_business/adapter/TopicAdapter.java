/*
 * Builds topic rows that each hold a grid of three square image cells sized from the screen width.
 * One TopicPicAdapter is created in the constructor and attached to the grid of every inflated
 * row, so all rows share a single inner adapter over the same Comment list. Neither adapter reads
 * the Comment items; views are only inflated and sized.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Comment;
import com.brasavo.waimai_business.widget.CustomGridView;

import java.util.List;

public class TopicAdapter extends BaseGenericAdapter<Comment> {


    private Context mContext;
    private TopicPicAdapter mAdapter;
    private DisplayMetrics dm;

    public TopicAdapter(Context context, List<Comment> list) {
        super(context, list);
        mContext=context;
        // Created once and reused by every row's grid, so any change to it shows up in all rows.
        mAdapter=new TopicPicAdapter(mContext,list);
        dm=context.getResources().getDisplayMetrics();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.listitem_least_topicdetail, null);
            CustomGridView gridView=(CustomGridView) convertView.findViewById(R.id.gridview);
            gridView.setAdapter(mAdapter);
        }
        return convertView;
    }


    private class TopicPicAdapter extends BaseGenericAdapter<Comment>{

        public TopicPicAdapter(Context context, List<Comment> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // Fixed at three cells whatever the list size.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.imageview, null);
                ImageView image=(ImageView) convertView.findViewById(R.id.image);
                ViewGroup.LayoutParams lp=image.getLayoutParams();
                // Each side is a quarter of the screen width minus 10 pixels; on a 1080-pixel-wide
                // screen that gives 270 - 10 = 260 by 260.
                lp.width=dm.widthPixels/4-10;
                lp.height=dm.widthPixels/4-10;
                image.setLayoutParams(lp);
            }
            return convertView;
        }
    }
}
