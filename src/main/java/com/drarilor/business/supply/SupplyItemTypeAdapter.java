/*
 * Renders category rows, each showing a category name whose colours depend on whether the row is
 * selected and on the list style. Rows are inflated once and then recycled through a ViewHolder
 * stored in the view tag. getView restyles every row from the item's select flag and ui_type,
 * which setUiType can change before the list is redrawn.
 */
package com.drarilor.business.supply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilor.business.supply.bean.SupplyItemType;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.ViewUtil;

import java.util.List;

/**
 * 商品类别适配器
 */
public class SupplyItemTypeAdapter extends BaseGenericAdapter<SupplyItemType> {
    private int red;
    private int ui_type;

    /**
     * The red used for selected rows is read once from resources here.
     */
    public SupplyItemTypeAdapter(Context context, List<SupplyItemType> list, int uitype) {
        super(context, list);
        this.ui_type = uitype;
        red = context.getResources().getColor(R.color.red);
    }

    /**
     * 设置列表的样式:0 ，白底，1 灰底
     * 
     * @param uitype
     */
    public void setUiType(int uitype) {
        ui_type = uitype;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;

        ViewHolder(View view) {
            ivImage = (ImageView) ViewUtil.findViewById(view, R.id.iv_image);
            tvTitle = (TextView) ViewUtil.findViewById(view, R.id.tv_title);
        }
    }

    // 列表字体默认的颜色
    private int fontColor;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_supply_type, null);
            holder = new ViewHolder(convertView);
            // The title's default text colour is taken from a freshly inflated row and kept for
            // all rows, so a row that was red returns to it once unselected.
            fontColor = holder.tvTitle.getTextColors().getDefaultColor();
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final SupplyItemType entity = getItem(position);

        holder.tvTitle.setText(entity.getName());

        // Selected rows always get a light background and red text, whatever ui_type is.
        // Unselected rows use grey for ui_type 1 and white for any other value.
        if (entity.isSelect()) {
            holder.tvTitle.setBackgroundResource(R.color.line_color_f6);
            holder.tvTitle.setTextColor(red);
        }
        else
        {// 初始化状态
            holder.tvTitle.setTextColor(fontColor);

            if (ui_type == 1) {

                holder.tvTitle.setBackgroundResource(R.color.grey3);
            }
            else
            {
                holder.tvTitle.setBackgroundResource(R.color.white);
            }
        }

        return convertView;

    }
}
