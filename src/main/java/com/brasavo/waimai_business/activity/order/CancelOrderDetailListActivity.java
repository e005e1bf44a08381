/*
 * Shows the full detail of one cancelled order, identified by the "orderId" intent extra; the
 * payment id and order kind also come from the intent. onCreate sets up a QR code dialog for the
 * order, looks up the views, attaches the state-history adapter and then calls initView. initView
 * fills the fixed cancelled-state labels and sends two requests built from one parameter set. One
 * returns a map of amounts, buyer and merchant fields and ordered dishes. The other returns the
 * order's state list for the adapter.
 */
package com.brasavo.waimai_business.activity.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.OrderDetailListAdapter;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.OrderState;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.CustomListView;
import com.brasavo.waimai_business.widget.MenuData;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CancelOrderDetailListActivity extends BaseActivity{

	private OrderDetailListAdapter mAdapter ;
	private List<OrderState> list;
	private BaseClient client;
	private String orderState;
	private TextView sendMoney;
	private TextView pay_money;
	private TextView tv_card;
	private TextView score_money;
	private TextView tv_state;
	private TextView tv_action;
	private TextView tv_username;
	private TextView tv_userrealname;
	private TextView tv_userphones;
	private TextView tv_useraddress;
	private TextView tv_business_name;
	private TextView tv_origin;
	private LinearLayout layout_menu;
	private LinearLayout layout_buyer;
	private LinearLayout layout_buyer_address;
	private LinearLayout layout_merchantname;
	private TextView tv_bottom;
	private TextView pay_id;
	private TextView merchant_name;
	private TextView merchant_mobile;
	private TextView merchant_address;
	private LinearLayout layout_cancle;
	private String qrurl;
	private Dialog dialog;
	private TextView orderTypeText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_order_detail);
		
		// 图片url
        String imgUrl = "http://api.example"
                + "/twoDimensionalCodeController.do?getTwoDimensionalCode&width=200&height=200&content="
                + getIntent().getIntExtra("orderId",-1)+"&type=order";
        // The QR image URL above embeds the order id, so a missing extra puts -1 in its content.
        // The dialog is built once here; the right button only shows it, and does nothing if
        // creation returned null.
        dialog = DialogUtil.createImageDialog(this, imgUrl);
		
		setRightBtn(R.drawable.btn_qr, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.show();
            }
        });
		// Starts empty. The adapter built below receives this list before any state data arrives.
		list = new ArrayList<OrderState>();
		orderTypeText = (TextView) findViewById(R.id.orderType);
		pay_money = (TextView) findViewById(R.id.pay_money);
		tv_card = (TextView) findViewById(R.id.tv_card);
		score_money = (TextView) findViewById(R.id.score_money);
		tv_state = (TextView) findViewById(R.id.order_state);
		tv_action = (TextView) findViewById(R.id.order_action);
		pay_id = (TextView) findViewById(R.id.tv_payId);
		
		tv_origin = (TextView) findViewById(R.id.tv_origin);
		
		tv_userrealname = (TextView) findViewById(R.id.tv_userrealname);
		tv_userphones  = (TextView) findViewById(R.id.tv_userphones);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);
		tv_business_name = (TextView) findViewById(R.id.tv_business_name);
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		merchant_mobile = (TextView) findViewById(R.id.merchant_mobile);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
		layout_merchantname = (LinearLayout) findViewById(R.id.merchant_name_layout);
		layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);
		layout_buyer = (LinearLayout) findViewById(R.id.buyer_layout);
		layout_buyer_address = (LinearLayout) findViewById(R.id.buyer_address_layout);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		
		mAdapter = new OrderDetailListAdapter(CancelOrderDetailListActivity.this,list);
		CustomListView listView = (CustomListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		// Runs last because initView writes to the views looked up above.
		initView();
	}

	@Override
	public void initView() {
		tv_state.setText("订单状态:已放弃");
		tv_action.setText("已放弃");
		
		View view = View.inflate(CancelOrderDetailListActivity.this, R.layout.pay_bottom, null);
		((TextView)view.findViewById(R.id.tv_bottom)).setText("请求放弃");
		setLeftBtn("已取消订单");
		tv_bottom.setText("请求放弃");
		sendMoney = (TextView) findViewById(R.id.sendMoney);
		
		// Only the three known values set the order-kind label; any other value leaves the label
		// as the layout defines it.
		orderState = getIntent().getStringExtra("orderState");
		if (orderState.equals("normal")) {
			orderTypeText.setText("快递服务");
		} else if (orderState.equals("mobile")) {
			orderTypeText.setText("电话订单");
		} else if (orderState.equals("direct_pay")) {
			orderTypeText.setText("当面付");
		}
		pay_id.setText(getIntent().getStringExtra("payId"));
		
		client =new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		// The same params object carries the id under both orderId and order_id, plus
		// ids=getStateList. Both requests below reuse it.
		params.put("orderId",getIntent().getIntExtra("orderId",-1));
		params.put("ids", "getStateList");
		params.put("order_id",getIntent().getIntExtra("orderId",-1));
		client.httpRequest(CancelOrderDetailListActivity.this, "http://api.example/ci/orderController.do?selectListDetail", params,new Response() {
			
			@Override
			public void onSuccess(Object object) {
				
				try {
					// The response is read as a map. Each field below is shown with its toString
					// text, and the money fields get the 元 suffix.
					Map maps = JsonUtil.getRootValues((String) object);
					Gson mGson = new Gson();
					List<MenuDetail> menuDetail = mGson.fromJson(maps.get("menuDetail").toString(), new TypeToken<List<MenuDetail>>(){}.getType());
					// Adds one MenuData row per dish. For example, a dish with buy_count 2 and
					// price 15 gets a row with its name, "2份 x " and "15元".
					for (int i = 0; i < menuDetail.size(); i++) {
						MenuData md = new MenuData(CancelOrderDetailListActivity.this);
						md.addItem(menuDetail.get(i).getName(),menuDetail.get(i).getBuy_count()+"份 x ",menuDetail.get(i).getPrice()+"元");
						layout_menu.addView(md);
					}
					
					sendMoney.setText(maps.get("delivery_fee").toString()+"元");
					pay_money.setText(maps.get("pay_money").toString()+"元");
					tv_card.setText(maps.get("card").toString()+"元");
					score_money.setText(maps.get("score_money").toString()+"元");
					tv_useraddress.setText(maps.get("user_address").toString());
					// A field whose text trims to "null" hides its whole row. Here that is the
					// address row; below, the buyer row (checked on real name only) and the
					// merchant name row follow the same rule.
					if(tv_useraddress.getText().toString().trim().equals("null")){
						layout_buyer_address.setVisibility(View.GONE);
					}
					tv_username.setText(maps.get("username").toString());
					tv_userrealname.setText(maps.get("realname").toString());
					if(tv_userrealname.getText().toString().trim().equals("null")){
						layout_buyer.setVisibility(View.GONE);
					}
					tv_userphones.setText(maps.get("user_mobile").toString());
					
					merchant_name.setText(maps.get("merchant_name").toString());
					if(merchant_name.getText().toString().trim().equals("null")){
						layout_merchantname.setVisibility(View.GONE);
					}
					merchant_address.setText(maps.get("merchant_address").toString());
					merchant_mobile.setText(maps.get("merchant_mobile").toString());
					tv_origin.setText(maps.get("totalMoney").toString()+"元");
					
				} catch (JSONException e) {
					// Only JSONException is caught here. It ends the fill at the failing field, so
					// views already set keep their new text, later views keep their layout text,
					// and a toast reports the failure.
					e.printStackTrace();
					Toast.makeText(CancelOrderDetailListActivity.this, "订单详情加载失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
		
		client.httpRequest(CancelOrderDetailListActivity.this, "http://api.example/controller.do?execute", params,new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					// Reads the array under the "getStateList" key. The field is replaced by the
					// parsed list, which is handed to the adapter through addList before
					// redrawing.
					list = JsonUtil.getList(object.toString(), "getStateList", new TypeToken<List<OrderState>>(){});	
					mAdapter.addList(list);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A parse failure is only logged, and addList is not reached, so no states are
					// added.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}


	
}
