/*
 * Prints one or more copies of an in-store order receipt from pushed JSON. inData must run first:
 * it decodes the nested printData string into PrintData and reads the order id, push type and copy
 * count. onPrint then loops once per copy. Each copy gets a copy header, an optional push-type
 * banner, the order fields, one row per menu item, and the shop footer, all written through the
 * printer service.
 */
package com.drarilor.waimai_business.printer.task;

import android.util.Log;

import com.google.gson.Gson;
import com.drarilor.waimai_business.printer.PrintData;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.PrintMenuList;
import com.drarilor.waimai_business.printer.PrintTask;

import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 网店订单（配送）
 */
public class JPsWaimaiPrintTask implements PrintTask {
	private PrintData data;
	private int count=1;
	private String orderId;
	public static final String ADD_MENU="ADD_MENU";
	public static final String ZONED_MENU="ZONED_MENU";
	private String pushType;
	/**
	 * The no-argument constructor leaves data null, so inData has to be called before the task is
	 * queued.
	 */
	public JPsWaimaiPrintTask(){};
	public void inData(JSONObject json){
		String printData=json.optString("printData");
		Gson gson=new Gson();
		data=gson.fromJson(printData, PrintData.class);
		orderId=json.optString("orderId");
		pushType=json.optString("pushType");
		count=1;
		try {
			// optString returns an empty string for a missing key, so parseInt throws and the
			// count stays 1. An explicit 0 or a negative count prints no copies.
			count=Integer.parseInt(json.optString("printCount"));
		} catch (Exception e) {
			e.printStackTrace();
			count=1;
		}
	};
	@Override
	public void onPrint(IWoyouService prienterService, ICallback callback) {
		Log.e("printer_log", "打印：JPsWaimaiPrintTask");
		String push_type_str="";
		// Only the two known push types get a banner. Any other value, including the empty string
		// optString gives for a missing key, leaves the banner lines skipped.
		if(pushType!=null){
			if(ADD_MENU.equals(pushType)){
				push_type_str="加菜单";
			}else if(ZONED_MENU.equals(pushType)){
				push_type_str="划菜单";
			}
		}

		// Each copy has its own try, so an exception in one copy is logged and the next copy is
		// still attempted. With printCount 3 the headers read 第1联, 第2联 and 第3联.
		for (int k=0; k<count; k++) {
			try {
				Log.e("printer_log", "开始打印");
				prienterService.printTextWithFont("－－－第"+(k+1)+"联－－－", "", 30, callback);
				prienterService.setAlignment(1, callback);						//居中
				prienterService.lineWrap(1, callback);
				if(push_type_str.length() > 0) {
					prienterService.printTextWithFont(push_type_str, "", 40, callback);
					prienterService.lineWrap(1, callback);
				}
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("门店      排号:"+data.getOrder_num(), "", 40, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("订单号:"+data.getPay_id(), "", 25, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("订单时间:"+data.getCreate_time(), "", 25, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("座位号:"+data.getSeat_name(), "", 25, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("------------------------", "", 30, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("商品明细"+"\t"+"\t"+"\t"+"\t"+"\t", "", 30, callback);
				prienterService.printTextWithFont("数量 "+"\t", "", 30, callback);
				prienterService.printTextWithFont("价格", "", 30, callback);
				prienterService.lineWrap(1, callback);

				// cutStr gives every name the same width, so the count and price printed after it
				// line up with the header columns.
				for (int i = 0; i <data.getMenus().size(); i++) {
					prienterService.printTextWithFont(PrintManager.cutStr(data.getMenus().get(i).getName()), "", 30, callback);
					prienterService.printTextWithFont("x"+data.getMenus().get(i).getCount()+"\t", "", 30, callback);
					prienterService.printTextWithFont("￥"+data.getMenus().get(i).getPrice(), "", 30, callback);
					prienterService.lineWrap(1, callback);
				}
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("------------------------", "", 30, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("店铺:"+data.getMerchant_name()+"\t"+"\t", "", 25, callback);
				prienterService.printTextWithFont(data.getMerchant_mobile(), "", 25, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("店铺地址:", "", 25, callback);
				prienterService.printTextWithFont(data.getMerchant_address(), "", 25, callback);
				prienterService.setAlignment(0, callback);
				prienterService.lineWrap(1, callback);
				prienterService.printTextWithFont("示例商城"+"	"+"客服热线:4000-000-000", "", 25, callback);
				// Feeds five blank lines after the footer, before the next copy or the next task.
				prienterService.lineWrap(5, callback);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Printer", "打印异常！");
			}
		}
	}
}
