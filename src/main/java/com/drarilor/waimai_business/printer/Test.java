/*
 * An Activity that connects to the remote print service and prints a sample receipt whose text is
 * all fixed in the code. onCreate starts the service and binds it, and conn stores the proxy in
 * prienterService once the connection arrives, or clears it on disconnect. dianbaPaper sends the
 * whole receipt from a ThreadPoolManager task, so the binding must have completed before it runs.
 * Every print call shares one callback, which writes returned strings and error messages to
 * standard output and shows each error as a toast on the UI thread.
 */
package com.drarilor.waimai_business.printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.brasavo.waimai_business.R;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class Test extends Activity{

	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; each print call
	 * goes through it.
	 */
	private IWoyouService prienterService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prienter_demo);
		// Binding begins as soon as the layout is set, but the service arrives later through conn.
		initServices();
	}
	
	/**
     * 连接打印服务
     */
	public void initServices() {
		Intent intent = new Intent();
		intent.setPackage("woyou.aidlservice.jiuiv5");
		intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
		// Starting the service as well as binding it keeps it running even when this Activity
		// unbinds.
		startService(intent);
		// BIND_AUTO_CREATE creates the service if it is not running; the call returns at once and
		// the result arrives in conn.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Both callbacks run on the main thread and only set or clear prienterService.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			prienterService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the binder in a proxy whose calls go to the print service.
			prienterService = IWoyouService.Stub.asInterface(service);
		}
	};
	
	
	/**
     * 打点阵机小票
     */
	public void dianbaPaper(){
		// The print calls run on a pool thread so the UI thread is not blocked; only
		// RemoteException is caught, and prienterService must already be connected.
		ThreadPoolManager.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Like Printer.p, the receipt is a sequence of printTextWithFont calls at
					// different font sizes, with setAlignment and lineWrap calls between them.
					prienterService.printTextWithFont("-------示例商城-------", "", 30, callback);//调用自定义打印字体
					prienterService.setAlignment(1, callback);
					prienterService.lineWrap(3, callback);
					
					prienterService.printTextWithFont("门店", "", 40, callback);//调用自定义打印字体
					prienterService.printTextWithFont("vip2\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("排号:346", "", 40, callback);//调用自定义打印字体
					
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(2, callback);
					prienterService.printTextWithFont("订单号:0123456789", "", 30, callback);//调用自定义打印字体
					prienterService.lineWrap(2, callback);
					prienterService.printTextWithFont("订单时间:2016-03-24", "",30, callback);//调用自定义打印字体
					
					prienterService.lineWrap(2, callback);
					prienterService.printTextWithFont("送达时间:12:00-12:30", "", 35, callback);//调用自定义打印字体
					prienterService.lineWrap(2, callback);
					prienterService.printTextWithFont("备注:不要辣，不要拉", "", 40, callback);
					prienterService.lineWrap(2, callback);
					prienterService.printTextWithFont("------------------------", "", 30, callback);
					prienterService.lineWrap(2, callback);
					// The column headings and the single sample item row use trailing tabs to
					// place the count and price columns.
					prienterService.printTextWithFont("商品明细"+"\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("数量"+"\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("价格"+"\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("酸菜鱼"+"\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("x1"+"\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12"+"\t\t\t\t", "", 30, callback);//调用自定义打印字体
					
					prienterService.lineWrap(2, callback);
					// Each charge row prints its label with trailing tabs, then its amount in a
					// second call, so the amounts land further right on the same line.
					prienterService.printTextWithFont("打包费:"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12", "", 30, callback);//调用自定义打印字体
				
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("配送费:"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12", "", 30, callback);//调用自定义打印字体
					
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("优惠券抵扣:"+"\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12", "", 30, callback);//调用自定义打印字体
					
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("积分抵扣:"+"\t\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12", "", 30, callback);//调用自定义打印字体
					
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("会员卡抵扣:"+"\t\t\t\t\t\t\t\t\t\t\t", "", 30, callback);//调用自定义打印字体
					prienterService.printTextWithFont("12", "", 30, callback);//调用自定义打印字体
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(2, callback);
					// The total row prints label, count and amount in three calls at the larger
					// font size 40.
					prienterService.printTextWithFont("总计:"+"\t\t\t\t", "", 40, callback);//调用自定义打印字体
					prienterService.printTextWithFont("3"+"\t\t\t\t", "", 40, callback);//调用自定义打印字体
					prienterService.printTextWithFont("63.00", "", 40, callback);//调用自定义打印字体
					
					prienterService.setAlignment(0, callback);
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("实际支付"+"\t\t\t\t\t", "", 40, callback);
					prienterService.printTextWithFont("60.00", "", 40, callback);
					prienterService.setAlignment(0, callback);
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("------------------------", "", 30, callback);
					prienterService.lineWrap(2, callback);
					// The customer and shop rows put a name and a phone number on one line, then
					// the address on the next.
					prienterService.printTextWithFont("用户:王小二"+"\t\t", "", 30, callback);
					prienterService.printTextWithFont("13800000000", "", 30, callback);
					prienterService.setAlignment(0, callback);
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("地址:", "", 30, callback);
					prienterService.printTextWithFont("示例省示例市示例区示例街1号", "", 30, callback);
					prienterService.setAlignment(0, callback);
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("店铺:"+"示例饭馆"+"\t\t", "", 25, callback);
					prienterService.printTextWithFont("13800000000", "", 25, callback);
					prienterService.setAlignment(0, callback);
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("店铺地址:", "", 30, callback);
					prienterService.printTextWithFont("示例省示例市示例区示例街1号", "", 30, callback);
					prienterService.setAlignment(0, callback);
					
					prienterService.lineWrap(1, callback);
					prienterService.printTextWithFont("示例商城"+"\t"+"客服热线:4000-000-000", "", 25, callback);
					// Five extra line feeds at the end push the printed receipt further out of the
					// printer.
					prienterService.lineWrap(5, callback);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	} 
	
	/**
	 * Shared by every call in dianbaPaper; onRunResult ignores whether each call succeeded.
	 */
	final ICallback callback = new ICallback.Stub() {
		
		@Override
		public void onRunResult(boolean isSuccess) throws RemoteException {
		}

		@Override
		public void onReturnString(String result) throws RemoteException {
			// Any string result from the service is only written to standard output.
			System.out.println("printlength:"+result);
		}
		
		@Override
		public void onRaiseException(int code,final String msg) throws RemoteException {
			System.out.println("onRaiseException: "+msg);
			// The callback runs on a binder thread, and a Toast has to be shown from the UI
			// thread, so the message is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Test.this.getBaseContext(), msg, 100).show();
				}
			});
		}

	};
}
