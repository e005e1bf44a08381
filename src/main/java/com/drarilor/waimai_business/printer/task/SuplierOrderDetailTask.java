/*
 * Prints a supplier order slip with a QR code for receiving the goods, in one pass over the
 * DetailModle given at construction. onPrint builds the QR payload from a prefix chosen by
 * App.getSupplyUserType() and the warehouse order id, then draws the code onto a white bitmap. It
 * then sends the header, buyer, item, fee and seller lines to the printer service, prints the
 * bitmap, and recycles both bitmaps at the end. Any exception stops the slip where it failed and
 * shows a short toast.
 */
package com.drarilor.waimai_business.printer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarilor.business.supplierlist.DetailModle;
import com.drarilor.business.supplierlist.ItemDetailModle2;
import com.drarilor.business.util.QRCodeUtil;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.PrintTask;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;

import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SuplierOrderDetailTask implements PrintTask {
	/**
	 * Read by onPrint; it must be non-null, and getOrderDetail must return a list, or the slip
	 * stops with the error toast.
	 */
	DetailModle detail;
	Context context;

	public SuplierOrderDetailTask(Context context, DetailModle detail) {
		this.context = context;
		this.detail = detail;
	}

	boolean complete = false;

	@Override
	public void onPrint(IWoyouService prienterService, ICallback callback) {
		Log.e("PrintLog", "打印：SuplierOrderDetailTask");
		try {
			String printCode = "";
			// 按供应用户类型选择二维码前缀
			if (App.getSupplyUserType() == 1012) {
				printCode = "GYL_MERCHANT_ORDER/";
			} else if (App.getSupplyUserType() == 1013) {
				printCode = "GYL_PLATFORMPURCHASE_ORDER/";
			} else {
				ToastUtil.show(context, "未知的错误商家类型!", false);
			}
			Bitmap qrImage = QRCodeUtil.createCodeBitmap(context, printCode + detail.getWarehouseOrderId(),
					300);
			// The code is drawn onto a 300 by 300 bitmap filled with white, so the printed area
			// has a white background under the code.
			Bitmap newb = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_4444);// 创建一个新的和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			cv.drawColor(Color.WHITE);// 重绘背景颜色
			cv.drawBitmap(qrImage, 0f, 0f, null);

			prienterService.printTextWithFont("---------1号生活---------", "", 30, callback);
			prienterService.setAlignment(1, callback);
			prienterService.lineWrap(1, callback);
			// The queue number line is optional and prints only when getOrderNum is non-null; the
			// other getters are concatenated directly, so a null value prints as "null".
			if (detail.getOrderNum() != null) {
				prienterService.printTextWithFont("排号:" + detail.getOrderNum(), "", 28, callback);
				prienterService.lineWrap(1, callback);
			}
			prienterService.printTextWithFont("卖家:" + detail.getSupplyMerchantName(), "", 28, callback);
			prienterService.setAlignment(0, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("订单号:" + detail.getPayId(), "", 27, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("下单时间:" + detail.getCreateTime(), "", 23, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("付款时间:" + detail.getPayTime(), "", 23, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("买家:" + detail.getReceiverName(), "", 27, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("电话:" + detail.getReceiverMobile(), "", 27, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("收货地址:" + detail.getReceiverDetailAddress(), "", 27, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("------------------------\n", "", 27, callback);
			prienterService.printTextWithFont("商品明细" + "\t\t  " + "\t\t\t", "", 27, callback);
			prienterService.printTextWithFont("数量" + " \t", "", 27, callback);
			prienterService.printTextWithFont("价格\n", "", 27, callback);

			List<ItemDetailModle2> items = detail.getOrderDetail();
			// Each item row prints the name, quantity and price and ends with one line wrap; the
			// tabs after the quantity push the price into its column.
			for (int i = 0; i < items.size(); i++) {
				prienterService.printTextWithFont(PrintManager.cutStr(items.get(i).getGoodsName()), "", 27, callback);

				prienterService.printTextWithFont("x" + items.get(i).getGoodsNum() + "\t\t" + "\t\t", "", 27, callback);
				prienterService.printTextWithFont("￥" + items.get(i).getPrice(), "", 26, callback);
				prienterService.lineWrap(1, callback);
			}
			prienterService.printTextWithFont("\n------------------------", "", 26, callback);
			prienterService.lineWrap(1, callback);
			// The delivery fee and total always print, even when zero, unlike the fee lines of the
			// order receipt.
			prienterService.printTextWithFont("配送费" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "￥" + detail.getDeliveryFee(), "", 28, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("总计" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "￥" + detail.getOrigin(), "", 28,
					callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("------------------------", "", 27, callback);
			prienterService.lineWrap(1, callback);
			prienterService.setAlignment(0, callback);
			prienterService.printTextWithFont("卖家:" + detail.getSupplyMerchantName(), "", 25, callback);
			prienterService.setAlignment(0, callback);
			prienterService.setAlignment(0, callback);
			prienterService.lineWrap(1, callback);
			// TextUtils.isEmpty treats null and empty the same, so a missing seller address prints
			// the label alone instead of "null".
			if (!TextUtils.isEmpty(detail.getSupplyMerchantAddress())) {
				prienterService.printTextWithFont("地址:" + detail.getSupplyMerchantAddress(), "", 25, callback);
			} else {
				prienterService.printTextWithFont("地址:", "", 25, callback);
			}

			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("------------------------", "", 27, callback);
			prienterService.lineWrap(1, callback);
			// The white bitmap is printed only when QR generation returned a bitmap.
			if (qrImage != null) {
				prienterService.printBitmap(newb, callback);// 打印二维码
			}
			prienterService.printTextWithFont("扫描二维码收货", "", 25, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("---------------------------", "", 27, callback);
			prienterService.setAlignment(0, callback);
			prienterService.lineWrap(1, callback);
			prienterService.printTextWithFont("1号生活" + "\t" + "客服热线:4000-000-000", "", 25, callback);
			prienterService.lineWrap(5, callback);

			// Bitmaps are recycled only after printBitmap has been called, because recycle frees
			// their pixel memory.
			if (qrImage != null) {
				qrImage.recycle();
			}
			if (newb != null) {
				newb.recycle();
			}

		} catch (Exception e) {
			// The failure here is shown with a plain Toast, and no stack trace is logged.
			Toast.makeText(context, "打印异常", Toast.LENGTH_SHORT).show();

		}
	}

}
