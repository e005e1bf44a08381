/*
 * Shows the merchant's goods categories in a paged pull-to-refresh list and offers buttons to add
 * a category, take inventory, search, sort or scan a barcode. Every button click first goes
 * through showApplyStatusDialog. That method uses the online-delivery application status last
 * fetched in setUserVisibleHint. When the status is 0, 1 or 4 it shows a dialog in place of the
 * click's screen. Resuming always reloads the list from the first page. A scan result with result
 * code 1 shows the loading dialog and runs searchByBarCode, which opens the add screen, the edit
 * screen or a result dialog depending on the matches.
 */
package com.drarilor.business.merchant.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.supply.products.GoodsTypeBean;
import com.drarilor.waimai_business.register_and_openshop.OpenOnLineOutSaleActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.CleanGoodsResultDialogUtil;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @category 商品
 *
 */
public class GoodsFragment extends BaseFragment implements BaseInitData, View.OnClickListener {


	/**
	 * Created once in onCreateView. onActivityResult shows it before a barcode search, and both
	 * search callbacks dismiss it.
	 */
	private Dialog searchDialog;
	private View view;
	private GoodsTypeAdapter adapter;
	/**
	 * The same list object is handed to GoodsTypeAdapter, which reads rows from it and removes
	 * them on delete.
	 */
	private List<GoodsTypeBean> menuList = new ArrayList<GoodsTypeBean>();
	private MyPullToRefreshView lv_menu;
	private EptyLayout layout;
	private LinearLayout ll_addMenuType;
	private TextView tv_addMenuType,goods_panDian;
	private BaseClient client;
	private TextView goods_type_sort;
	private TextView goods_search_tv;
	private TextView add_or_edit_tv;
	/**
	 * Passed as the anchor view when the barcode result dialog lists several goods.
	 */
	private View goods_fragment_parent;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before initView, because every findViewById there goes through this view.
		view = inflater.inflate(R.layout.fragment_goods_layout, null);
		searchDialog = DialogUtil.createLoadingDialog(getActivity(),"搜索中...");
		initView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCenterBtn("商品");
		// The title-bar sort button is added only when the merchant source is not "2"; initView
		// hides the add-category row under the same test.
		if (!App.user.getMerchantSource().equals("2")) {
			setRightBtn("排序", this);
		}
	}
	/**
	 * 商品条形码搜索
	 */
	private void searchByBarCode(final String barCode) {
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("barcode", barCode);
		nrp.put("merchantId", Integer.valueOf(App.getMerchantId()));
		// Page 1 with size 999 fetches all matches for the barcode in a single page.
		nrp.put("pageNum", Integer.valueOf(1));
		nrp.put("pageSize", Integer.valueOf(999));
		bc.httpRequest(getActivity(), HttpRequest.HttpMethod.GET,
				"http://merchant.shop.example/menuController.do?getMenuListByBarcode", nrp, new Response() {

					@Override
					public void onSuccess(Object object) {

						searchDialog.dismiss();
						try {
							ArrayList<ProductBean> list = (ArrayList<ProductBean>) JsonUtil.getRootList(object.toString(),
									new TypeToken<List<ProductBean>>() {});

							// Zero matches opens the add screen with the barcode as "encode" and
							// intoFlag 0. Exactly one match that belongs to this merchant opens
							// the edit screen with that bean as "editPb" and intoFlag 3. Anything
							// else, such as two matches or a single match from another merchant,
							// goes to the result dialog.
							if (list == null || list.size() == 0) {
								startActivity(new Intent(getActivity(),
										AddOrEditGoodsActivity.class).putExtra(
												"encode", barCode).putExtra("intoFlag", 0));
							} else if (list.size() == 1 && list.get(0).getMerchantId() == App.getMerchantId()) {
								startActivity(new Intent(getActivity(),
										AddOrEditGoodsActivity.class).putExtra(
												"editPb", list.get(0)).putExtra("intoFlag", 3));
							}else {
								CleanGoodsResultDialogUtil.showCleanGoodsResultDialog(getActivity(), goods_fragment_parent, list,barCode);
							}
						} catch (JSONException e) {
							// The loading dialog was already dismissed at the top of onSuccess, so
							// only the toast remains.
							e.printStackTrace();
							Toast.makeText(getActivity(), "搜索失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						// Dismissed here as well, so a network failure does not leave the loading
						// dialog on screen.
						searchDialog.dismiss();
						Toast.makeText(getActivity(), strMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 *
	 * @param obj 加载标识，"down" 表示下拉刷新
	 */

	@Override
	public void initData(Object obj) {
		// Only the "down" flag shows the loading view; any other value, including null, loads
		// without it.
		if (obj != null && obj.toString().equals("down")) {
			layout.showLoading();
		}
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", Integer.valueOf(App.user.getMerchantId()));
		// The page number is one-based: the list view's start value for obj, plus one. A refresh
		// sets start to 0 first, so it requests page 1.
		params.put("pageNum", lv_menu.getStart(obj) + 1);
		params.put("pageSize", lv_menu.getNum());
		client.httpRequest(getActivity(),
				"http://merchant.shop.example/menuTypeController.do?getMenuTypeListByMerchantId", params, new Response() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						layout.showError(lv_menu, obj);
						Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						try {

							// The category array sits under the "obj" key of the response JSON and
							// is read as ProductTypeBean items.
							List<ProductTypeBean> list = (List<ProductTypeBean>) GsonUtil.fromJson(
									new JSONObject(object.toString())
									.getString("obj"),
									new TypeToken<List<ProductTypeBean>>() {
									}.getType());

							// The load flag, the new page, the adapter and the empty/error layout
							// are all passed together, so the list view decides how the page is
							// applied.
							lv_menu.notifyDataSetChange(obj, list, adapter, layout);
						} catch (JSONException e) {
							// A parse failure only prints the stack trace; the list and loading
							// state are left as they were.
							e.printStackTrace();
						}
					}
				});
	}

	public void initView() {
		client = new BaseClient();
		goods_fragment_parent = view.findViewById(R.id.goods_fragment_parent);
		goods_panDian = (TextView) view.findViewById(R.id.goods_panDian);
		goods_search_tv = (TextView) view.findViewById(R.id.goods_search_tv);
		goods_type_sort = (TextView) view.findViewById(R.id.goods_type_sort);
		add_or_edit_tv = (TextView) view.findViewById(R.id.add_or_edit_tv);
		lv_menu = (MyPullToRefreshView) view.findViewById(R.id.lv_menu);
		tv_addMenuType = (TextView) view.findViewById(R.id.tv_addMenuType);
		ll_addMenuType = (LinearLayout) view.findViewById(R.id.ll_addMenuType);
		// Wraps lv_menu and receives this fragment as its BaseInitData.
		layout = new EptyLayout(getActivity(), lv_menu,this);
		adapter = new GoodsTypeAdapter(getActivity(), menuList);
		lv_menu.setAdapter(adapter);
		lv_menu.addFooter();
		tv_addMenuType.setOnClickListener(this);
		goods_panDian.setOnClickListener(this);
		goods_search_tv.setOnClickListener(this);
		goods_type_sort.setOnClickListener(this);
		add_or_edit_tv.setOnClickListener(this);
		lv_menu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the start before loading "down", so a pull always restarts from the first
				// page.
				lv_menu.setStart(0);
				initData("down");
			}
		});
		lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
			@SuppressWarnings("rawtypes")
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(lv_menu);
			}
		});
		if (App.user.getMerchantSource().equals("2")) {
			ll_addMenuType.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// When a status dialog is shown, the click does nothing else. With applyStatus still -1
		// (no reply yet) or any value other than 0, 1 or 4, the click goes through to its screen.
		if(!showApplyStatusDialog()){
		if(v==tv_addMenuType){
			Intent intent =new Intent(getActivity(),AddOrEditGoodsTypeActivity.class);
			startActivity(intent);
		}else if (v==goods_panDian) {
			Intent intent =new Intent(getActivity(),InventoryActivity.class);
			startActivity(intent);
		}else if(v==goods_search_tv){
			Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
			startActivity(intent);
		}else if (v==add_or_edit_tv) {
			Intent intent =new Intent(getActivity(),MipcaActivityCapture.class);
			intent.putExtra("intoFlag", 4);
			// Only here is a result expected; onActivityResult acts on result code
			// CLEAN_REQUEST_AND_RESULT_CODE.
			startActivityForResult(intent, CLEAN_REQUEST_AND_RESULT_CODE);
		}else if (v == goods_type_sort) {
			Intent intent = new Intent(getActivity(), SortGoodsTypeActivity.class);
			startActivity(intent);
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the screens opened by onClick, and always
		// asks for the first page.
		initData("down");
	}
	private int applyStatus = -1;// -1: not known yet, nothing is blocked
	private static final int CLEAN_REQUEST_AND_RESULT_CODE = 1;
	
	  
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, the status is fetched again, which updates the
		// gate used by onClick.
		if(isVisibleToUser){
			getApplyWaiMaiStatus();
		}
	}
	/**
	 * 查询线上外卖申请状态 0未申请 1审核中 4已拒绝
	 */
	private void getApplyWaiMaiStatus() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", Integer.valueOf(App.getMerchantId()));
		client.otherHttpRequest("http://openstore.shop.example/merchantOpenStoreController.do?getApplyWaimaiStatus",
				params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonobj = new JSONObject(object.toString());
					// optInt falls back to 0 when "obj" is missing or not a number, and that case
					// shows the apply prompt. The dialog is shown straight away once the reply
					// arrives.
					applyStatus = jsonobj.optInt("obj", 0);
					showApplyStatusDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// On failure only a log line is written, and applyStatus keeps its previous value.
				Log.e("dev_user", "onFailure");
			}
		});
	}
	/**
	 * Returns true when a dialog was shown for status 0, 1 or 4. Only the status-0 dialog has an
	 * action: confirming it opens the application screen.
	 */
	private boolean showApplyStatusDialog() {
		boolean showStatus = false;
		if (applyStatus == 0) {
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示", "申请开通线上外卖可以增加每日订单量哦", null, "去申请", new PublicDialogUitl.PublicDialogListener() {

				@Override
				public void DialogOption(boolean option) {
					if (option) {
						startActivity(new Intent(getActivity(),
								OpenOnLineOutSaleActivity.class));
					}
				}
			},true);
		}else if (applyStatus == 1) {
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示",
					"您申请的线上外卖正在审核中", null,
					"确定", null,false);
		}else if (applyStatus == 4) {
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示",
					"您申请的线上外卖已被拒绝，如有异议，请致电客服4000-000-000", null,
					"确定", null,false);
		}
		return showStatus;
	}
	/**
	 * 扫码返回的条码，用于按条码搜索商品
	 */
	private String cleanCode = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scanner closed with no result intent is ignored.
		if (data == null) {
			return;
		}
		// The switch is on resultCode. A value of 1 stores the scanned "cleanCode" and starts the
		// barcode search.
		switch (resultCode) {
		case CLEAN_REQUEST_AND_RESULT_CODE:
			searchDialog.show();
			cleanCode = data.getStringExtra("cleanCode");
			searchByBarCode(cleanCode);
		}
	}
}
