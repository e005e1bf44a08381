/*
 * Builds a customer order receipt and sends it piece by piece to the printer service, once per
 * copy in the copy count. One of the two inData overloads must run before onPrint. The first
 * parses a JSON string into the values map and the dish list, and takes the copy count from the
 * caller. The second takes an already parsed map and list and sets the count to one. For each
 * copy, onPrint reads both fields and uses sale_type to choose takeout-only or store-only lines.
 * It prints fee and discount lines only when their amount is non-zero.
 */
package com.drarilor.waimai_business.printer.task;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.PrintTask;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class OrderPrintTask implements PrintTask {
	private List<MenuDetail> menuDetail;// 订单菜品信息
	/**
	 * Zero or less makes the loop in onPrint run no times, so nothing is printed.
	 */
	private int count = 0;// 打印的次数
	/**
	 * Raw map of order fields, keyed by the JSON names read in onPrint, such as title, pay_id and
	 * sale_type; a key read with toString that is absent throws inside onPrint.
	 */
	private Map values;
	/**
	 * Used only to show the toast when a copy fails.
	 */
	private Context context;

	/**
	 * Sets the copy count from the caller. Only JSONException is caught: it sets the copy count to
	 * 0 so nothing prints, and leaves values and menuDetail as they were. A missing "menuDetail"
	 * key throws out of this method instead.
	 */
	public void inData(Context context, BaseClient client, int count, String info) {
		this.count = count;
		this.context = context;
		try {
			values = JsonUtil.getRootValues(info);
			Gson gson = new Gson();
			// The TypeToken carries the generic List<MenuDetail> type, so Gson builds MenuDetail
			// objects; Gson parses the string form of the menuDetail value.
			menuDetail = gson.fromJson(values.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>() {
			}.getType());
		} catch (JSONException e) {
			this.count = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Takes data parsed elsewhere and always prints exactly one copy; the list and map references
	 * are stored as given, so later changes by the caller show up when onPrint runs.
	 */
	public void inData(Context context, List<MenuDetail> menuDetail, Map values) {
		this.count = 1;
		this.menuDetail = menuDetail;
		this.values = values;
		this.context = context;
	}

	@Override
	public void onPrint(IWoyouService prienterService, ICallback callback) {
		Log.e("PrintLog", "打印：OrderPrintTask");
		// Each copy runs in its own try, so a failure in one copy shows a toast and the loop still
		// goes on to the next; for example, count 2 with no remark key gives two partial receipts
		// that stop at the remark line, and two toasts.
		for (int ik = 0; ik < count; ik++) {// 打印多少份
			try {
				// A sale_type of "1" selects the takeout lines and "2" the store lines; any other
				// value makes both false, so the type label, delivery time and seat line are all
				// left out.
				boolean sale_type_wm = values.get("sale_type").toString().equals("1");
				boolean sale_type_store = values.get("sale_type").toString().equals("2");
				prienterService.getPrinterModal();


				prienterService.printTextWithFont("-------1号生活-------", "", 30, callback);

				// Alignment goes to 1 and back to 0 around a single line wrap, so everything below
				// it prints with alignment 0.
				prienterService.setAlignment(1, callback);
				prienterService.lineWrap(1, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(2, callback);
				prienterService.printTextWithFont(values.get("title").toString() + "\t\t" + "\t", "", 35, callback);
				prienterService.lineWrap(1, callback);

				if (sale_type_wm)
					prienterService.printTextWithFont("外卖" + "      " + "排号:" + values.get("order_num").toString(), "",
							40, callback);
				else if (sale_type_store)
					prienterService.printTextWithFont("门店" + "      " + "排号:" + values.get("order_num").toString(), "",
							40, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("订单号:" + values.get("pay_id").toString(), "", 30,
						callback);//订单编号
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("订单时间:" + values.get("create_time").toString(), "",
						30,
						callback);
				prienterService.lineWrap(1, callback);
				if (sale_type_wm) {//外卖配送时间
					prienterService.printTextWithFont("送达时间:" + values.get("timeRemark").toString(), "",
							35, callback);
					prienterService.lineWrap(1, callback);
				}
				if (sale_type_store) {//门店座位号
					// seat_num is concatenated without toString, so a missing seat prints as
					// "null" instead of ending the copy.
					prienterService.printTextWithFont("座位号:" + values.get("seat_num"), "", 30, callback);
					prienterService.lineWrap(1, callback);
				}
				prienterService.printTextWithFont("备注:" + values.get("remark").toString(), "", 30, callback);//中字体
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("------------------------", "", 30, callback);
				prienterService.lineWrap(1, callback);
				// The header cells and item cells use tab stops to line up the name, quantity and
				// price columns; changing the tab counts or font sizes shifts the columns.
				prienterService.printTextWithFont("商品明细" + "\t\t\t\t\t", "", 30, callback);//中字体
				prienterService.printTextWithFont("数量" + " \t", "", 30, callback);
				prienterService.printTextWithFont("价格", "", 30, callback);
				// The leading newline ends the header row, because the three header cells are
				// printed with no line wrap between them.
				prienterService.printTextWithFont("\n------------------------", "", 30, callback);
				prienterService.lineWrap(1, callback);
				// Each dish prints its name, quantity and price as three pieces on one row, ended
				// by a single line wrap; an empty list leaves only the blank line below.
				for (int i = 0; i < menuDetail.size(); i++) {
					prienterService.printTextWithFont(PrintManager.cutStr(menuDetail.get(i).getName()), "", 30,
							callback);
					prienterService.printTextWithFont("x" + menuDetail.get(i).getBuy_count() + "\t", "", 30,
							callback);
					prienterService.printTextWithFont("￥" + menuDetail.get(i).getPrice(), "", 30, callback);
					prienterService.lineWrap(1, callback);
				}
				prienterService.lineWrap(1, callback);
				// Packaging and delivery fees appear only on takeout receipts, and each one only
				// when PrintManager.valueIsZero reports a non-zero amount.
				if (sale_type_wm) {
					if (!PrintManager.valueIsZero(values.get("cost_lunch_box").toString())) {
						prienterService.printTextWithFont("打包费:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + " ￥", "", 25, callback);
						prienterService.printTextWithFont(values.get("cost_lunch_box").toString(), "", 25, callback);
						prienterService.setAlignment(0, callback);
						prienterService.lineWrap(1, callback);
					}

					if (!PrintManager.valueIsZero(values.get("delivery_fee").toString())) {
						prienterService.printTextWithFont("配送费:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + " ￥", "", 25, callback);
						prienterService.printTextWithFont(values.get("delivery_fee").toString(), "", 25, callback);
						prienterService.setAlignment(0, callback);
						prienterService.lineWrap(1, callback);
					}

				}
				// Discount lines print for every sale type, and each is skipped when valueIsZero
				// reports its amount as zero.
				if (!PrintManager.valueIsZero(values.get("member_discount_money").toString())) {
					prienterService.printTextWithFont("平台会员折扣:" + "\t\t\t\t\t\t\t\t\t\t\t" + "￥", "", 25, callback);
					prienterService.printTextWithFont(values.get("member_discount_money").toString() + "", "", 25,
							callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
				}
				if (!PrintManager.valueIsZero(values.get("merchant_member_discount_money").toString())) {
					prienterService.printTextWithFont("商家会员折扣:" + "\t\t\t\t\t\t\t\t\t\t\t" + "￥", "", 25, callback);
					prienterService.printTextWithFont(values.get("merchant_member_discount_money").toString() + "", "",
							25, callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
				}
				if (!PrintManager.valueIsZero(values.get("card").toString())) {
					prienterService.printTextWithFont("优惠券抵扣:" + "\t\t\t\t\t\t\t\t\t\t\t" + "￥", "", 25, callback);
					prienterService.printTextWithFont(values.get("card").toString(), "", 25, callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
				}

				if (!PrintManager.valueIsZero(values.get("score_money").toString())) {
					prienterService.printTextWithFont("积分抵扣:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t" + "￥", "", 25, callback);
					prienterService.printTextWithFont(values.get("score_money").toString(), "", 25, callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
				}

				prienterService.printTextWithFont("总计:" + "\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);
				// The trailing newline ends the total row; the paid amount below uses larger
				// fonts, 35 for the label and 40 for the tabs and amount.
				prienterService.printTextWithFont("￥" + values.get("totalMoney").toString() + "\n", "", 30, callback);
				prienterService.setAlignment(0, callback);
				prienterService.printTextWithFont("实际付款", "", 35, callback);
				prienterService.printTextWithFont("\t\t\t", "", 40, callback);
				prienterService.printTextWithFont("￥" + values.get("pay_money").toString(), "", 40, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);

				prienterService.printTextWithFont("------------------------", "", 30, callback);
				prienterService.lineWrap(1, callback);
				// The customer name, phone and address, with their separator, print only for
				// takeout.
				if (sale_type_wm) {
					prienterService.printTextWithFont("用户:" + values.get("realname").toString() + "\t\t", "", 30,
							callback);
					prienterService.printTextWithFont(values.get("user_mobile").toString(), "", 30, callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("地址:", "", 35, callback);
					prienterService.printTextWithFont(values.get("user_address").toString(), "", 35, callback);
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("------------------------", "", 30, callback);
					prienterService.lineWrap(1, callback);
				}
				prienterService.printTextWithFont("店铺:" + values.get("title").toString() + "\t\t", "", 25, callback);
				prienterService.printTextWithFont(values.get("merchant_mobile").toString(), "", 25, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("店铺地址:", "", 25, callback);
				prienterService.printTextWithFont(values.get("merchant_address").toString(), "", 25, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("1号生活" + "\t" + "客服热线:4000-000-000", "", 25, callback);
				// Five line feeds end each copy and leave space before the next one.
				prienterService.lineWrap(5, callback);
			} catch (Exception e) {
				// Catches any exception from the printer calls or from a missing map key, for this
				// copy only, and shows the toast through ToastUtil.showDebug.
				e.printStackTrace();
				ToastUtil.showDebug(context, "打印异常");

			}
		}
	}

}
