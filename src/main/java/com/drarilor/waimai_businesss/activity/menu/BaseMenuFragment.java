/*
 * Shows the merchant's goods categories in a paged pull-to-refresh list and offers entry points to
 * add a category, sort categories, take inventory, search goods and scan a barcode. The list
 * reloads with "down" on creation, on every resume and on every pull-down. A scanned code comes
 * back through onActivityResult and is looked up by searchByBarCode. When the fragment becomes
 * visible it queries the takeout application status into applyStatus, and while that status is 0,
 * 1 or 4, onClick shows the matching dialog instead of acting.
 */
package com.drarilor.waimai_businesss.activity.menu;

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
import com.drarilor.business.merchant.goods.AddOrEditGoodsActivity;
import com.drarilor.business.merchant.goods.InventoryActivity;
import com.drarilor.business.merchant.goods.ProductBean;
import com.drarilor.business.merchant.goods.SearchGoodsActivity;
import com.drarilor.waimai_business.register_and_openshop.OpenOnLineOutSaleActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.activity.MipcaActivityCapture;
import com.brasavo.waimai_business.adapter.StoreMenuTypeAdapter;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.StoreMenuTypeBean;
import com.brasavo.waimai_business.utils.BaseClient;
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
 * 首页基础菜单页面
 */

public class BaseMenuFragment extends BaseFragment implements BaseInitData,
		View.OnClickListener {

	/**
	 * Used as the scanner's request code, and onActivityResult also requires the result code to
	 * equal it.
	 */
	private static final int CLEAN_REQUEST_AND_RESULT_CODE = 1;
	private View view, goods_fragment_parent;
	private TextView add_or_edit_tv;// 加号按钮

	private TextView goods_panDian, goods_search_tv, goods_type_sort;

	private List<StoreMenuTypeBean> menuList = new ArrayList<StoreMenuTypeBean>();

	private StoreMenuTypeAdapter adapter;
	
	private LinearLayout ll_addMenuType;
	
	private TextView  tv_addMenuType;
	
	private MyPullToRefreshView lv_menu;
	
	private EptyLayout layout;
	
	private BaseClient client;
	
	private int   applyStatus = -1;// -1: not known yet, nothing is blocked

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated before initView and initData run, because both look up or use its
		// children (lv_menu, layout).
		view = inflater.inflate(R.layout.layout_base_menu, null);
		initView();
		initData("down");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setCenterBtn("商品");
		if (!App.user.getMerchantSource().equals("2")) {// 来源为2时没有排序
			setRightBtn("排序", this);
		}
	}
   /**
    * Holds the last code returned by the scanner in onActivityResult.
    */
   private String cleanCode = "";
	private void searchByBarCode(String barCode) {
		Toast.makeText(getActivity(), App.getMerchantId()+"", Toast.LENGTH_SHORT).show();
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("barcode", barCode);
		nrp.put("merchantId", App.getMerchantId());
		// Asks for a single page of up to 999 matching goods.
		nrp.put("pageNum", 1);
		nrp.put("pageSize", 999);
		bc.httpRequest(getActivity(), HttpRequest.HttpMethod.GET,
				"http://goods.example/menuController.do?getMenuListByBarcode",
				nrp, new Response() {

					@Override
					public void onSuccess(Object object) {
						try {
							ArrayList<ProductBean> list = (ArrayList<ProductBean>) JsonUtil
									.getRootList(object.toString(),
											new TypeToken<List<ProductBean>>() {
											});
							if (list == null || list.size() == 0) {// 如果未搜到数据，则前往 添加页面
								// No match opens the add screen with the code as "encode" and
								// intoFlag 0. A match opens the same screen with "editPb" and
								// intoFlag 3.
								startActivity(new Intent(getActivity(),
										AddOrEditGoodsActivity.class).putExtra(
										"encode", barCode).putExtra("intoFlag", 0));
							} else {// 如果搜到数据，同时商品的merchantId等于当前的id，则显示出来
								// If several goods match, or the one match belongs to another
								// merchant, nothing opens.
								if (list.size() == 1
										&& list.get(0).getMerchantId() == App
												.getMerchantId()) {
									startActivity(new Intent(getActivity(),
											AddOrEditGoodsActivity.class)
											.putExtra("editPb", list.get(0)).putExtra("intoFlag", 3));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// A failed lookup shows the server's message as a toast.
						Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void initData(Object obj) {
		// "down" marks a pull-to-refresh, a resume or the first load from onCreateView: the list is
		// replaced (onResume loads too, and its answer may come first) and the loading view shows.
		if(obj!=null&&obj.toString().equals("down")){
			layout.showLoading();
		}		
		// The start offset and page size both come from lv_menu, so the paging state lives in that
		// view and not in this fragment.
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());

		if(lv_menu.getStart(obj)==0){
			params.put("start", 0);
		}else{
			params.put("start", lv_menu.getStart(obj));
		}	
		
		params.put("num", lv_menu.getNum());
		client.httpRequest(getActivity(),"http://api.example/ci/offerClassify.do?list", params, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonobj=new JSONObject(object.toString());
					// A missing "obj" key throws JSONException. It is only printed, so the list is
					// left as it was.
					List<StoreMenuTypeBean> list=GsonUtil.fromJson(jsonobj.getString("obj"), new TypeToken<List<StoreMenuTypeBean>>(){}.getType());
					// The page, the adapter and the empty layout are passed to lv_menu together
					// with obj.
					lv_menu.notifyDataSetChange(obj,list,adapter,layout);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// The error view also gets obj, so it knows which kind of load failed.
				layout.showError(lv_menu, obj);
			}
		});
		
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
	    // The client is created here because initData, which is called right after initView, needs
	    // it.
	    client =new BaseClient();
		goods_fragment_parent = view.findViewById(R.id.goods_fragment_parent);
		goods_panDian = (TextView) view.findViewById(R.id.goods_panDian);
		goods_search_tv = (TextView) view.findViewById(R.id.goods_search_tv);
		goods_type_sort = (TextView) view.findViewById(R.id.goods_type_sort);
		add_or_edit_tv = (TextView) view.findViewById(R.id.add_or_edit_tv);
	   
		lv_menu=(MyPullToRefreshView) view.findViewById(R.id.lv_menu);
		
		tv_addMenuType=(TextView) view.findViewById(R.id.tv_addMenuType);//添加分类
		ll_addMenuType=(LinearLayout) view.findViewById(R.id.ll_addMenuType);  //添加分类的布局
		
		// The empty layout gets this fragment as its BaseInitData, so it can trigger loads on it.
		layout = new EptyLayout(getActivity(), lv_menu,this);              //添加空视图
		
		adapter = new StoreMenuTypeAdapter(getActivity(), menuList);
		lv_menu.setAdapter(adapter);
		lv_menu.addFooter();
		tv_addMenuType.setOnClickListener(this);
		goods_panDian.setOnClickListener(this);
		goods_search_tv.setOnClickListener(this);
		goods_type_sort.setOnClickListener(this);
		add_or_edit_tv.setOnClickListener(this);
		
		//刷新监听
		lv_menu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_menu.setStart(0);         //设置起始位置为0
				initData("down");          //下拉为传过去的为down，所以加载框也会显示出来
			}
		});
		// Reaching the last item is passed to ILstItemVisibleListener, which holds this fragment
		// as its data source.
		lv_menu.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){
			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(lv_menu);
			}
		});

		if(App.user.getMerchantSource().equals("2")){            //来源为2时不显示
			 ll_addMenuType.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is blocked while the application status is 0, 1 or 4, and the matching
		// dialog is shown instead. applyStatus stays -1 until the status query returns, so early
		// clicks act.
		if(showApplyStatusDialog()){
			return;
		}if (v == tv_addMenuType) {
			Intent intent = new Intent(getActivity(),AddMenuTypeActivity.class);
			startActivity(intent);
		} else if (v.getId()==R.id.title_select_tv) {
			Intent intent = new Intent(getActivity(),SortMenuTypeActivity.class);   //排序分类
			startActivity(intent);
		} else if (v == goods_panDian) {
			Intent intent = new Intent(getActivity(), InventoryActivity.class);
			InventoryActivity.searchStr="";//点击盘点 ，清空 列表后才能搜索结果
			startActivity(intent);
		} else if (v == goods_search_tv) {// 搜索
			Intent intent = new Intent(getActivity(),
					SearchGoodsActivity.class);
			startActivity(intent);
		} else if (v == add_or_edit_tv) {//扫码
				Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
				intent.putExtra("intoFlag", 4);
				// The scanner is opened with intoFlag 4, and the code it returns is handled in
				// onActivityResult.
				startActivityForResult(intent, CLEAN_REQUEST_AND_RESULT_CODE);
			
		} else if (v == goods_type_sort) {// 条形码
			// This entry looks up a fixed code instead of a scanned one.
			searchByBarCode("10054651");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume refreshes the list after returning from the add, edit or sort
		// screens. On first show this comes on top of the load in onCreateView.
		initData("down");
	}

	//用户可见时再查询申请状态
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The status is queried again each time the fragment becomes visible, so applyStatus
			// follows server changes.
			getApplyWaiMaiStatus();
		}
	}
	
    //查询商家线上外卖的申请状态
	private void getApplyWaiMaiStatus() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		// Unlike the list request, this uses otherHttpRequest and passes no Activity.
		client.otherHttpRequest("http://api.example/"
				+ "merchantOpenStoreController.do?getApplyWaimaiStatus",
				params, new Response() {
					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jsonobj = new JSONObject(object
									.toString());
							// A missing "obj" becomes 0, which opens the "apply" dialog. For
							// example, {"obj":1} sets 1 and shows the under-review dialog.
							applyStatus = jsonobj
									.optInt("obj",0);
							// The dialog is shown as soon as the status arrives. The return value
							// only matters in onClick.
							showApplyStatusDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						// On failure applyStatus keeps its earlier value, so clicks stay blocked
						// or allowed as before.
						Log.e("zhumg", "onFailure");
					}
				});
	}

	//处于待申请或者正在审核或者被拒绝情况，弹出提示
	private boolean showApplyStatusDialog() {
		// Returns true only when a dialog was shown. Any other status, such as -1, lets onClick
		// continue.
		boolean showStatus = false;
		if (applyStatus == 0) {// 待申请
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示","申请开通线上外卖可以增加每日订单量哦", null, "去申请", new PublicDialogUitl.PublicDialogListener() {
				@Override
				public void DialogOption(boolean option) {
					// Only the "apply" dialog reacts to its button, and a positive choice opens
					// the application screen.
					if (option) {
						startActivity(new Intent(getActivity(),
								OpenOnLineOutSaleActivity.class));
					}
				}
			}, true);
		
		} else if (applyStatus == 1) {// 待审核
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示",
					"您申请的线上外卖正在审核中", null, "确定",null,false);
		} else if (applyStatus == 4) {// 被拒绝
			showStatus = true;
			PublicDialogUitl.showDialog(getActivity(), "温馨提示",
					"您申请的线上外卖已被拒绝，如有异议，请致电客服4000-000-000", null, "确定",null,false);
		}
		return showStatus;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a returned Intent and a matching result code are needed before the code is
		// searched.
		if (null != data&&resultCode==CLEAN_REQUEST_AND_RESULT_CODE) {
			cleanCode = data.getStringExtra("cleanCode");
			searchByBarCode(cleanCode);
		}
	}
}
