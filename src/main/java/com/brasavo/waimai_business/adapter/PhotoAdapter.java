/*
 * Loads each URL of a string list into the ImageView of a gv_item_img cell, reusing recycled cells
 * and keeping the ImageView in the cell's tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

/**
 * Photos by URL in a grid (refund photos and parcel snapshots of RefundGoodsDetailsActivity).
 */
public class PhotoAdapter extends BaseGenericAdapter<String> {

    public PhotoAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv_img;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_img, parent, false);
            iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(iv_img);
        } else {
            iv_img = (ImageView) convertView.getTag();
        }
        // ImageLoaders.display receives the cell's ImageView, the URL at this position and
        // icon_default. The load is started anew on every getView call, including for recycled
        // cells.
        ImageLoaders.display(context, iv_img, list.get(position), R.drawable.icon_default);
        return convertView;
    }
}
