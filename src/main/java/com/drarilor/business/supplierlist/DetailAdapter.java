/*
 * Binds each ItemDetailModle2 in the adapter's list to one row of adapter_detail. A row shows the
 * goods name, the unit price prefixed with "¥", and the quantity prefixed with "x" and followed by
 * the unit when one is set. Rows are recycled through a ViewHolder stored as the view's tag, so a
 * reused view skips inflation and the view lookups.
 */
package com.drarilor.business.supplierlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class DetailAdapter extends BaseGenericAdapter<ItemDetailModle2> {

    public DetailAdapter(Context context, List<ItemDetailModle2> list) {
        super(context, list);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vHolder;
        // On first use a row is inflated and its holder is tagged before being filled; since the
        // tag holds that same holder object, the lookups that follow still reach it.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_detail, null);
            convertView.setTag(vHolder);

            vHolder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);// 物品名称
            vHolder.goodsNum = (TextView) convertView.findViewById(R.id.goodsNum);// 商品数量
            vHolder.price = (TextView) convertView.findViewById(R.id.price);// 商品单位价格

        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The list and context fields come from BaseGenericAdapter, filled by the constructor.
        ItemDetailModle2 bean = list.get(position);

        // Each field is set on every call, to an empty string when the value is empty, so a
        // recycled row never keeps the previous item's text.
        if(!TextUtils.isEmpty(bean.getGoodsName())){
            vHolder.goodsName.setText(bean.getGoodsName());
        } else {
            vHolder.goodsName.setText("");
        }

        // 商品单位价格
        if(!TextUtils.isEmpty(bean.getPrice())){
            vHolder.price.setText("¥" + bean.getPrice());
        } else {
            vHolder.price.setText("");
        }

        // 商品数量
        if(!TextUtils.isEmpty(bean.getGoodsUnit())){
            // For example, a goodsNum of 3 with unit "kg" shows "x3kg", and without a unit it
            // shows "x3".
            vHolder.goodsNum.setText("x" + bean.getGoodsNum() + bean.getGoodsUnit());
        } else {
            vHolder.goodsNum.setText("x" + bean.getGoodsNum());
        }

        return convertView;
    }

    class ViewHolder {
        private TextView goodsName;
        private TextView goodsNum;
        private TextView price;
    }

}
