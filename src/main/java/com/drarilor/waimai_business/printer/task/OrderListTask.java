/*
 * Prints one receipt for a StoreOrder, taking some amounts and the customer and shop details from
 * a separate map of values. Sale type 1 adds the delivery lines: delivery time, packing and
 * delivery fees, and the customer's name, phone and address. Type 2 adds the seat number, and any
 * other type gets neither. Each optional fee or discount line is printed only when its amount
 * parses to non-zero. Only RemoteException is caught, so a missing map key or a non-numeric amount
 * throws out of onPrint.
 */
package com.drarilor.waimai_business.printer.task;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.PrintTask;
import com.brasavo.waimai_business.domain.StoreOrder;

import java.util.Map;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 订单打印
 */
public class OrderListTask implements PrintTask {
    StoreOrder order;
    /**
     * Raw map read by key with toString. Every key used below must be present and non-null, or a
     * NullPointerException escapes onPrint. The keys are pay_money, title, merchant_mobile,
     * merchant_address and both discount keys; delivery orders also need cost_lunch_box, realname,
     * user_mobile and user_address.
     */
    Map values = null;
    boolean complete;

    public OrderListTask(Context context, StoreOrder order, Map values) {
        super();
        this.order = order;
        this.values = values;
    }

    @Override
    public void onPrint(IWoyouService prienterService, ICallback callback) {
        try {
            Log.e("printer_log", "打印：OrderListTask");
            // Both flags are false for any other sale type. The order-number line is then left
            // out, but the line wrap after it still runs.
            boolean sale_type_wm = order.getSale_type() == 1;
            boolean sale_type_store = order.getSale_type() == 2;

            prienterService.printTextWithFont("-------示例商城-------", "", 30, callback);
            prienterService.setAlignment(1, callback);                        //居中
            prienterService.lineWrap(1, callback);					    //打印后走纸
            prienterService.setAlignment(0, callback);					//左侧对齐
            prienterService.lineWrap(2, callback);					    //打印后走纸
            prienterService.printTextWithFont(order.getTitle() + "\t" + "\t" + "\t", "", 35, callback);
            prienterService.lineWrap(1, callback);

            if(sale_type_wm) {
                prienterService.printTextWithFont("外卖      排号:"+order.getOrder_num(), "", 40, callback);
            }else if(sale_type_store) {
                prienterService.printTextWithFont("门店      排号:"+order.getOrder_num(), "", 40, callback);
            }
            prienterService.lineWrap(1, callback);
            prienterService.printTextWithFont("订单号:" + order.getPay_id(), "", 30, callback);
            prienterService.lineWrap(1, callback);
            prienterService.printTextWithFont("订单时间:" + order.getCreate_time(), "", 30, callback);
            prienterService.lineWrap(1, callback);
            if(sale_type_wm) {
                prienterService.printTextWithFont("送达时间:" + order.getTimeRemark(), "", 35, callback);
                prienterService.lineWrap(1, callback);
            }
            if(sale_type_store) {
                prienterService.printTextWithFont("座位号:" + order.getSeat_num(), "", 30, callback);
                prienterService.lineWrap(1, callback);
            }
            // The remark line is always printed; a null remark shows as the text null through
            // string concatenation.
            prienterService.printTextWithFont("备注:" + order.getRemark(), "", 30, callback);
            prienterService.lineWrap(1, callback);
            prienterService.printTextWithFont("------------------------", "", 30, callback);
            prienterService.lineWrap(1, callback);
            prienterService.printTextWithFont("商品明细" + "\t" + "\t" + "\t" + "\t" + "\t", "", 30, callback);
            prienterService.printTextWithFont("数量 " + "\t", "", 30, callback);
            prienterService.printTextWithFont("价格", "", 30, callback);
            // The leading newline ends the three header fields, which have no lineWrap of their
            // own, before the divider.
            prienterService.printTextWithFont("\n------------------------", "", 30, callback);
            prienterService.lineWrap(1, callback);
            // Each detail row pads or cuts the name to seven characters with cutStr, so quantity
            // and price fall into the same columns as the header.
            for (int i = 0; i < order.getMerchantOrderDetail().size(); i++) {
                prienterService.printTextWithFont(PrintManager.cutStr(order.getMerchantOrderDetail().get(i).getName()), "", 30, callback);
                prienterService.printTextWithFont("x" + order.getMerchantOrderDetail().get(i).getQuantity() + "\t", "", 30, callback);
                prienterService.printTextWithFont("￥" + order.getMerchantOrderDetail().get(i).getPrice(), "", 30, callback);
                prienterService.lineWrap(1, callback);
            }

            if(sale_type_wm) {
                // Amounts are compared as numbers, so "0.00" skips the line. "2.5" prints the
                // label, the tabs and ￥, then 2.5; the amount text is printed unchanged.
                if (!PrintManager.valueIsZero(values.get("cost_lunch_box").toString())) {
                    prienterService.lineWrap(1, callback);
                    prienterService.printTextWithFont("打包费:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + " ￥", "", 25, callback);
                    prienterService.printTextWithFont(values.get("cost_lunch_box").toString(), "", 25, callback);
                    prienterService.setAlignment(0, callback); //左侧对齐
                    prienterService.lineWrap(1, callback);//打印后走纸
                }

                // The delivery fee is a string on the order and goes to valueIsZero and to the
                // printer as is.
                if (!PrintManager.valueIsZero(order.getDelivery_fee())) {
                    prienterService.printTextWithFont("配送费:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t " + "￥", "", 25, callback);
                    prienterService.printTextWithFont(order.getDelivery_fee(), "", 25, callback);
                    prienterService.setAlignment(0, callback); //左侧对齐
                    prienterService.lineWrap(1, callback);//打印后走纸
                }
            }

            // The discount lines from here on apply to every sale type, unlike the two fee lines
            // above.
            if (!PrintManager.valueIsZero(values.get("member_discount_money").toString())) {
                // These longer labels are followed by eleven tabs instead of the fourteen after
                // 打包费:. The tab count is written out per label, not computed.
                prienterService.printTextWithFont("平台会员折扣:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t￥", "", 25, callback);
                prienterService.printTextWithFont(values.get("member_discount_money").toString() + "", "", 25, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
            }

            if (!PrintManager.valueIsZero(values.get("merchant_member_discount_money").toString())) {
                prienterService.printTextWithFont("商家会员折扣:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t￥", "", 25, callback);
                prienterService.printTextWithFont(values.get("merchant_member_discount_money").toString() + "", "", 25, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
            }

            // getCard and getScore_money are turned into text with String.valueOf before the zero
            // test, so any value whose text is not a number throws NumberFormatException.
            if (!PrintManager.valueIsZero(String.valueOf(order.getCard()))) {
                prienterService.printTextWithFont("优惠券抵扣:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t￥", "", 25, callback);
                prienterService.printTextWithFont(String.valueOf(order.getCard()) + "", "", 25, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
            }

            if (!PrintManager.valueIsZero(String.valueOf(order.getScore_money()))) {
                prienterService.printTextWithFont("积分抵扣:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t"+"\t"+"\t"+"\t" + "￥", "", 25, callback);
                prienterService.printTextWithFont(String.valueOf(order.getScore_money()) + "", "", 25, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
            }

            // The trailing newline on the total amount ends that line, so no lineWrap is issued
            // before 实际付款.
            prienterService.printTextWithFont("总计:" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t" + "\t", "", 30, callback);
            prienterService.printTextWithFont("￥" + order.getTotalMoney() + "\n", "", 30, callback);
            prienterService.setAlignment(0, callback); //左侧对齐
            prienterService.printTextWithFont("实际付款", "", 35, callback);
            prienterService.printTextWithFont("\t\t\t", "", 40, callback);
            // The paid amount is read from the map's pay_money, while the total above comes from
            // order.getTotalMoney().
            prienterService.printTextWithFont("￥" + values.get("pay_money").toString(), "", 40, callback);
            prienterService.setAlignment(0, callback);
            prienterService.lineWrap(1, callback);
            prienterService.printTextWithFont("------------------------", "", 30, callback);
            prienterService.lineWrap(1, callback);
            // The customer block and its extra divider appear only for delivery orders; in-store
            // receipts go straight to the shop footer.
            if(sale_type_wm) {
                prienterService.printTextWithFont("用户:" + values.get("realname").toString() + "\t" + "\t", "", 30, callback);
                prienterService.printTextWithFont(values.get("user_mobile").toString(), "", 30, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
                prienterService.printTextWithFont("地址:", "", 35, callback);
                prienterService.printTextWithFont(values.get("user_address").toString(), "", 35, callback);
                prienterService.setAlignment(0, callback); //左侧对齐
                prienterService.lineWrap(1, callback);//打印后走纸
                prienterService.printTextWithFont("------------------------", "", 30, callback);
                prienterService.lineWrap(1, callback);
            }
            // The shop name here is the map's title, separate from the order title printed at the
            // top.
            prienterService.printTextWithFont("店铺:" + values.get("title").toString() + "\t" + "\t", "", 25, callback);
            prienterService.printTextWithFont(values.get("merchant_mobile").toString(), "", 25, callback);
            prienterService.setAlignment(0, callback); //左侧对齐
            prienterService.lineWrap(1, callback);//打印后走纸
            prienterService.printTextWithFont("店铺地址:", "", 25, callback);
            prienterService.printTextWithFont(values.get("merchant_address").toString(), "", 25, callback);
            prienterService.setAlignment(0, callback); //左侧对齐
            prienterService.lineWrap(1, callback);//打印后走纸
            prienterService.printTextWithFont("示例商城" + "	" + "客服热线:4000-000-000", "", 25, callback);
            // Five line feeds finish the receipt after the hotline line.
            prienterService.lineWrap(5, callback);
        } catch (RemoteException e) {
            // A RemoteException stops the rest of the receipt and is only printed to the log;
            // nothing is retried.
            e.printStackTrace();
        }
    }
}
