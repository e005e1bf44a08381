/*
 * Fills each row of a supply order list with the order number, time, seller and a status label. It
 * also sets up to three action buttons chosen by the order's state string, and an expandable list
 * of goods lines ending in delivery fee and total. getView recycles rows through the ViewHolder
 * kept as the view's tag and wires the buttons for the current order. It then stores the order in
 * the holder and calls refreshItemViews to rebuild the goods section. Every phone-call button
 * shares one confirmation dialog and one pending number kept on the adapter.
 */
package com.drarilor.business.supply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarilor.business.supply.bean.OrderDetail;
import com.drarilor.business.supply.bean.SupplyOrder;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.DialogUtil;

import java.util.List;

public class SupplyOrderAdapter extends BaseGenericAdapter<SupplyOrder> {

    /**
     * Created lazily on the first call-button tap in any row and reused afterwards. Later taps
     * only rewrite its message text.
     */
    Dialog tiDialog = null; // 拨打电话时的界面
    /**
     * Set just before the dialog is shown. The dialog's confirm listener reads this field when
     * pressed, so it dials the latest number even though the listener was built during an earlier
     * tap.
     */
    String tiPhone = null; // 当前要拨打的电话

    public SupplyOrderAdapter(Context context, List<SupplyOrder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_supply_order_adapter,
                    parent, false);
            // ButterKnife binding runs once per inflated row; recycled rows reuse the holder
            // stored in the tag.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder uses the adapter only for its context when opening the detail screen.
        holder.adapter = this;
        final SupplyOrder order = getItem(position);

        // Recycled rows still carry the previous order's listeners. Clearing them first keeps
        // states that set no listener from acting on an old order.
        holder.btn1.setOnClickListener(null);
        holder.btn2.setOnClickListener(null);
        holder.btn3.setOnClickListener(null);
        // 1:订单号
        holder.order_id.setText("订单编号：" + order.getPayId());
        // 2:下单时间
        holder.down_time.setText("下单时间：" + order.getCreateTime());
        // 3:卖家
        holder.supply_name.setText(order.getSupplyMerchantName());

        // 4:订单状态：unpay：未付款;   pay：已付款、待发货;    delivery：已发货、等待收货 ;cancel：取消;   confirm：确认收货
        String order_state = order.getOrderState();
        Log.e("supply_debug", "----------------->" + order.getPayId() + ", " + order_state);
        // Comparison is on the literal state strings. A null or unlisted state matches no branch
        // and leaves the label and buttons as the recycled row had them.
        if ("unpay".equals(order_state)) {// 未付款状态
            holder.order_state.setText("未付款");// 只有一个 去付款 btn
            // INVISIBLE keeps the hidden buttons' space in the layout, unlike the GONE used for
            // finished and cancelled orders.
            holder.btn1.setVisibility(View.INVISIBLE);
            holder.btn2.setVisibility(View.INVISIBLE);
            holder.btn3.setVisibility(View.VISIBLE);
            holder.btn3.setText("去付款");
            holder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    // The id is sent as a String, so the receiving screen must read it with
                    // getStringExtra.
                    intent.putExtra("orderId", order.getId() + "");
                    Activity activity = (Activity) context;
                    intent.setClass(activity, SupplyGoPayActivity.class);
                    activity.startActivity(intent);
                }
            });

        } else if ("pay".equals(order_state)) {// 已付款状态
            holder.order_state.setText("待发货");// 只有一个 联系卖家 btn

            holder.btn1.setVisibility(View.INVISIBLE);
            holder.btn2.setVisibility(View.INVISIBLE);
            holder.btn3.setVisibility(View.VISIBLE);
            holder.btn3.setText("联系卖家");
            holder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Activity activity = (Activity) context;
                    // The number is stored before the dialog is built or reused, because the
                    // confirm listener reads tiPhone rather than a captured value.
                    tiPhone = order.getWarehousePhone();
                    if (tiDialog == null) {
                        tiDialog = DialogUtil.createTiDialog(activity,
                                "确认联系卖家，拨打\n" + order.getWarehousePhone() + "  ?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + tiPhone));
                                        activity.startActivity(intent);
                                    }
                                }, "确定");
                    } else {
                        // When reusing the dialog, only its message view is updated, found by id
                        // in the dialog's window.
                        TextView tview = (TextView) tiDialog.getWindow()
                                .findViewById(R.id.dmb_content);
                        tview.setText("确认联系卖家，拨打\n" + order.getWarehousePhone() + "  ?");
                    }
                    tiDialog.show();
                }
            });

        } else if ("delivery".equals(order_state)) {
            // 已发货状态
            holder.order_state.setText("待收货");
            holder.btn1.setVisibility(View.INVISIBLE);
            holder.btn2.setVisibility(View.INVISIBLE);
            holder.btn3.setVisibility(View.INVISIBLE);
            holder.btn3.setVisibility(View.VISIBLE);
            holder.btn3.setText("确认收货");
            // Confirming receipt only opens the scan screen with intoFlag 2; nothing is sent to
            // the server from this row.
            holder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Activity activity = (Activity) context;
                    Intent myintent = new Intent();
                    myintent.putExtra("intoFlag", 2);
                    myintent.setClass(context, MipcaActivityCapture.class);
                    activity.startActivity(myintent);
                }
            });

            String courier_phone = order.getCourierPhone();
            TextView one_btn;
            // A courier phone counts only if it has at least one non-space character. Null, empty
            // or blank values take the else branch.
            if (courier_phone != null && courier_phone.trim().length() >= 1) {
                // With a courier phone, btn2 dials the courier and btn3 gets the contact-seller
                // text and listener below, replacing the confirm-receipt setup above. Without one,
                // btn2 contacts the seller and btn3 keeps confirm receipt.
                one_btn = holder.btn3;
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setText("联系快递员");
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Activity activity = (Activity) context;
                        tiPhone = order.getCourierPhone();
                        if (tiDialog == null) {
                            tiDialog = DialogUtil.createTiDialog(activity,
                                    "确认联系快递员，拨打\n" + order.getCourierPhone() + "  ?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + tiPhone));
                                            activity.startActivity(intent);
                                        }
                                    }, "确定");
                        } else {
                            TextView tview = (TextView) tiDialog.getWindow()
                                    .findViewById(R.id.dmb_content);
                            tview.setText("确认联系快递员，拨打\n" + order.getCourierPhone() + "  ?");
                        }
                        tiDialog.show();
                    }
                });
            } else {
                one_btn = holder.btn2;
            }
            one_btn.setVisibility(View.VISIBLE);
            one_btn.setText("联系卖家");
            one_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Activity activity = (Activity) context;
                    tiPhone = order.getWarehousePhone();
                    if (tiDialog == null) {
                        tiDialog = DialogUtil.createTiDialog(activity,
                                "确认联系卖家，拨打\n" + order.getWarehousePhone() + "  ?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + tiPhone));
                                        activity.startActivity(intent);
                                    }
                                }, "确定");
                    } else {
                        TextView tview = (TextView) tiDialog.getWindow()
                                .findViewById(R.id.dmb_content);
                        tview.setText("确认联系卖家，拨打\n" + order.getWarehousePhone() + "  ?");
                    }
                    tiDialog.show();
                }
            });

        } else if ("confirm".equals(order_state)) {
            // 已经收货，后续状态 无任何按钮  并且 显示订单完成字样
            holder.order_state.setText("已完成");
            // Finished and cancelled orders use GONE, collapsing the button area entirely.
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
            holder.btn3.setVisibility(View.GONE);

        } else if ("cancel".equals(order_state)) {
            // 已经取消，后续状态 无任何按钮  并且 显示 已取消
            holder.order_state.setText("已取消");
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
            holder.btn3.setVisibility(View.GONE);

        }

        // The order must be stored before refreshItemViews, which reads sOrder instead of taking
        // it as a parameter.
        holder.sOrder = order;
        holder.refreshItemViews(false);
        return convertView;
    }

    /**
     * Holds the bound views of one row plus the order currently shown in it. The goods section is
     * rebuilt from sOrder whenever the row is bound or its expand bar is tapped.
     */
    static class ViewHolder {
        @Bind(R.id.order_state)
        TextView order_state;

        @Bind(R.id.btn2)
        TextView btn2;
        @Bind(R.id.all_layout)
        View all_layout;

        @Bind(R.id.items_view)
        LinearLayout items_view;

        @Bind(R.id.down_time)
        TextView down_time;
        @Bind(R.id.order_id)
        TextView order_id;
        @Bind(R.id.btn1)
        TextView btn1;
        @Bind(R.id.btn3)
        TextView btn3;

        @Bind(R.id.supply_name)
        TextView supply_name;

        SupplyOrder sOrder;
        SupplyOrderAdapter adapter;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Rebuilds items_view as goods rows, an optional expand or collapse bar, then delivery fee
         * and total. With all false, at most SupplyOrderDetailActivity.updown_count goods are
         * shown. If that limit were 3, five goods give three rows plus a down bar, all true gives
         * five rows plus an up bar, and two goods give two rows and no bar.
         */
        void refreshItemViews(boolean all) {
            // Clearing first keeps rows from piling up, since this runs on every bind and every
            // bar tap.
            items_view.removeAllViews();
            List<OrderDetail> items = sOrder.getOrderDetail();
            if (items != null) {
                int count = 0;
                if (all) {
                    count = items.size();
                } else {
                    if (items.size() > SupplyOrderDetailActivity.updown_count) {
                        count = SupplyOrderDetailActivity.updown_count;
                    } else {
                        count = items.size();
                    }
                }

                for (int i = 0; i < count; i++) {
                    OrderDetail item = items.get(i);
                    // Quantity and unit are joined into the middle column; the last argument is
                    // the top padding, 2 for goods rows.
                    refreshItemViewTxt(item.getGoodsName(), item.getGoodsNum() + item.getGoodsUnit(), item.getPrice(), 2);
                }
                if (items.size() > count) {
                    refreshG_down();
                    Log.e("supply_debug", "添加一个 下拉条");
                } else if (count > SupplyOrderDetailActivity.updown_count) {
                    refreshG_up();
                    Log.e("supply_debug", "添加一个 上拉条");
                } else {
                    Log.e("supply_debug", "items.size()=" + items.size() + ", count=" + count + ", updown_count=" + SupplyOrderDetailActivity.updown_count);
                }

                String fee = sOrder.getDeliveryFee();
                // A null or empty fee is shown as 0, so the fee line is never blank.
                if (fee == null || fee.equals("")) {
                    fee = "0";
                }
                // Fee and total rows leave the middle column invisible and sit lower, with top
                // padding 5 and 10.
                refreshItemViewTxt("配送费", null, fee, 5);
                // sOrder.getOrigin()     订单的总金额
                refreshItemViewTxt("合计", null, "¥:" + sOrder.getOrigin(), 10);
                items_view.requestLayout();

                // The listener reads sOrder from the holder at tap time, so on a recycled row it
                // opens the order currently shown. It is set only when the order has goods.
                all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent((Activity) adapter.context, SupplyOrderDetailActivity.class);
                        intent.putExtra("orderId", sOrder.getId() + "");
                        intent.putExtra("default_order", "true");
                        ((Activity) adapter.context).startActivity(intent);
                    }
                });
            } else {
                Log.e("supply_debug", "订单：" + sOrder.getId() + ", 没有menu");
            }

        }

        /**
         * Adds one three-column row to items_view. A null text hides its column with INVISIBLE so
         * the other columns keep their places. A nonzero top replaces all four paddings, leaving
         * only the top one set, while 0 keeps the layout's own padding.
         */
        void refreshItemViewTxt(String t1, String t2, String t3, int top) {
            View p_view = View.inflate(items_view.getContext(),
                    R.layout.activity_supply_order_item, null);
            if (top != 0) {
                p_view.setPadding(0, top, 0, 0);
            }
            // t1
            TextView textview1 = (TextView) p_view.findViewById(R.id.item_t1);
            if (t1 != null) {
                textview1.setText(t1);
            } else {
                textview1.setVisibility(View.INVISIBLE);
            }
            // t2
            TextView textview2 = (TextView) p_view.findViewById(R.id.item_t2);
            if (t2 != null) {
                textview2.setText(t2);
            } else {
                textview2.setVisibility(View.INVISIBLE);
            }
            // t3
            TextView textview3 = (TextView) p_view.findViewById(R.id.item_t3);
            if (t3 != null) {
                textview3.setText(t3);
            } else {
                textview3.setVisibility(View.INVISIBLE);
            }

            items_view.addView(p_view);
        }

        /**
         * Adds the expand bar with a down arrow; tapping it rebuilds the section with every goods
         * line.
         */
        void refreshG_down() {
            View p_view = View.inflate(items_view.getContext(), R.layout.widget_g, null);
            p_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refreshItemViews(true);
                }
            });
            ViewGroup viewGroup = (ViewGroup) p_view;
            ImageView view = (ImageView) viewGroup.findViewById(R.id.widget_g_img);
            view.setImageResource(R.drawable.nav_down_icon2);
            items_view.addView(p_view);
        }

        /**
         * Adds the collapse bar with an up arrow; tapping it rebuilds the section back to the
         * limited count.
         */
        void refreshG_up() {
            View p_view = View.inflate(items_view.getContext(), R.layout.widget_g, null);
            p_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refreshItemViews(false);
                }
            });
            ViewGroup viewGroup = (ViewGroup) p_view;
            ImageView view = (ImageView) viewGroup.findViewById(R.id.widget_g_img);
            view.setImageResource(R.drawable.nav_up_icon);
            items_view.addView(p_view);
        }
    }
}
