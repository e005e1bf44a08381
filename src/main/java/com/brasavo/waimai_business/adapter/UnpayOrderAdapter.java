/*
 * Renders unpaid-order rows and lets the merchant cancel an order, turn it into a phone order,
 * call the customer or open its detail screen. getView fills a recycled ViewHolder from a
 * StoreOrder and attaches four listener objects, each holding the row's position at bind time.
 * Cancel and convert both confirm through tipsDialog, show the shared loadingDialog and post the
 * order id through BaseClient. On success they remove that position from the list and refresh the
 * adapter; on failure they only dismiss the loader and show a toast.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.order.UnpayOrderDetailActivity;
import com.brasavo.waimai_business.domain.StoreOrder;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.CustomListView;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class UnpayOrderAdapter extends BaseGenericAdapter<StoreOrder> {
    /**
     * Held as an Activity because getView calls its getLayoutInflater().
     */
    private Activity mContext;
    private BaseClient client;
    /**
     * Holds the most recently opened confirmation dialog; each confirm callback dismisses whatever
     * this field points to when it runs.
     */
    private NiftyDialogBuilder tipsDialog;
    /**
     * Created once and shared by the cancel and convert requests; each request shows it before
     * sending and dismisses it in both onSuccess and onFailure.
     */
    private Dialog loadingDialog;

    public UnpayOrderAdapter(Activity context, List<StoreOrder> list) {
        super(context, list);
        mContext = context;
        client = new BaseClient();
        loadingDialog = DialogUtil.createLoadingDialog(mContext, "请稍等");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the item root keeps its layout
            // parameters without being added to the list directly.
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.listitem_order_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderType = (TextView) convertView.findViewById(R.id.orderType);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.sendtime = (TextView) convertView.findViewById(R.id.sendtime);
            holder.listview = (CustomListView) convertView.findViewById(R.id.listview);
            holder.phone_btn = (Button) convertView.findViewById(R.id.phone_btn);
            holder.btn_left = (Button) convertView.findViewById(R.id.btn_left);
            holder.btn_right = (Button) convertView.findViewById(R.id.btn_right);
            holder.goToDetail = (LinearLayout) convertView.findViewById(R.id.gotoDetail);
            holder.sendMoney = (TextView) convertView.findViewById(R.id.sendMoney);
            holder.card = (TextView) convertView.findViewById(R.id.card);
            holder.score_money = (TextView) convertView.findViewById(R.id.score_money);
            holder.linear_card = (LinearLayout) convertView.findViewById(R.id.linear_card);
            holder.linear_score_money = (LinearLayout) convertView.findViewById(R.id.linear_score_money);
            holder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreOrder tmpOrder = list.get(position);
        holder.title.setText(tmpOrder.getTitle());
        // The state label is the same fixed text for every row.
        holder.tv_state.setText("未付款");
        holder.orderId.setText(tmpOrder.getPay_id());
        holder.sendMoney.setText("¥" + tmpOrder.getDelivery_fee());
        // The card and points-money rows are shown only for amounts above zero, and both branches
        // set visibility, so a recycled row never keeps the previous order's setting.
        float cards = tmpOrder.getCard();
        float score_moneys = tmpOrder.getScore_money();
        if (cards > 0) {
            holder.linear_card.setVisibility(View.VISIBLE);
            // Concatenating a float uses Java's float formatting, so a card value of 5 shows as
            // ¥5.0.
            holder.card.setText("¥" + cards);
        } else {
            holder.linear_card.setVisibility(View.GONE);
        }
        if (score_moneys > 0) {
            holder.linear_score_money.setVisibility(View.VISIBLE);
            holder.score_money.setText("¥" + score_moneys);
        } else {
            holder.linear_score_money.setVisibility(View.GONE);
        }
        // Cleared first because only normal orders set a time below; mobile, direct_pay and
        // supermarket rows would otherwise keep a recycled row's time.
        holder.sendtime.setText("");
        if (tmpOrder.getOrder_type().equals("normal")) {

            // Sale type 1 gets the takeaway label with a delivery time. Any other sale type is
            // labelled by the logged-in merchant's source: source 2 gives self-pickup with a
            // pickup time, and anything else gives in-store with a delivery time.
            if (tmpOrder.getSale_type() == 1) {
                holder.orderType.setText("外卖订单");
                holder.sendtime.setText("   送餐时间：" + tmpOrder.getTimeRemark());
            } else {

                // App.user must already be set, since its merchant source is read each time such a
                // row is bound.
                if (App.user.getMerchantSource().equals("2")) {
                    holder.orderType.setText("自提");
                    holder.sendtime.setText("   自提时间：" + tmpOrder.getTimeRemark());
                } else {
                    holder.orderType.setText("门店");
                    holder.sendtime.setText("   送餐时间：" + tmpOrder.getTimeRemark());
                }

            }
        } else if (tmpOrder.getOrder_type().equals("mobile")) {
            holder.orderType.setText("电话订单");
        } else if (tmpOrder.getOrder_type().equals("direct_pay")) {
            holder.orderType.setText("当面付");
        }
        // Checked separately from the chain above: a supermarket order gets its own label and has
        // the call button hidden, while every other type shows the button again.
        if (tmpOrder.getOrder_type().equals("supermarket")){
            holder.orderType.setText("社区Pad订单");
            holder.phone_btn.setVisibility(View.GONE);
        }else{
            holder.phone_btn.setVisibility(View.VISIBLE);
        }
        holder.money.setText(tmpOrder.getTotalMoney());
        holder.time.setText(tmpOrder.getCreate_time());
        // A null or empty order number shows the fallback text instead.
        if(tmpOrder.getOrder_num()!=null && !"".equals(tmpOrder.getOrder_num())){
            holder.number.setText(tmpOrder.getOrder_num()+"");
        }else {
            holder.number.setText("无");
        }
        // btn_left is hidden in both branches; for non-supermarket rows only btn_right, labelled
        // for cancelling, becomes visible.
        if("supermarket".equals(tmpOrder.getOrder_type())){
            holder.btn_left.setVisibility(View.GONE);
            holder.btn_right.setVisibility(View.GONE);
        }else {
            holder.btn_left.setVisibility(View.GONE);
            holder.btn_right.setVisibility(View.VISIBLE);

            holder.btn_left.setText("转电话订单");
            holder.btn_left.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.btn_left.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.button_white));

            holder.btn_right.setText("取消订单");
        }

        // A new OrderListListAdapter is built on every bind; a null detail list is replaced by an
        // empty one so a recycled row shows no items from its previous order.
        if (tmpOrder.getMerchantOrderDetail() != null){
            holder.listview.setAdapter(new OrderListListAdapter(context, tmpOrder.getMerchantOrderDetail()));
        }else {
            holder.listview.setAdapter(new OrderListListAdapter(context, new ArrayList<>()));
        }
        // 备注信息显示
        if (tmpOrder.getRemark() != null && !tmpOrder.getRemark().equals("")) {
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(tmpOrder.getRemark());
        } else {
            holder.ll_remark.setVisibility(View.GONE);
        }

        // New listeners are attached on each bind so they carry this row's current position rather
        // than the one the recycled view was first bound to.
        holder.btn_right.setOnClickListener(new onCancelButtonClick(position));
        holder.btn_left.setOnClickListener(new onTurnOrderButtonClick(position));
        holder.phone_btn.setOnClickListener(new onPhoneButtonClick(position));
        holder.goToDetail.setOnClickListener(new onDetailClick(position));
        return convertView;
    }

    /**
     * Caches a row's child views once per inflated row so that rebinding skips findViewById.
     */
    private class ViewHolder {
        private TextView title, tv_state, orderId, orderType, money, time, number,
                card, score_money, sendMoney, sendtime;
        private CustomListView listview;
        private Button phone_btn, btn_left, btn_right;
        private LinearLayout goToDetail, linear_card, linear_score_money, ll_remark;
        private TextView tv_remark;
    }


    /**
     * Cancels the order at pos after confirmation. The id is read when the user confirms, so pos
     * must still index the same order at that moment.
     */
    private class onCancelButtonClick implements View.OnClickListener {
        private int pos;

        public onCancelButtonClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            tipsDialog = CustomDialog.tipsDialog(mContext, "确定取消吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    loadingDialog.show();
                    BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
                    // Sends the order id together with the ids value cancelUnpayOrder to the
                    // execute endpoint.
                    params.put("order_id", list.get(pos).getId());
                    params.put("ids", "cancelUnpayOrder");
                    client.httpRequest(
                            mContext,
                            "http://server.example/controller.do?execute",
                            params,
                            new Response() {

                                @Override
                                public void onSuccess(Object object) {
                                    loadingDialog.dismiss();
                                    // Removing by index shifts later orders down by one, and
                                    // notifyDataSetChanged rebinds the visible rows so their
                                    // listeners pick up the new positions. With orders A, B, C and
                                    // B cancelled at pos 1, C moves to index 1 and is rebound
                                    // there.
                                    list.remove(pos);
                                    UnpayOrderAdapter.this.notifyDataSetChanged();
                                    Toast.makeText(mContext, "处理成功", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onFailure(HttpException exception,
                                                      String strMsg) {
                                    // On failure the list is left untouched; only the loader is
                                    // closed and an error toast is shown.
                                    loadingDialog.dismiss();
                                    Toast.makeText(mContext, "取消异常", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                }
            });
        }
    }

    /**
     * Calls the customer's number after confirmation.
     */
    private class onPhoneButtonClick implements View.OnClickListener {
        private int pos;

        public onPhoneButtonClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            String mobile = list.get(pos).getMobile();
            // Rejects a null number, an empty one and the literal string "null".
            if (null == mobile || mobile.equals("") || mobile.equals("null")) {

                Toast.makeText(mContext, "电话信息错误", Toast.LENGTH_SHORT).show();
            } else {
                tipsDialog = CustomDialog.tipsDialog(mContext, "确定要拨打电话吗？\n"
                        + mobile, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        // 用intent启动拨打电话
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + list.get(pos).getMobile()));
                        // ACTION_CALL dials at once without showing the dialer and needs the
                        // CALL_PHONE permission. The number is read from the list again here
                        // rather than reusing mobile.
                        mContext.startActivity(phoneIntent);
                    }
                });
            }

        }
    }

    /**
     * Converts the order at pos into a phone order after confirmation, following the same loader,
     * request and remove-on-success sequence as the cancel listener.
     */
    private class onTurnOrderButtonClick implements View.OnClickListener {

        private int pos;

        public onTurnOrderButtonClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            tipsDialog = CustomDialog.tipsDialog(mContext,
                    "确定转为电话订单吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            loadingDialog.show();
                            BaseClient.NetRequestParams params = BaseClient.NetRequestParams
                                    .getNetRequestParams();
                            // This request names the order orderId, unlike the cancel request's
                            // order_id, and carries no ids value.
                            params.put("orderId", list.get(pos).getId());
                            client.httpRequest(mContext,
                                    "http://server.example/ci/orderController.do?updateOrderByPhoneOrder",
                                    params, new Response() {

                                        @Override
                                        public void onSuccess(Object object) {
                                            loadingDialog.dismiss();

                                            // On success the order leaves this list, shifting
                                            // later positions down as in the cancel listener.
                                            list.remove(pos);
                                            UnpayOrderAdapter.this
                                                    .notifyDataSetChanged();
                                            Toast.makeText(mContext, "处理成功",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(HttpException exception,
                                                              String strMsg) {
                                            loadingDialog.dismiss();
                                            Toast.makeText(mContext, "转单异常",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Opens UnpayOrderDetailActivity for the order at pos.
     */
    private class onDetailClick implements View.OnClickListener {

        private int pos;

        public onDetailClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            Intent unpayDetailIntent = new Intent(mContext,
                    UnpayOrderDetailActivity.class);
            // Passes the order id, pay id and mobile as extras under the lowercase keys orderid,
            // payid and mobile.
            unpayDetailIntent.putExtra("orderid", list.get(pos).getId());
            unpayDetailIntent.putExtra("payid", list.get(pos).getPay_id());
            unpayDetailIntent.putExtra("mobile", list.get(pos).getMobile());
            mContext.startActivity(unpayDetailIntent);
        }
    }

}
