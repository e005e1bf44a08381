/*
 * Prints a supply order receipt through the printer service: a header, order and buyer details, an
 * item table, delivery fee and total, seller details, a QR code and a footer. onPrint first
 * renders the QR code into a 300x300 bitmap with an opaque white background. It then sends a fixed
 * sequence of alignment, line-wrap and text calls, each with the same callback. All content comes
 * from the OrderModle2 given to the constructor, and any exception stops the remaining calls and
 * shows a toast.
 */
package com.drarilor.waimai_business.printer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;

import com.drarilor.business.supplierlist.ItemDetailModle2;
import com.drarilor.business.supplierlist.OrderModle2;
import com.drarilor.business.util.QRCodeUtil;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.PrintTask;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;

import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SupplyOrderTask implements PrintTask {

	/**
	 * Order whose getters fill every line of the receipt; it is set once in the constructor and
	 * read on each print.
	 */
	OrderModle2 detail;
	/**
	 * Used both to render the QR code and to show the failure toast.
	 */
	Context context;
	boolean complete;

	public SupplyOrderTask(Context context, OrderModle2 detail)
	{
		this.context = context;
		this.detail = detail;
	}

	@Override
	public void onPrint(IWoyouService printerService, ICallback callback)
	{
		Log.e("appdev","打印：SupplyOrderTask");
		try
		{
			// QR code content is prefixed according to the supply user type
			String prefix ="";
			// Only user types 1012 and 1013 get a prefix; any other type leaves it empty, so the
			// QR code holds only the warehouse order id.
			if (App.getSupplyUserType() == 1012) {
				prefix ="GYL_MERCHANT_ORDER/";
			}else if (App.getSupplyUserType() == 1013) {
				prefix ="GYL_PLATFORMPURCHASE_ORDER/";
			}
			// Encodes the prefix followed by the warehouse order id at size 300; for example, type
			// 1012 and id 88 encode "GYL_MERCHANT_ORDER/88".
			Bitmap bitmap = QRCodeUtil.createCodeBitmap(context,prefix+detail.getWarehouseOrderId(),300);
			// The code bitmap is drawn onto a new canvas that was first filled with opaque white,
			// so transparent areas of the code come out white in the copy that is printed.
			Bitmap bitmap1 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(bitmap1);
			c.drawColor(0xFFFFFFFF);
			c.drawBitmap(bitmap, 0, 0, null);

			printerService.printTextWithFont("---------1号生活---------", "", 30f, callback);
			// Alignment mode 1 stays in effect for the queue-number line until it is set back to 0
			// below.
			printerService.setAlignment(1, callback);

			if (!TextUtils.isEmpty(detail.getOrderNum()))
			{
				printerService.lineWrap(1, callback);
				printerService.printTextWithFont("排号:" + detail.getOrderNum() + "", "", 28f, callback);
			}

			printerService.setAlignment(0, callback);

			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("卖家:" + detail.getSupplyMerchantName(), "", 28f, callback);

			printerService.setAlignment(0, callback);
			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("订单号:" + detail.getPayId(), "", 27f, callback);
			printerService.lineWrap(1, callback);
			// Create and pay times are printed only when non-null, but the line wrap after each
			// one always runs, so a missing time leaves an empty line.
			if(detail.getCreateTime()!=null){
				printerService.printTextWithFont("下单时间:"+detail.getCreateTime(), "",23f, callback);
			}
			printerService.lineWrap(1, callback);
			if(detail.getPayTime()!=null){
				printerService.printTextWithFont("付款时间:"+detail.getPayTime(), "", 23f, callback);
			}
			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("买家:"+ detail.getReceiverName(), "", 27f, callback);
			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("电话:" + detail.getReceiverMobile(), "", 27f, callback);

			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("收货地址:" + detail.getReceiverDetailAddress(), "", 27f, callback);
			printerService.lineWrap(1, callback);

			printerService.printTextWithFont("------------------------", "", 27f, callback);

			// The column header is sent in three calls that share one line; the newline at the end
			// of the last call closes it.
			printerService.printTextWithFont("商品明细\t\t  \t\t\t", "", 27f, callback);
			printerService.printTextWithFont("数量 \t", "", 27f, callback);
			printerService.printTextWithFont("价格\n", "", 27f, callback);

			// Each item prints its cut-down name, an "x" with the quantity, and the price, then
			// wraps. An empty list prints only the header, and a null list throws into the catch,
			// which skips the rest of the receipt.
			List<ItemDetailModle2> list = detail.getOrderDetail();
			for (int i = 0; i < list.size(); i++)
			{
				String model = PrintManager.cutStr(list.get(i).getGoodsName());
				printerService.printTextWithFont("" + model, "", 27f, callback);
				printerService.printTextWithFont("x" + list.get(i).getGoodsNum() + "\t\t\t\t", "", 27f, callback);
				printerService.printTextWithFont("￥" + list.get(i).getPrice(), "", 26f, callback);
				printerService.lineWrap(1, callback);
			}

			// The leading newline ends the last item row before the divider.
			printerService.printTextWithFont("\n------------------------", "", 26f, callback);

			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("配送费" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t￥" + detail.getDeliveryFee(), "", 28f, callback);

			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("总计" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t￥" + detail.getOrigin(), "", 28f, callback);

			printerService.setAlignment(0, callback);
			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("------------------------", "", 27f, callback);

			printerService.lineWrap(1, callback);
			printerService.setAlignment(0, callback);
			printerService.printTextWithFont("卖家:" + detail.getSupplyMerchantName(), "", 25f, callback);

			printerService.setAlignment(0, callback);

			printerService.setAlignment(0, callback);

			printerService.lineWrap(1, callback);
			// When the seller address is empty, the label is still printed, so the seller block
			// keeps the same number of lines.
			if(!TextUtils.isEmpty(detail.getSupplyMerchantAddress())){
				printerService.printTextWithFont("地址:" +detail.getSupplyMerchantAddress(), "", 25f, callback);
				printerService.lineWrap(1, callback);
			}else{
				printerService.printTextWithFont("地址:", "", 25f, callback);
				printerService.lineWrap(1, callback);
			}

			printerService.printTextWithFont("---------------------------", "", 27f, callback);
			printerService.lineWrap(1, callback);

			// The check is made on the QR code bitmap, but the white-backed copy is the one that
			// is printed.
			if (bitmap != null)
			{
				printerService.printBitmap(bitmap1, callback);
			}

			printerService.printTextWithFont("扫描二维码收货", "", 25f, callback);

			printerService.lineWrap(1, callback);
			printerService.printTextWithFont("---------------------------", "", 27f, callback);

			printerService.setAlignment(0, callback);

			printerService.lineWrap(1, callback);

			printerService.printTextWithFont("1号生活	客服热线:4000-000-000", "", 25f, callback);
			printerService.lineWrap(5, callback);

			// Both bitmaps are recycled only after every print call has been issued; an exception
			// earlier jumps to the catch and skips this step.
			if (bitmap != null)
			{
				bitmap.recycle();
			}

			if (bitmap1 != null)
			{
				bitmap1.recycle();
			}

		}
		catch (Exception e)
		{
			// Any exception, including a failed remote printer call, ends printing at that point;
			// the only signal is this toast, and the callback is not invoked here.
			ToastUtil.showToast(context, "打印异常");
		}
	}
}
