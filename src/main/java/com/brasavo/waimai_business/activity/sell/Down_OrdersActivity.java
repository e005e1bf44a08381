/*
 * Runs a merchant ordering screen that shows the menu as a dish grid, a category list that filters
 * that grid, and a list of orders that have not started, refreshed on a timer. onCreate wires the
 * views, then starts three requests (shop title, menu, timer-driven pending orders). Tapping a
 * dish fills a confirm panel and stores a one-item order in jsonlist and totalprice, which
 * DownOrder later sends. Tapping a pending order asks the server to start it, then reloads the
 * pending list. molist, listAdd and menuSelects are replaced with new lists, never changed in
 * place, and each replacement is paired with a new adapter.
 */
package com.brasavo.waimai_business.activity.sell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.Down_OrderAdapter;
import com.brasavo.waimai_business.adapter.MenuAlreadyAdapter;
import com.brasavo.waimai_business.adapter.MenuTypeAdapter;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.MenuOrder;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Down_OrdersActivity  extends BaseActivity{
	
	private GridView gv;
	/**
	 * Pending orders shown in lv_menu; GetOrderInit replaces this list and its adapter on every
	 * refresh.
	 */
	private List<Line_CoolMenuBean> listAdd;
	/**
	 * Dish rows for the grid; rebuilt as a fresh list in each of the three places that fill the
	 * grid.
	 */
	private List<MenuOrder> molist;
	
	private MenuAlreadyAdapter cadapter;
	private MenuTypeAdapter tadapter;
	private Down_OrderAdapter adapter;
	private ListView lv_menu,lv_type;
	private TextView shopname,lblproductname,lblnumber,lbltotalnum;
	private ImageView img_product_pic;
	private Button btn_exit,btnline_numtitle,btntype,btnok,btnback;
	private LinearLayout line_ok;
	private Timer mTimer;
	private BaseClient client;
	private Dialog dialog;
	/**
	 * One-item order payload built when a dish is tapped and read by DownOrder; it stays null
	 * until a dish has been tapped.
	 */
	private JSONArray jsonlist;
	/**
	 * Price string of the tapped dish, sent as the order total because the quantity is fixed at
	 * one.
	 */
	private String totalprice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.down_order);
		gv=(GridView)findViewById(R.id.gv);
		client = new BaseClient();
		AppManager.getAppManager().addActivity(this);
		molist = new ArrayList<MenuOrder>();
		// Set to an empty list before the adapters are built, so that MenuTypeAdapter and the
		// flattening loop in onClick have a list to read before getMenuList returns.
		menuSelects = new ArrayList<MenuSelect>();
		  listAdd=new ArrayList<Line_CoolMenuBean>();
		  lv_menu=(ListView) findViewById(R.id.lv_menu);
		  lv_type=(ListView) findViewById(R.id.lv_type);
		  
		  shopname=(TextView) findViewById(R.id.shopname);
		   lblproductname=(TextView) findViewById(R.id.lblproductname);
		   lblnumber=(TextView) findViewById(R.id.lblnumber);
		   lbltotalnum=(TextView) findViewById(R.id.lbltotalnum);
		  
		  btn_exit=(Button) findViewById(R.id.btn_exit);
		  btnline_numtitle=(Button) findViewById(R.id.btnline_numtitle);
		  btntype=(Button) findViewById(R.id.btntype);
		  btnline_numtitle.setText("在线点餐排号");
		  btn_exit.setOnClickListener(this);
		  btnline_numtitle.setOnClickListener(this);
		  btntype.setOnClickListener(this);
		  line_ok=(LinearLayout) findViewById(R.id.line_ok);
		  btnok=(Button) findViewById(R.id.btnok);
		  btnback=(Button) findViewById(R.id.btnback);
		  img_product_pic=(ImageView) findViewById(R.id.img_product_pic);
		  
		  btnok.setOnClickListener(this);
		  btnback.setOnClickListener(this);
		  
		  cadapter=    new MenuAlreadyAdapter(this, listAdd);
		  
		  // Built over the still-empty molist and attached to the grid further down, so the grid
		  // is empty until the menu arrives.
		  adapter=    new Down_OrderAdapter(this, molist);
		  lv_menu.setAdapter(cadapter); 
		     tadapter=    new MenuTypeAdapter(this, menuSelects);
		  lv_type.setAdapter(tadapter);
		  
		  lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					// A category tap rebuilds the grid from that category's dishes only, tagging
					// each row with the category name.
					molist = new ArrayList<MenuOrder>();
					MenuSelect ms=(MenuSelect) parent.getAdapter().getItem(pos);
						List<MenuDetail> md=ms.getMenuDetail();
						for (MenuDetail mdl : md) {
							MenuOrder om=new MenuOrder();
							om.setMenuId(mdl.getMenuId()+"");
							om.setBuy_count(mdl.getBuy_count()+"");
							om.setImage(mdl.getImage());
							om.setMenuTypeName(ms.getTypeName());
							om.setName(mdl.getName());
							om.setPrice(mdl.getPrice()+"");
							molist.add(om);
						}
					
					
					adapter=new Down_OrderAdapter(Down_OrdersActivity.this, molist);
					gv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});  
		  lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					Line_CoolMenuBean lb=(Line_CoolMenuBean) parent.getAdapter().getItem(pos);
					// A pending-order tap sends that order's id to the server to start it.
					DownOrders(lb.getId());
				}
			});
		  
		  gv.setAdapter(adapter);
		  
		  
		  gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) { 
					MenuOrder mo=(MenuOrder) parent.getAdapter().getItem(pos);
					
					ImageLoaders.display(Down_OrdersActivity.this, img_product_pic, mo.getImage(), R.drawable.menu_default);
					lblproductname.setText(mo.getName());
					lblnumber.setText("￥"+mo.getPrice());
					line_ok.setVisibility(View.VISIBLE);
					
					// Each tap replaces the previous selection. For example, a dish with menuId
					// "12" gives [{"menuId":"12","num":"1"}] with totalprice set to that dish's
					// price.
					totalprice=mo.getPrice();
					
					jsonlist=new JSONArray();
					JSONObject json=new JSONObject();
					try {
						json.put("menuId", mo.getMenuId());
						json.put("num", "1");
						jsonlist.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			});
		  
		  // The dialog must exist before getMenuList runs, because getMenuList calls
		  // dialog.show().
		  dialog=DialogUtil.createLoadingDialog(this, "正在加载中...");
		  setTitle();
		  getMenuList();
		  
	       // The pending-order list first fills about one second after creation, when the timer's
	       // first tick fires.
	       mTimer = new Timer();
		  setTimerTask(); 
	}
	
/**
 * Posts orderId to start an order. A response with success true re-queries the pending list and
 * shows a toast. A false flag or a failed request shows the failure toast. A body that is not JSON
 * is only logged.
 */
private void DownOrders(String ids){
	
	BaseClient.NetRequestParams params = BaseClient.NetRequestParams
			.getNetRequestParams();
		params.put("orderId", ids);
	client.httpRequest(this,
			"http://shop-backend.example/ci/orderController.do?startExecutionOrder", params,
			new Response() {
                   @Override
                   public void onFailure(HttpException exception, String strMsg) {
                	   Toast.makeText(Down_OrdersActivity.this, "启动制作失败！", Toast.LENGTH_SHORT).show();
                   }
                   @Override
                   public void onSuccess(Object object) {
        			try {
        				String str=object.toString();
        				JSONObject json=new JSONObject(str);
        				
        				boolean oks=json.optBoolean("success");	
        				
        				if(oks){
        					GetOrderInit();
        					Toast.makeText(Down_OrdersActivity.this, "启动制作！", Toast.LENGTH_SHORT).show();
       				}else{
       					Toast.makeText(Down_OrdersActivity.this, "启动制作失败！", Toast.LENGTH_SHORT).show();
       				}
				} catch (Exception e) {
					e.printStackTrace();
				}
        			}
        		});
	}
	

	/**
	 * Intercepts Back to open the confirmation activity and returns true so the screen is not
	 * closed directly. Other keys fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intents = new Intent(this, AlertDialog.class); // 意图跳转
			intents.putExtra("msg", "您确定要退出该账号吗？");
			intents.putExtra("isOutTouchExits", false); // 判断是否在外部去掉dialog
			intents.putExtra("cancel", true);
			startActivityForResult(intents, 10202);
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen closes only when the confirmation activity for request 10202 returns
		// RESULT_OK. Cancelling leaves it open.
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	// 每15秒刷新一次待处理订单
	private void setTimerTask() {
		  // The task runs on the timer thread, so it only posts a message with what=1.
		  // doActionHandler then runs GetOrderInit on the thread that created the handler. The
		  // first tick comes after 1 s, then every 15 s.
		  mTimer.schedule(new TimerTask() {
		            @Override
		            public void run() {
		                Message message = new Message();
		                message.what = 1;
		                doActionHandler.sendMessage(message);
		            }
		        }, 1000,15*1000);
	  }
	 
	/**
	 * Menu categories, each holding its dish details; replaced by getMenuList and read by the
	 * category list and the "all dishes" button.
	 */
	private  List<MenuSelect> menuSelects;
	/**
	 * Shows the loading dialog and fetches the merchant's menu. The dialog is dismissed on failure
	 * and after success handling, including when parsing throws.
	 */
	private void getMenuList() {
		 dialog.show();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		params.put("userId", 0);
		
		client.httpRequest(this,
				"http://shop-backend.example/ci/menuController.do?getMenuList", params,
				new Response() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						dialog.dismiss();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						
						try {
							// If parsing throws, the grid and the category list keep their old
							// adapters and the exception is only logged.
							menuSelects = JsonUtil
									.getCustomObj(object.toString(),
											new TypeToken<List<MenuSelect>>() {
											});
							molist = new ArrayList<MenuOrder>();
					
							// Flattens the categories into one row per dish, converting numbers to
							// strings with +"". For example, two categories holding 3 and 2 dishes
							// give 5 grid cells.
							for (MenuSelect ms : menuSelects) {
								List<MenuDetail> md=ms.getMenuDetail();
								for (MenuDetail mdl : md) {
									MenuOrder om=new MenuOrder();
									om.setMenuId(mdl.getMenuId()+"");
									om.setBuy_count(mdl.getBuy_count()+"");
									om.setImage(mdl.getImage());
									om.setMenuTypeName(ms.getTypeName());
									om.setName(mdl.getName());
									om.setPrice(mdl.getPrice()+"");
									molist.add(om);
								}
							}
							
							adapter=new Down_OrderAdapter(Down_OrdersActivity.this, molist);
							gv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							
							tadapter=    new MenuTypeAdapter(Down_OrdersActivity.this, menuSelects);
							lv_type.setAdapter(tadapter);
							tadapter.notifyDataSetChanged();
							 
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

				});
	}

	/**
	 * Asks for orders with code notstart, page 1, with a row limit of 999. A failure is ignored,
	 * so the list keeps whatever it showed before.
	 */
	private void GetOrderInit() {
		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams
				.getNetRequestParams();
		params2.put("merchanId", App.getMerchantId());
		params2.put("code", "notstart");
		params2.put("codeType", "0");
		params2.put("saleType", 2);
		params2.put("pageNo", 1);
		params2.put("row", 999);
	  client.httpRequest(this,
					"http://shop-backend.example/ci/orderController.do?getOrderByState", params2, new Response() {
               	@Override
					public void onSuccess(Object object) {
						try {
							// The response body is cast to String before parsing; a parse error is
							// logged and the old list stays.
							listAdd= JsonUtil.getRootList((String) object,
									new TypeToken<List<Line_CoolMenuBean>>() {});
							cadapter=    new MenuAlreadyAdapter(Down_OrdersActivity.this, listAdd);
							lv_menu.setAdapter(cadapter); 
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}
				});
	  }
	  
	  /**
	   * Requests merchant info in one batched call. getIsCollect is added to the ids and user_id
	   * is sent only when App.user is set. Only the title of the first getMerchantInfo entry is
	   * used, for the shop name.
	   */
	  private void setTitle() {
			
			// 创建请求参数类
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams
					.getNetRequestParams();
			// 添加参数
			if (App.user != null) {
				 
				params.put("user_id",App.getUserId());
				params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal,getIsCollect");
				Log.d(TAG, "Here is the user charge. " + "User id is....."+App.getUserId());
			} else { 
				params.put("ids", "getMerchantInfo,getMerchantBL,getMechantOP,getCommentList,getMerCommentTotal");
			}
			params.put("merchant_id", App.getMerchantId());
			params.put("start", 0);
			params.put("end", 4);
			client.httpRequest(this,
					"http://shop-backend.example/controller.do?execute", params,
					new Response() {
						@Override
						public void onSuccess(Object object) {
							try {
								JSONObject json = new JSONObject(object.toString());
								// Each level is stored as a JSON string, so it is parsed again:
								// arrayAjaxJson, then getMerchantInfo, then its obj array.
								JSONObject json2 = new JSONObject(json.optString("arrayAjaxJson"));
								JSONObject json1 = new JSONObject(json2.optString("getMerchantInfo"));
								JSONArray array = new JSONArray(json1.optString("obj"));
								if (array.length() > 0) {
									JSONObject item = array.optJSONObject(0);
									shopname.setText(item.optString("title"));
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException exception, String strMsg) {
							Log.d(TAG, "Here is the onFailure charge.....");
						}
						
					});
		
		}
	  
	  
	  
	  /**
	   * Sends the stored one-item order with an empty time remark. It is reached only from btnok,
	   * which appears only after a dish tap has set jsonlist. It shows a success or failure toast
	   * and dismisses the shared loading dialog on every path.
	   */
	  private void DownOrder(){
			
			BaseClient.NetRequestParams params = BaseClient.NetRequestParams
					.getNetRequestParams();
				params.put("merchantId", App.getMerchantId());
				params.put("params", jsonlist.toString());
				params.put("timeRemark","");
				params.put("totalOrigin", totalprice);
			client.httpRequest(this,
					"http://shop-backend.example/ci/dineOrderController.do?createDineOrder", params,
					new Response() {
                           @Override
                           public void onFailure(HttpException exception, String strMsg) {
                        	   dialog.dismiss(); 
                           }
                           @Override
                           public void onSuccess(Object object) {
                			try {
                				String str=object.toString();
                				JSONObject json=new JSONObject(str);
                				
                				boolean oks=json.optBoolean("success");	
                				
                				if(oks){
               						Toast.makeText(Down_OrdersActivity.this, "下单成功！", Toast.LENGTH_SHORT).show();
               					}else{
               						Toast.makeText(Down_OrdersActivity.this, "下单失败！", Toast.LENGTH_SHORT).show();
               					}
        					
						} catch (Exception e) {
							e.printStackTrace();
						}
                			dialog.dismiss();
                			}
                		});
			}
	  @Override
		public void onClick(View ev) {
			switch (ev.getId()) { 
			case R.id.btnline_numtitle:
				// Restores the full grid from the cached menuSelects without a network call. If
				// the menu has not loaded yet, this gives an empty grid.
				molist = new ArrayList<MenuOrder>();
				for (MenuSelect ms : menuSelects) {
					List<MenuDetail> md=ms.getMenuDetail();
					for (MenuDetail mdl : md) {
						MenuOrder om=new MenuOrder();
						om.setMenuId(mdl.getMenuId()+"");
						om.setBuy_count(mdl.getBuy_count()+"");
						om.setImage(mdl.getImage());
						om.setMenuTypeName(ms.getTypeName());
						om.setName(mdl.getName());
						om.setPrice(mdl.getPrice()+"");
						molist.add(om);
					}
				}
				adapter=    new Down_OrderAdapter(Down_OrdersActivity.this, molist);
				gv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btntype:
				// The button's tag, read as a string, switches between "0" (pending orders
				// visible) and "1" (categories visible). The tag must already be set, because
				// getTag is dereferenced.
				if(btntype.getTag().toString().equals("0")){
					btntype.setTag("1");
					btnline_numtitle.setText("全部分类");
					btntype.setText("隐藏分类");
					lv_type.setVisibility(View.VISIBLE);
					lv_menu.setVisibility(View.GONE);
				}else{
					btnline_numtitle.setText("在线点餐排号");
					btntype.setText("显示分类");
					btntype.setTag("0");
					lv_type.setVisibility(View.GONE);
					lv_menu.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btnok:
				// Hides the confirm panel before sending, so a second tap cannot come from the
				// same panel.
				line_ok.setVisibility(View.GONE);
				DownOrder();
				break;
			case R.id.btnback:
				line_ok.setVisibility(View.GONE);
				break;
			// This button reloads both the menu and the pending orders.
			case R.id.btn_exit:
				getMenuList();
				GetOrderInit();
				break;
			default:
				break; 
			} 
		}
		
		/**
		 * Receives the timer's what=1 messages on the main thread; other codes are ignored.
		 */
		private Handler doActionHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            int msgId = msg.what;
	            switch (msgId) {
	                case 1:
	                	GetOrderInit();
	                    break;
	                default:
	                    break;
	            }
	        }

	    }; 
		@Override
		public void initView() {
		}

		@Override
		protected void onDestroy() {
			// Stops the timer and drops queued messages so that no refresh runs against a
			// destroyed screen.
			if (mTimer != null) {
				mTimer.cancel();
			}
			doActionHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}

}
