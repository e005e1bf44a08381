package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.task.OrderListTask;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.order.CancelOrderDetailListActivity;
import com.brasavo.waimai_business.activity.order.FinishOrderDetailListActivity;
import com.brasavo.waimai_business.activity.order.HandleOrderDetailListActivity;
import com.brasavo.waimai_business.activity.order.HaveOrderDetailActivity;
import com.brasavo.waimai_business.domain.Deal;
import com.brasavo.waimai_business.domain.OrderDetail;
import com.brasavo.waimai_business.domain.StoreOrder;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.CustomListView;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The merchant's order list (one per order tab). The row buttons run the order actions on the
 * server and hand the answer to the owning fragment through Deal.onSuccess(answer, position,
 * remove); a click on the row body opens the order's detail screen.
 * Type (setType): 1 = new orders (state pay: accept / refuse), 2 = orders in process (state
 * accept: urge or refund decision, print), 3 = finished orders (print), 4 = cancelled orders.
 */
public class OrderListAdapter extends BaseGenericAdapter<StoreOrder> {
    /** Position of the row whose detail screen was opened last (or whose order was urged last). */
    public static int currentSelectPosition;
    /** Set when an order has just been urged, so the in-process list marks that row. */
    public static boolean isUrgeTime;

    private String state;
    private Deal deal;
    private int type;
    private BaseClient client;
    private NiftyDialogBuilder tipsDialog;
    private Dialog loadingDialog;

    public OrderListAdapter(Context context, List<StoreOrder> list, String state, Deal deal) {
        super(context, list);
        this.state = state;
        this.deal = deal;
        client = new BaseClient();
        loadingDialog = DialogUtil.createLoadingDialog(context, "请稍等");
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_order_list, parent, false);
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
        StoreOrder order = list.get(position);
        holder.title.setText(order.getTitle());
        holder.tv_state.setText(stateText(order));
        holder.orderId.setText(order.getPay_id());
        holder.orderType.setText(orderTypeText(order));
        holder.sendtime.setText(sendTimeText(order));
        holder.money.setText(order.getTotalMoney());
        holder.time.setText(order.getCreate_time());
        if (order.getOrder_num() != null && !"".equals(order.getOrder_num())) {
            holder.number.setText(order.getOrder_num());
        } else {
            holder.number.setText("无");
        }
        holder.sendMoney.setText("¥" + order.getDelivery_fee());
        // recycled rows: set the visibility both ways
        if (order.getCard() > 0) {
            holder.linear_card.setVisibility(View.VISIBLE);
            holder.card.setText("¥" + order.getCard());
        } else {
            holder.linear_card.setVisibility(View.GONE);
        }
        if (order.getScore_money() > 0) {
            holder.linear_score_money.setVisibility(View.VISIBLE);
            holder.score_money.setText("¥" + order.getScore_money());
        } else {
            holder.linear_score_money.setVisibility(View.GONE);
        }
        if (order.getRemark() != null && !order.getRemark().equals("")) {
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(order.getRemark());
        } else {
            holder.ll_remark.setVisibility(View.GONE);
        }
        List<OrderDetail> details = order.getMerchantOrderDetail();
        holder.listview.setAdapter(new OrderListListAdapter(context,
                details != null ? details : new ArrayList<OrderDetail>()));

        bindButtons(holder, order, position);
        holder.phone_btn.setOnClickListener(new PhoneClick(position));
        holder.goToDetail.setOnClickListener(new DetailClick(position));
        return convertView;
    }

    /** Shows the buttons of this list's type and wires them to the order actions. */
    private void bindButtons(ViewHolder holder, StoreOrder order, int position) {
        holder.btn_left.setVisibility(View.GONE);
        holder.btn_right.setVisibility(View.GONE);
        holder.btn_left.setEnabled(true);
        holder.btn_left.setOnClickListener(null);
        holder.btn_right.setOnClickListener(null);
        boolean cloudShop = App.user != null && "2".equals(App.user.getMerchantSource());
        if (type == 1) {
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.btn_left.setText("拒绝接单");
            holder.btn_left.setOnClickListener(new ActionClick(position, Action.REFUSE));
            holder.btn_right.setVisibility(View.VISIBLE);
            holder.btn_right.setText("接单");
            holder.btn_right.setOnClickListener(new ActionClick(position, Action.ACCEPT));
        } else if (type == 2) {
            if ("askrefund".equals(order.getRstate())) {
                holder.btn_left.setVisibility(View.VISIBLE);
                holder.btn_left.setText("拒绝退款");
                holder.btn_left.setOnClickListener(new ActionClick(position, Action.REFUSE_REFUND));
                holder.btn_right.setVisibility(View.VISIBLE);
                holder.btn_right.setText("确定退款");
                holder.btn_right.setOnClickListener(new ActionClick(position, Action.ACCEPT_REFUND));
            } else if (!cloudShop) {
                holder.btn_left.setVisibility(View.VISIBLE);
                if (order.getUrgent_time() != 0) {
                    holder.btn_left.setText("订单已加急");
                    holder.btn_left.setEnabled(false);
                } else {
                    holder.btn_left.setText("加急订单");
                    holder.btn_left.setOnClickListener(new ActionClick(position, Action.URGE));
                }
                holder.btn_right.setVisibility(View.VISIBLE);
                holder.btn_right.setText("打印小票");
                holder.btn_right.setOnClickListener(new ActionClick(position, Action.PRINT));
            }
        } else if (type == 3) {
            if (!cloudShop) {
                holder.btn_right.setVisibility(View.VISIBLE);
                holder.btn_right.setText("打印小票");
                holder.btn_right.setOnClickListener(new ActionClick(position, Action.PRINT));
            }
        }
    }

    /** State label as the search list shows it, plus the urge mark of orders in process. */
    private String stateText(StoreOrder order) {
        String s = order.getState();
        String rstate = order.getRstate();
        String text;
        if ("confirm".equals(s)) {
            text = "berefund".equals(rstate) ? "已完成(已退款)" : "已完成";
        } else if ("delivery_done".equals(s)) {
            text = "已配送";
        } else if ("evaluated".equals(s)) {
            text = "已评价";
        } else if ("cancel".equals(s) || "unaccept".equals(state)) {
            text = "berefund".equals(rstate) ? "已取消(已退款)" : "已取消";
        } else {
            if ("askrefund".equals(rstate)) {
                text = "申请退款";
            } else if ("accept".equals(s)) {
                text = "已接单";
            } else if ("delivery".equals(s)) {
                text = "配送中";
            } else if ("pay".equals(s)) {
                text = "待接单";
            } else {
                text = "";
            }
            text += "unpay".equals(order.getPay_state()) ? "(未付款)" : "(已付款)";
            if (type == 2 && order.getUrgent_time() != 0) {
                text += " 已加急";
            }
        }
        return text;
    }

    private String orderTypeText(StoreOrder order) {
        String orderType = order.getOrder_type();
        if ("normal".equals(orderType)) {
            if (order.getSale_type() == 1) {
                return "外卖订单";
            }
            return App.user != null && "2".equals(App.user.getMerchantSource()) ? "自提" : "门店";
        } else if ("mobile".equals(orderType)) {
            return "电话订单";
        } else if ("direct_pay".equals(orderType)) {
            return "当面付";
        } else if ("flash_order".equals(orderType)) {
            return "闪购订单";
        } else if ("supermarket".equals(orderType)) {
            return "社区Pad订单";
        }
        return "";
    }

    private String sendTimeText(StoreOrder order) {
        if (!"normal".equals(order.getOrder_type()) || order.getTimeRemark() == null) {
            return "";
        }
        if (order.getSale_type() != 1 && App.user != null && "2".equals(App.user.getMerchantSource())) {
            return "   自提时间：" + order.getTimeRemark();
        }
        return "   送餐时间：" + order.getTimeRemark();
    }

    private class ViewHolder {
        private TextView title, tv_state, orderId, orderType, money, time, number,
                card, score_money, sendMoney, sendtime, tv_remark;
        private CustomListView listview;
        private Button phone_btn, btn_left, btn_right;
        private LinearLayout goToDetail, linear_card, linear_score_money, ll_remark;
    }

    private enum Action {
        ACCEPT, REFUSE, URGE, ACCEPT_REFUND, REFUSE_REFUND, PRINT
    }

    /** Asks for confirmation, then runs the action on the order at pos. */
    private class ActionClick implements View.OnClickListener {
        private int pos;
        private Action action;

        ActionClick(int pos, Action action) {
            this.pos = pos;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            String msg;
            switch (action) {
                case ACCEPT:
                    msg = "您要接受该订单吗？";
                    break;
                case REFUSE:
                    msg = "您要拒绝该订单吗？";
                    break;
                case URGE:
                    msg = "您要加急订单吗？";
                    break;
                case ACCEPT_REFUND:
                    msg = "您要确定退款吗？";
                    break;
                case REFUSE_REFUND:
                    msg = "您要拒绝退款吗？";
                    break;
                default:
                    msg = "您要打印小票吗？";
                    break;
            }
            tipsDialog = CustomDialog.tipsDialog(context, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    run();
                }
            });
        }

        private void run() {
            StoreOrder order = list.get(pos);
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
            switch (action) {
                case ACCEPT:
                    params.put("merchantId", App.getMerchantId());
                    params.put("orderId", order.getId());
                    send("http://api.example/ci/orderController.do?acceptOrder", params, true);
                    break;
                case REFUSE:
                    params.put("merchantId", App.getMerchantId());
                    params.put("orderId", order.getId());
                    send("http://api.example/ci/orderController.do?unacceptOrder", params, true);
                    break;
                case ACCEPT_REFUND:
                    params.put("merchantid", App.getMerchantId());
                    params.put("orderid", order.getId());
                    send("http://api.example/ci/orderController.do?acceptRefund", params, false);
                    App.dataIsChange = true;
                    break;
                case REFUSE_REFUND:
                    params.put("merchantid", App.getMerchantId());
                    params.put("orderid", order.getId());
                    send("http://api.example/ci/orderController.do?unacceptRefund", params, false);
                    App.dataIsChange = true;
                    break;
                case URGE:
                    urge(order);
                    break;
                default:
                    print(order);
                    break;
            }
        }

        /** Runs a state change and hands the answer to the fragment. */
        private void send(String url, BaseClient.NetRequestParams params, final boolean remove) {
            loadingDialog.show();
            client.httpRequest(context, url, params, new Response() {
                @Override
                public void onSuccess(Object object) {
                    loadingDialog.dismiss();
                    deal.onSuccess(object, pos, remove);
                }

                @Override
                public void onFailure(HttpException exception, String strMsg) {
                    loadingDialog.dismiss();
                    ToastManager.showShortText(context, "处理失败");
                    deal.onFail(exception, strMsg);
                }
            });
        }

        private void urge(final StoreOrder order) {
            loadingDialog.show();
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
            params.put("ids", "updateOrderUrgent");
            params.put("orderId", order.getId());
            client.httpRequest(context, "http://api.example/controller.do?execute", params, new Response() {
                @Override
                public void onSuccess(Object object) {
                    loadingDialog.dismiss();
                    try {
                        if ("执行成功".equals(String.valueOf(JsonUtil.getRootValueByAction(object.toString(), "msg")))) {
                            isUrgeTime = true;
                            currentSelectPosition = pos;
                            deal.onSuccess(object, pos, false);
                        } else {
                            ToastManager.showShortText(context, "加急失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException exception, String strMsg) {
                    loadingDialog.dismiss();
                    ToastManager.showShortText(context, "加急失败");
                    deal.onFail(exception, strMsg);
                }
            });
        }

        /** Prints on the local printer (needs the order detail) or asks the cloud printer. */
        private void print(final StoreOrder order) {
            BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
            params.put("orderId", order.getId());
            if (Contonts.isPrint) {
                client.httpRequest(context, "http://api.example/ci/orderController.do?selectListDetail", params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            Map<String, Object> values = JsonUtil.getRootValues(object.toString());
                            PrintManager.me.addPrintTask(new OrderListTask(context, order, values));
                            ToastManager.showShortText(context, "正在打印小票");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastManager.showShortText(context, "无法打印小票");
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        ToastManager.showShortText(context, "无法打印小票");
                    }
                });
            } else {
                client.httpRequest(context, "http://api.example/ci/orderController.do?printOrder", params, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            if ("打印失败".equals(String.valueOf(JsonUtil.getRootValueByAction(object.toString(), "msg")))) {
                                ToastManager.showShortText(context, "打印失败");
                            } else {
                                ToastManager.showShortText(context, "成功打印小票");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        ToastManager.showShortText(context, "无法打印小票");
                    }
                });
            }
        }
    }

    private class PhoneClick implements View.OnClickListener {
        private int pos;

        PhoneClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            final String mobile = list.get(pos).getMobile();
            if (mobile == null || mobile.equals("") || mobile.equals("null")) {
                ToastManager.showShortText(context, "电话信息错误");
                return;
            }
            tipsDialog = CustomDialog.tipsDialog(context, "确定要拨打电话吗？\n" + mobile, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
                }
            });
        }
    }

    /** Opens the detail screen of this list's orders, with the extras those screens read. */
    private class DetailClick implements View.OnClickListener {
        private int pos;

        DetailClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            Class<?> target;
            switch (type) {
                case 1:
                    target = HaveOrderDetailActivity.class;
                    break;
                case 2:
                    target = HandleOrderDetailListActivity.class;
                    break;
                case 3:
                    target = FinishOrderDetailListActivity.class;
                    break;
                default:
                    target = CancelOrderDetailListActivity.class;
                    break;
            }
            currentSelectPosition = pos;
            isUrgeTime = false;
            StoreOrder order = list.get(pos);
            Intent intent = new Intent(context, target);
            intent.putExtra("orderId", order.getId());
            intent.putExtra("payId", order.getPay_id());
            intent.putExtra("payState", order.getPay_state());
            intent.putExtra("rstate", order.getRstate());
            intent.putExtra("state", order.getState());
            intent.putExtra("orderState", order.getOrder_type());
            intent.putExtra("urgent_time", order.getUrgent_time());
            context.startActivity(intent);
        }
    }
}
