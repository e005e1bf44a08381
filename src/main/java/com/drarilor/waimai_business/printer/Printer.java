/*
 * Turns an order JSON into a shared PrintOrder and prints it as a receipt through the remote print
 * service. inData parses the object, reading its nested printData string with Gson, and replaces
 * the static printOrder only after every field is set. p reads printOrder and the static pushType
 * inside a task handed to ThreadPoolManager, so printOrder must be set before that task runs. Each
 * copy prints a copy number, an optional heading, the order details, one row per menu item and the
 * shop details, and printCount sets how many copies are printed.
 */
package com.drarilor.waimai_business.printer;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class Printer {
	/**
	 * Compared with pushType in p to choose a heading; ADD_MENU and ZONED_MENU each map to their
	 * own label.
	 */
	public final static String ADD_MENU = "ADD_MENU";
	public final static String ZONED_MENU = "ZONED_MENU";
	/**
	 * Read when the print task runs, not when inData runs; null or any value other than the two
	 * constants prints no heading line.
	 */
	public static String pushType;
	
	/**
	 * Shared between inData, which replaces it whole, and the print task, which reads it; it stays
	 * null until the first successful inData.
	 */
	public static PrintOrder printOrder;
	/**
     * 订单数据
     */
	public static void inData(JSONObject jsondata) {
		try {
			// The new PrintOrder is filled before it is assigned, so a parse failure keeps the
			// previous order.
			PrintOrder order = new PrintOrder();
			String str = jsondata.optString("printData");
			Gson gson = new Gson();
			// printData arrives as a JSON string inside the outer object, so it is parsed on its
			// own into PrintData.
			PrintData pd = gson.fromJson(str, PrintData.class);
			order.setPrintData(pd);
			order.setOrderId(jsondata.optString("orderId"));
			// Kept as text here; p turns it into a number and falls back to one copy if it cannot.
			order.setPrintCount(jsondata.optString("printCount"));
			order.setPushType(jsondata.optString("pushType"));
			printOrder = order;
			Log.e("printlog", "printOrder init ok \n"+jsondata);
		} catch (Exception e) {
			// Any failure is only logged, and printOrder keeps whatever order it held before.
			e.printStackTrace();
			Log.e("printlog", "printOrder init 异常");
		}
		
	}
	
	/**
     * 打印
     * @param prienterService
     * @param callback
     */
	public static void p(final IWoyouService prienterService,
			final ICallback callback) {
		// All remote calls run on a pool thread, and the runnable reads the static fields when it
		// runs, not when p is called.
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Stays null when pushType matches neither constant, which skips the heading block
				// below.
				String push_type_str = null;
				if (pushType != null) {
					if(ADD_MENU.equals(pushType)) {
						push_type_str = "加菜单";
					}else if(ZONED_MENU.equals(pushType)) {
						push_type_str = "划菜单";
					}
				}
				// Defaults to one copy; "3" prints three copies, while a value such as "abc" fails
				// to parse and keeps 1, and "0" or a negative number prints nothing.
				int p_count = 1;
				if (printOrder.getPrintCount() != null) {
					try {
						p_count = Integer.parseInt(printOrder.getPrintCount());
					} catch (Exception e) {
					}
				}
				
				for (int ik = 0; ik < p_count; ik++) {
					try {
						Log.e("printlog", "开始打印");
						// The first line of each copy shows its number, ik + 1, so the second pass
						// prints copy 2.
						prienterService.printTextWithFont("－－－"+"第"+ (ik+1) +"联－－－", "", 30, callback);//调用自定义打印字体
						prienterService.setAlignment(1, callback);
						prienterService.lineWrap(1, callback);
						
						if (push_type_str != null) {
							prienterService.printTextWithFont(push_type_str, "", 40, callback);//调用自定义打印字体
							prienterService.lineWrap(1, callback);
						}
						
						prienterService.setAlignment(0, callback);
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("门店      "+"排号:"+printOrder.getPrintData().getOrder_num(), "", 40, callback);//调用自定义打印字体
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("订单号:"+printOrder.getPrintData().getPay_id(), "", 25, callback);//调用自定义打印字体
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("订单时间:"+printOrder.getPrintData().getCreate_time(), "", 25, callback);//调用自定义打印字体
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("座位号:"+printOrder.getPrintData().getSeat_name(), "", 25, callback);//调用自定义打印字体
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("------------------------", "", 30, callback);
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("商品明细"+"\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
						prienterService.printTextWithFont("数量"+" \t", "", 30, callback);//调用自定义打印字体
						prienterService.printTextWithFont("价格", "", 30, callback);//调用自定义打印字体
						prienterService.lineWrap(1, callback);
						
						// One row per menu item: the name fitted by CutStr, the count after an "x"
						// and a tab, then the price, then a line break.
						for(int i = 0 ; i < printOrder.getPrintData().getMenus().size() ; i++){
							prienterService.printTextWithFont(CutStr(printOrder.getPrintData().getMenus().get(i).getName()), "", 30, callback);
							prienterService.printTextWithFont("x"+printOrder.getPrintData().getMenus().get(i).getCount()+"\t", "", 30, callback);
							prienterService.printTextWithFont("￥"+printOrder.getPrintData().getMenus().get(i).getPrice(), "", 30, callback);
							prienterService.lineWrap(1, callback);
						}
						
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("------------------------", "", 30, callback);
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("店铺:"+printOrder.getPrintData().getMerchant_name()+"\t\t", "", 25, callback);
						prienterService.printTextWithFont(printOrder.getPrintData().getMerchant_mobile(), "", 25, callback);
						prienterService.setAlignment(0, callback);
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("店铺地址:", "", 25, callback);
						prienterService.printTextWithFont(printOrder.getPrintData().getMerchant_address(), "", 25, callback);
						
						prienterService.setAlignment(0, callback);
						prienterService.lineWrap(1, callback);
						prienterService.printTextWithFont("示例商城"+"\t"+"客服热线:4000-000-000", "", 25, callback);
						prienterService.lineWrap(5, callback);
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Printer", "打印异常！");
						// A failed call stops every remaining copy, so the current copy can be
						// left part printed.
						break;
					}
				} // for
				
			}
		};
		
		ThreadPoolManager.getInstance().executeTask(runnable);
	}
	
	/**
	 * @Describe:菜名字符串规则
	 * @param str
	 * @return
	 */
	private static String CutStr(String str){
		// Names of up to 7 characters gain two spaces for each missing character, so a 4-character
		// name gets 6 spaces; longer names are cut to their first 7 characters.
		try {
			if (str.length() <= 7) {
				int l_str = str.length();
				for (int i = l_str; i < 7; i++) {
					str += "  ";
				}
				return str;
			}
			CharSequence ST = str.subSequence(0, 7);
			str = ST+"";
			return str;
		} catch (Exception e) {
			// A null name throws at str.length(), and that case returns a string of 14 tabs in
			// place of the name.
			e.printStackTrace();
			try {
				return "\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
			} catch (Exception e2) {
			}
			return null;
		}
	}
	
}
