/*
 * Feeds an income list that mixes two kinds of row: day-header rows built from TheDayTitle and
 * entry rows built from IncomeVo, both held in the shared Model list from BaseGenericAdapter. Each
 * Model reports its row kind through getUiType, which drives both getItemViewType and the switch
 * in getView, so a model's kind and its concrete class must agree or the cast there fails. Rows
 * reuse their views through per-kind holder objects kept in the view tag. Tapping an entry row
 * opens IncomeDetailActivity with that entry serialized under the "balanceDetail" key.
 */
package com.drarilor.business.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilor.business.store.bean.IncomeVo;
import com.drarilor.business.store.bean.Model;
import com.drarilor.business.store.bean.TheDayTitle;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

public class InComeAdapter extends BaseGenericAdapter<Model> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Row-kind codes compared against Model.getUiType; ListView requires view types from 0 to
     * getViewTypeCount minus one, so these must stay 0 and 1.
     */
    private final static int TYPE_TITLE = 0; //   title
    private final static int TYPE_DETIAL = 1;//    detail

    public InComeAdapter(Context context, List<Model> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // One count each for header and entry; this must grow with any new row code.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands a recycled convertView only to a position of the same type, which is what
        // lets getView cast the tag to the matching holder.
        return list.get(position).getUiType();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Model bean = list.get(position);
        int type = bean.getUiType();
        switch (type) {
            case TYPE_TITLE:
                TitleVHolder titleVHolder;
                // A null convertView means there is nothing to recycle: inflate the header layout,
                // find its three text views once and keep them in the tag so later binds skip
                // findViewById.
                if (convertView == null) {
                    titleVHolder = new TitleVHolder();
                    convertView = mInflater.inflate(R.layout.item_income_title, null);
                    titleVHolder.data = (TextView) convertView.findViewById(R.id.data);
                    titleVHolder.sumNum = (TextView) convertView.findViewById(R.id.sumNum);
                    titleVHolder.sumMoney = (TextView) convertView.findViewById(R.id.sumMoney);
                    convertView.setTag(titleVHolder);
                } else {
                    titleVHolder = (TitleVHolder) convertView.getTag();
                }
                // The cast relies on every header-coded model being a TheDayTitle.
                TheDayTitle theDayTitle = (TheDayTitle) bean;
                // Joins day and weekday with one space when both exist, so "X" and "Y" give "X Y";
                // with one present it is shown alone, and with neither the text is cleared so a
                // recycled header shows nothing stale.
                if (!TextUtils.isEmpty(theDayTitle.getDayTime()) && !TextUtils.isEmpty(theDayTitle.getWeekDate())) {
                    titleVHolder.data.setText(theDayTitle.getDayTime() + " " + theDayTitle.getWeekDate());
                } else if (!TextUtils.isEmpty(theDayTitle.getDayTime())) {
                    titleVHolder.data.setText(theDayTitle.getDayTime());
                } else if (!TextUtils.isEmpty(theDayTitle.getWeekDate())) {
                    titleVHolder.data.setText(theDayTitle.getWeekDate());
                } else {
                    titleVHolder.data.setText("");
                }
                // The empty-string concatenation makes the count a String, so the text overload of
                // setText is used.
                titleVHolder.sumNum.setText("" + theDayTitle.getTheDayNum());
                // Income gets a ¥ prefix, so "35.00" shows as "¥35.00"; an empty value clears the
                // field instead of showing a lone symbol.
                if (!TextUtils.isEmpty(theDayTitle.getTheDayIncome())) {
                    titleVHolder.sumMoney.setText("¥" + theDayTitle.getTheDayIncome());
                } else {
                    titleVHolder.sumMoney.setText("");
                }
                break;
            case TYPE_DETIAL:
                final DetailVHolder detailHolder;
                // Same holder pattern for entry rows, caching six views.
                if (convertView == null) {
                    detailHolder = new DetailVHolder();
                    convertView = mInflater.inflate(R.layout.item_income_detail, null);
                    detailHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    detailHolder.title = (TextView) convertView.findViewById(R.id.title);
                    detailHolder.incomeTime = (TextView) convertView.findViewById(R.id.incomeTime);
                    detailHolder.money = (TextView) convertView.findViewById(R.id.money);
                    detailHolder.remark = (TextView) convertView.findViewById(R.id.remark);
                    detailHolder.cashierName = (TextView) convertView.findViewById(R.id.cashierName);
                    convertView.setTag(detailHolder);
                } else {
                    detailHolder = (DetailVHolder) convertView.getTag();
                }
                final IncomeVo incomeVo = (IncomeVo) bean;
                // getIconType is passed straight through as a drawable resource id.
                detailHolder.icon.setImageResource(incomeVo.getIconType());
                if (!TextUtils.isEmpty(incomeVo.getTitle())) {
                    detailHolder.title.setText(incomeVo.getTitle());
                } else {
                    detailHolder.title.setText("");
                }

                if (!TextUtils.isEmpty(incomeVo.getIncomeTime())) {
                    detailHolder.incomeTime.setText(incomeVo.getIncomeTime());
                } else {
                    detailHolder.incomeTime.setText("");
                }

                if (!TextUtils.isEmpty(incomeVo.getNumber())) {
                    // The amount is shown with a leading plus sign; like the other fields it is
                    // cleared when empty because the view may still hold a previous entry's
                    // values.
                    detailHolder.money.setText("+" + incomeVo.getNumber());
                } else {
                    detailHolder.money.setText("");
                }

                if (!TextUtils.isEmpty(incomeVo.getSubRemark())) {
                    detailHolder.remark.setText(incomeVo.getSubRemark() + "");
                    // The remark's colour follows its text: "未结算" gives blue, "失败" gives red, and
                    // any other value grey; the match ignores case.
                    if (incomeVo.getSubRemark().equalsIgnoreCase("未结算")) {
                        detailHolder.remark.setTextColor(context.getResources().getColor(R.color.blue_color));
                    } else if (incomeVo.getSubRemark().equalsIgnoreCase("失败")) {
                        detailHolder.remark.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        detailHolder.remark.setTextColor(context.getResources().getColor(R.color.font_color_99));
                    }
                } else {
                    detailHolder.remark.setText("");
                }

                if (!TextUtils.isEmpty(incomeVo.getCashierName())) {
                    detailHolder.cashierName.setText(incomeVo.getCashierName());
                } else {
                    detailHolder.cashierName.setText("");
                }
                // Status 11 selects the muted background and text colours; every other status sets
                // the normal ones explicitly, since a recycled row would otherwise keep the muted
                // look of the entry it last showed.
                if (incomeVo.getStatus() == 11) { //  灰色的
                    convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
                    detailHolder.money.setTextColor(context.getResources().getColor(R.color.font_color_99));
                    detailHolder.title.setTextColor(context.getResources().getColor(R.color.font_color_99));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                    detailHolder.money.setTextColor(context.getResources().getColor(R.color.font_color_33));
                    detailHolder.title.setTextColor(context.getResources().getColor(R.color.font_color_66));
                }

                // A fresh listener is attached on each bind so it captures this position's
                // incomeVo; no "intoFlag" extra is sent, so IncomeDetailActivity falls back to 0
                // and reads the extra as an IncomeVo.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InComeAdapter.this.context, IncomeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("balanceDetail", incomeVo);
                        intent.putExtras(bundle);
                        InComeAdapter.this.context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }


    /**
     * Caches an entry row's views; one instance lives in each entry row's tag.
     */
    public class DetailVHolder {
        public ImageView icon;
        public TextView title;
        public TextView incomeTime;
        public TextView money;
        public TextView remark;
        public TextView cashierName;
    }

    /**
     * Caches a header row's date label, count and income total.
     */
    public class TitleVHolder {
        public TextView data;
        public TextView sumNum;
        public TextView sumMoney;
    }

}
