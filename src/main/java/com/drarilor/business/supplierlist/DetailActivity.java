/*
 * Shows one supplier order in detail and lets the user reprint its receipt, call the receiver or
 * start delivery. onCreate reads the order id from the intent and calls initData, which posts it
 * to the order-detail endpoint. When the reply says "success" is "true", the JSON is mapped to a
 * DetailModle. updateView then fills the status, fee fields, goods list and the info and progress
 * rows, and the hidden scroll view is revealed. Each button click in onClick opens a confirmation
 * dialog whose confirm listener runs the action. These actions read the detail field that
 * initData's reply fills in.
 */
package com.drarilor.business.supplierlist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.util.QRCodeUtil;
import com.drarilor.waimai_business.printer.PrintManager;
import com.drarilor.waimai_business.printer.task.SuplierOrderDetailTask;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Contonts;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.alertDialog.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class DetailActivity extends BaseActivity {

	private TextView title_center;
	private DetailAdapter adapter;
	private TextView orderState;
	private TextView payId;
	private TextView deliveryFee;
	private TextView origin;

	private LinearLayout ll_process;
	private LinearLayout ll_info;
	private ListViewItem lv_item;

	private Button bnt_print;
	private Button bnt_distribution;

	/**
	 * A single client instance serves all three requests made here: the detail load, the
	 * start-delivery call and the server print.
	 */
	private BaseClient client = new BaseClient();
	private Button bnt_touch;
	/**
	 * The order id from the intent extra "id", or -1 when the extra is absent; it is sent as
	 * orderId for the detail load and as supplyOrderId for server printing.
	 */
	private long id;
	private Dialog dialog2;
	private Dialog dialog;
	private View scrollview;
	/**
	 * Stays null until a detail reply with "success" equal to "true" has been parsed.
	 */
	private DetailModle detail;
	private TextView title_back;

	/**
	 * 自定义弹出框
	 */
	private NiftyDialogBuilder tipsDialog;

	final ICallback callback = new ICallback.Stub() {
		@Override
		public void onRunResult(boolean isSuccess) throws RemoteException {}

		@Override
		public void onReturnString(String result) throws RemoteException {}

		@Override
		public void onRaiseException(int code, String msg) throws RemoteException {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_detail);
		initView();

		// Read after initView but before initData, because initData sends this id as the orderId
		// parameter.
		id = getIntent().getLongExtra("id", -1);
		// 创建加载对话框
		dialog = DialogUtil.createLoadingDialog(this, "请稍后");
		initData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {

		setTranslucentStatus();
		scrollview = findViewById(R.id.scrollview);
		// Kept invisible until a detail has been parsed, so the empty layout is never shown while
		// loading or after a failed load.
		scrollview.setVisibility(View.INVISIBLE);
		title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText("订单详情页");
		title_center.setVisibility(View.VISIBLE);

		title_back = (TextView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailActivity.this.finish();
			}
		});

		orderState = (TextView) findViewById(R.id.orderState);
		payId = (TextView) findViewById(R.id.payId);
		deliveryFee = (TextView) findViewById(R.id.deliveryFee);
		origin = (TextView) findViewById(R.id.origin);

		lv_item = (ListViewItem) findViewById(R.id.lv_item);
		ll_process = (LinearLayout) findViewById(R.id.ll_process);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);

		bnt_print = (Button) findViewById(R.id.bnt_print1);// 补打小票
		bnt_print.setOnClickListener(this);
		bnt_touch = (Button) findViewById(R.id.bnt_touch1);// 联系买家
		bnt_touch.setOnClickListener(this);
		bnt_distribution = (Button) findViewById(R.id.bnt_distribution1);
		bnt_distribution.setOnClickListener(this);
	}

	public void initData() {
		dialog.show();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("orderId", id);
		params.put("supplyUserType", App.user.getSupplyUserType());
		// The reply arrives as a String and is parsed as a JSON object; the loading dialog shown
		// above is dismissed on every path through the callbacks.
		client.httpRequest(this, "http://supply.example/saleOrderController.do?getSaleOrderDetail", params,
				new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(((String) object));
					String str = json.optString("success");
					// The "success" field is compared as the string "true". Any other value, or a
					// missing field, leaves the scroll view hidden, but the dialog is still
					// dismissed.
					if ("true".equals(str)) {
						detail = JsonUtil.getRootList(json.toString(),
								new TypeToken<DetailModle>() {
								});

						// If the mapper yields null, nothing is filled and the page stays
						// invisible.
						if (detail != null) {
							updateView();
							// 设置显示
							scrollview.setVisibility(View.VISIBLE);
						}
					}
					// 隐藏提示框
					dialog.dismiss();
				} catch (Exception e) {
					// A parse error or an exception thrown by updateView ends up here. The dismiss
					// in the try block is then skipped, so the dialog is dismissed here instead.
					e.printStackTrace();
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 根据源头的数据进行填充
	 */
	public void updateView() {
		// 订单状态 unpay未付款 pay付款成功 delivery 配送中 confirm已完成 cancel取消订单
		if (detail.getOrderState() != null) {
			// Maps the server state codes to display labels. An unknown code shows the bare label
			// prefix, and a null state leaves the text as laid out.
			if (detail.getOrderState().equals("unpay")) {
				orderState.setText("订单状态 : " + "未付款");
			} else if (detail.getOrderState().equals("pay")) {
				orderState.setText("订单状态 : " + "付款成功");
			} else if (detail.getOrderState().equals("delivery")) {
				orderState.setText("订单状态 : " + "配送中");
			} else if (detail.getOrderState().equals("confirm")) {
				orderState.setText("订单状态 : " + "已完成");
			} else if (detail.getOrderState().equals("cancel")) {
				orderState.setText("订单状态 : " + "取消订单");
			} else {
				orderState.setText("订单状态 : ");
			}
		}
		if (detail.getPayId() != null) {
			payId.setText("NO : " + detail.getPayId());
		}
		deliveryFee.setText("¥" + detail.getDeliveryFee());
		origin.setText(detail.getOrigin() + "元");

		// 初始化填充
		if (detail.getOrderDetail() != null) {
			// When the goods list is null the adapter is not built here, so the setAdapter call at
			// the end receives whatever adapter holds, which is null on the first load.
			adapter = new DetailAdapter(this, detail.getOrderDetail());
		}

		// Each info row is added only when its value is non-blank, and putInfoToView also drops
		// values one character long or shorter. For the address, the detailed address is preferred
		// and the plain address is used only as a fallback, so at most one address row appears.
		if (detail.getCreateTime() != null && detail.getCreateTime().trim().length() != 0) {
			// 下单时间
			putInfoToView("下单时间 :", detail.getCreateTime());
		}
		if (detail.getPayTime() != null && detail.getPayTime().trim().length() != 0) {
			// 付款时间
			putInfoToView("付款时间 :", detail.getPayTime());
		}
		// 收货人
		if (detail.getReceiverName() != null && detail.getReceiverName().trim().length() != 0) {
			putInfoToView("收货人 :", detail.getReceiverName());
		}
		// 收货人电话
		if (detail.getReceiverMobile() != null && detail.getReceiverMobile().trim().length() != 0) {
			// 收货人电话
			putInfoToView("电话 :", detail.getReceiverMobile());
		}
		// 门店名称
		if (detail.getMerchantName() != null && detail.getMerchantName().trim().length() != 0) {
			// 门店名称
			putInfoToView("门店名称 :", detail.getMerchantName());
		}
		// 收货人详细地址
		if (detail.getReceiverDetailAddress() != null && detail.getReceiverDetailAddress().trim().length() > 0) {
			// 收货人详细地址
			putInfoToView("收货地址 :", detail.getReceiverDetailAddress());
		} else if (detail.getReceiverAddress() != null && detail.getReceiverAddress().trim().length() > 0) {
			// 收货地址
			putInfoToView("收货地址 :", detail.getReceiverAddress());
		}

		// 订单流程状态
		putStateToView(detail.getCreateTime(), "未付款", detail.getCreateTime(), "提交了一个订单");
		// The progress rows are appended in this fixed order, from creation to completion. Each
		// step appears only when its timestamp is longer than one character, and the same
		// timestamp is passed both as the test value and as the displayed time.
		putStateToView(detail.getPayTime(), "已付款", detail.getPayTime(), "付款成功");
		putStateToView(detail.getDeliveryBeginTime(), "已接单",
				detail.getDeliveryBeginTime(), "商家已接单");
		putStateToView(detail.getDeliveryEndTime(), "配送中",
				detail.getDeliveryEndTime(), "正在配送中");
		putStateToView(detail.getCompleteTime(), "已完成", detail.getCompleteTime(), "已确认收货");

		lv_item.setAdapter(adapter);

		// 已付款订单显示配送按钮
		if ("pay".equals(detail.getOrderState())) {
			// The start-delivery button is shown only for state "pay". The progress list becomes
			// visible only for "confirm", so rows built for other states stay hidden.
			bnt_distribution.setVisibility(View.VISIBLE);
		}
		// 已完成订单显示流程
		if ("confirm".equals(detail.getOrderState())) {
			ll_process.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 填充数据至对应的的详情页面
	 *
	 * @param srcData
	 */
	private void putStateToView(String srcData, String name, String time, String stateInfo) {
		// Values of length 0 or 1, and null, add no row; for example "" or "0" is skipped.
		if (srcData != null && srcData.length() > 1) {
			ViewGroup vgroup = (ViewGroup) View.inflate(DetailActivity.this,
					R.layout.widget_order_point_state, null);
			TextView d_state = (TextView) vgroup.findViewById(R.id.d_state);
			TextView d_time = (TextView) vgroup.findViewById(R.id.d_time);
			TextView d_info = (TextView) vgroup.findViewById(R.id.d_info);
			d_state.setText(name);
			d_time.setText(time);
			d_info.setText(stateInfo);
			// Rows are appended to whatever ll_process already contains; nothing is cleared first.
			ll_process.addView(vgroup);

		}

	}

	/**
	 * ll_info 列表
	 *
	 * @param title
	 * @param info
	 */
	private void putInfoToView(String title, String info) {

		// Same length rule as putStateToView: null or a value of at most one character adds no row
		// to ll_info.
		if (info != null && info.length() > 1) {
			ViewGroup vgroup = (ViewGroup) View.inflate(DetailActivity.this,
					R.layout.widget_order_customer_info, null);

			// 获取控件并且绑定显示
			TextView d_title = (TextView) vgroup.findViewById(R.id.info_tilte);
			TextView d_info = (TextView) vgroup.findViewById(R.id.info_content);
			d_title.setText(title);
			d_info.setText(info);
			// 添加到容器中
			ll_info.addView(vgroup);
		}
	}

	/**
	 * 点击事件触发
	 */
	@Override
	public void onClick(View v) {
		// No branch acts at once; each only opens a confirmation dialog. The dialog is stored in
		// tipsDialog so that its own confirm listener can dismiss it before running the action.
		if (v == bnt_print) {// 打印小票
			tipsDialog = CustomDialog.tipsDialog(DetailActivity.this, "您要确认打印小票吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipsDialog.dismiss();
					// 打印小票
					initServices();
				}
			});
		} else if (v == bnt_touch) {// 联系买家
			tipsDialog = CustomDialog.tipsDialog(DetailActivity.this, detail.getReceiverMobile(), "呼叫",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipsDialog.dismiss();
							// 拨号
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getReceiverMobile()));
							startActivity(intent);
						}
					});
		} else if (v == bnt_distribution) {// 配送中 操作
			tipsDialog = CustomDialog.tipsDialog(DetailActivity.this, "您要确认开始配送吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The distribution button itself is passed as v, so the success branch
					// disables that same button.
					tipsDialog.dismiss();
					// 进行配送
					distributionClick(detail.getOrderId(), bnt_distribution);
				}
			});
		}

	}

	/**
	 * 更新操作 相关的信息
	 *
	 * @param orderId
	 *            订单ID
	 * @param v
	 *            View
	 */
	public void distributionClick(long orderId, final View v) {

		// A second loading dialog, separate from the one used by the detail load.
		dialog2 = DialogUtil.createLoadingDialog(DetailActivity.this, "正在操作中");
		dialog2.show();
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("orderId", orderId);
		params.put("supplyUserType", App.getSupplyUserType());

		this.client.otherHttpRequest("http://supply.example/saleOrderController.do?deliveryBegin", params,
				new Response() {
			@Override
			public void onSuccess(Object object) {
				// Dismissed before parsing, so a parse failure cannot leave it on screen.
				dialog2.dismiss();
				try {
					// 如果执行成功
					JSONObject obj = new JSONObject(object.toString());
					// "00" means success and "01" shows a failure toast. Any other code, or a
					// missing one (optString returns ""), produces no toast at all.
					if (obj.optString("code").equals("00")) {// 操作成功
						v.setEnabled(false);
						bnt_distribution.setVisibility(View.GONE);
						// 更新当前的页面中的选项
						orderState.setText("配送中");
						ToastManager.showShortText(DetailActivity.this, "操作成功");

					} else if (obj.optString("code").equals("01")) {
						// 如果执行未成功
						ToastManager.showShortText(DetailActivity.this, "操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastManager.showShortText(DetailActivity.this, "操作失败");
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastManager.showShortText(DetailActivity.this, "操作失败");
				dialog2.dismiss();
			}
		});
	}

	/**
	 * 打印小票相关
	 */
	public void initServices() {
		// Contonts.isPrint chooses between queuing a local print task built from the loaded detail
		// and asking the server to print.
		if (Contonts.isPrint) {

			SuplierOrderDetailTask supplierTask = new SuplierOrderDetailTask(this, detail);

			// The task is handed to the shared PrintManager.me queue, and this method returns
			// without waiting for the print.
			PrintManager.me.addPrintTask(supplierTask);
		} else {
			Log.e("print_debug", "请求服务器打印小票 supplyOrderId=" + id + ", supplyUserType=" + App.user.getSupplyUserType());

			BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
			// The server print uses the id from the intent, whereas distributionClick sends
			// detail.getOrderId().
			params.put("supplyOrderId", id);
			params.put("supplyUserType", App.user.getSupplyUserType());
			client.otherHttpRequest("http://supply.example/printController.do?printSaleOrder", params,
					new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						Log.e("print_debug", (String) object);
						JSONObject obj = new JSONObject(object.toString());
						// Same code convention as distributionClick: "00" is a success, "01" asks
						// the user to retry, and any other code shows nothing.
						if (obj.optString("code").equals("00")) {// 打印成功
							ToastUtil.showToast(DetailActivity.this, "打印小票成功！");
						} else if (obj.optString("code").equals("01")) {
							// 如果执行未成功
							ToastManager.showShortText(DetailActivity.this, "请重试...");
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the user sees no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException exception, String strMsg) {
					ToastUtil.showToast(DetailActivity.this, "云打印机 打印失败");

				}
			});
		}
	}

	/**
	 * 生成并显示订单二维码
	 */
	private void ShowScanImage() {
		// The prefix depends on the supply user type; any type other than the two tested gets an
		// empty prefix, so only the warehouse order id is encoded.
		String printCode = "";
		if (App.getSupplyUserType() == 1012) {
			printCode = "GYL_MERCHANT_ORDER/";
		} else if (App.getSupplyUserType() == 1013) {
			printCode = "GYL_PLATFORMPURCHASE_ORDER/";
		}
		Bitmap bitmap = QRCodeUtil.createCodeBitmap(DetailActivity.this, printCode + detail.getWarehouseOrderId(), 300);
		// The 300-pixel code bitmap is drawn onto a white 300 by 300 canvas, so any transparent
		// areas of the code appear white in the ImageView.
		Bitmap scanBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(scanBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);

		ImageView img_scan = (ImageView) findViewById(R.id.img_scan);
		img_scan.setImageBitmap(scanBitmap);
		img_scan.setVisibility(View.VISIBLE);
	}


}
