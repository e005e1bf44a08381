/*
 * Shows a grid of dine orders and a list of orders, and a timer reloads both from the server every
 * 5 seconds. Tapping a finished entry fills the confirmation panel line_ok with its number, first
 * dish and price. The tap also stores the entry's id in orderIds (list) or orderId (grid) and tags
 * the panel "1" or "2". The send button reads that tag to post completion to the matching
 * endpoint, then reloads that source. The timer is cancelled in onPause and recreated in onResume.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brasavo.waimai_business.adapter.Line_ShopCoolAdapter;
import com.brasavo.waimai_business.adapter.ShopOutAdapter;
import com.brasavo.waimai_business.domain.CoolMenuBean;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShopOutActivity extends BaseActivity {
	private GridView gv;
	private ListView lv;
	private LinearLayout line_ok;
	private BaseClient client;
    private ShopOutAdapter adapter;
    /**
     * Backs the grid; each getMenuList response replaces it with a newly parsed list and a new
     * adapter.
     */
    private List<CoolMenuBean> cmblist;
	private ImageView img_product_pic;
	private TextView lblproductname,lblsalenum,lbltotalnum;
	private Button btnok,btnsendok,btnback;
	/**
	 * Id of the grid order chosen for completion; set to "0" after a successful DownOrder.
	 */
	private String orderId;
	/**
	 * Id of the list order chosen for completion; set to "0" after a successful DownOrders.
	 */
	private String orderIds;
	private Line_ShopCoolAdapter adapters;
	private List<Line_CoolMenuBean> cmblistslist;
	/**
	 * Null while paused; onResume uses null to decide whether to build and schedule a new timer.
	 */
	private Timer mTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.shopout);
        AppManager.getAppManager().addActivity(this);
        // Without a logged-in user the activity goes to login and finishes, skipping all view
        // setup, so gv stays null and no timer is ever started.
        if(App.user==null){
			  startActivity(new Intent(this,LoginActivity.class));
			  finish();
		  }else{
			gv=(GridView) findViewById(R.id.gv);
			client=new BaseClient();
			lblproductname=(TextView) findViewById(R.id.lblproductname);
			img_product_pic=(ImageView) findViewById(R.id.img_product_pic);
			lblsalenum=(TextView) findViewById(R.id.lblsalenum);
			lv=(ListView) findViewById(R.id.lv);
			cmblistslist=new ArrayList<>();
			adapters=new Line_ShopCoolAdapter(this,cmblistslist);
			lv.setAdapter(adapters);
			lbltotalnum=(TextView) findViewById(R.id.lbltotalnum);
			line_ok=(LinearLayout) findViewById(R.id.line_ok);
			btnok=(Button) findViewById(R.id.btnok);
			btnsendok=(Button) findViewById(R.id.btnsendok);
			btnback=(Button) findViewById(R.id.btnback);
			btnok.setOnClickListener(this);
			// Hidden, so the panel can only be closed with btnback or confirmed with btnsendok.
			btnok.setVisibility(View.GONE);
			btnsendok.setOnClickListener(this);
			btnback.setOnClickListener(this);
			
			cmblist=new ArrayList<CoolMenuBean>();
			adapter=new ShopOutAdapter(this, cmblist);
		     gv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Line_CoolMenuBean lb = (Line_CoolMenuBean) parent.getAdapter().getItem(position);
					// Only list entries whose cook code is "done_execution" open the panel; any
					// other code only shows the "not finished" toast.
					if(lb.getCook_done_code().equals("done_execution")){
					   line_ok.setVisibility(View.VISIBLE);
					   line_ok.setTag("1");
						// Parsing drops leading zeros from the order number, e.g. "007" is shown
						// as "7号".
						lblproductname.setText(Integer.parseInt(lb.getOrder_num())+"号");
						orderIds=lb.getId();
						// Only the first menu entry is shown, always labelled as one portion,
						// however many dishes the order holds.
						lblsalenum.setText(lb.getMenulist().get(0).getName()+"1份");
						lbltotalnum.setText("￥"+lb.getMenulist().get(0).getPrice());
						ImageLoaders.display(ShopOutActivity.this, img_product_pic, lb.getMenulist().get(0).getImage(), R.drawable.menu_default);
					}else{
						Toast.makeText(ShopOutActivity.this, "没有制作完成，稍等一会...", Toast.LENGTH_SHORT).show();
					}
				
				}
			});
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// While the panel is open, a grid tap only closes it, so choosing another grid
					// order takes a second tap.
					if(line_ok.getVisibility()==View.VISIBLE){
						line_ok.setVisibility(View.GONE);
					}else{
						CoolMenuBean cmb = (CoolMenuBean) parent.getAdapter().getItem(position);
						// Grid orders with dine type 2 are treated as ready; every other value
						// gets the "not finished" toast.
						if(Integer.parseInt(cmb.getDine_type())==2){
						   line_ok.setVisibility(View.VISIBLE);
						   line_ok.setTag("2");
							lblproductname.setText(Integer.parseInt(cmb.getOrder_num())+"号");
							orderId=cmb.getId();
							lblsalenum.setText(cmb.getMenuList().get(0).getName()+"1份");
							lbltotalnum.setText("￥"+cmb.getMenuList().get(0).getPrice());
							ImageLoaders.display(ShopOutActivity.this, img_product_pic, cmb.getMenuList().get(0).getImage(), R.drawable.menu_default);
						}else{
							Toast.makeText(ShopOutActivity.this, "没有制作完成，稍等一会...", Toast.LENGTH_SHORT).show();
						}
					}
				}

			});
			// First refresh runs one second after creation.
			mTimer = new Timer();
			setTimerTask();
		  }		
	}
	@Override
	public void initView() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The gv check keeps a redirected-to-login instance from starting a timer on resume.
		if(mTimer==null&&gv!=null){
			mTimer = new Timer();
			setTimerTask();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		// Cancelling the timer does not drop ticks already queued, so pending refresh messages are
		// removed here too.
		doActionHandler.removeMessages(1);
	}
	
	
	private void setTimerTask() {
	    // The task runs on the timer's background thread and only posts a message, so the network
	    // calls and adapter updates happen on the thread that created the handler.
	    mTimer.schedule(new TimerTask() {
	      @Override
	      public void run() {
	        Message message = new Message();
	        message.what = 1;
	        doActionHandler.sendMessage(message);
	      }
	    }, 1000L, 5000L);
	  }
	
	  private Handler doActionHandler = new Handler(){
		     @Override
			public void handleMessage(Message msg){
		        super.handleMessage(msg);
		        int msgId = msg.what;
		        switch(msgId){
		        case 1:
		        	// Both sources are requested on every tick and their responses update the grid
		        	// and list independently.
		        	getMenuList();
		        	GetOrderInit();
		        	break;
		        }
		     }
		  };
		  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens AlertDialog to confirm leaving the account, with request code 10202.
			// super does not receive the key.
			Intent intent=new Intent(ShopOutActivity.this,AlertDialog.class);
            intent.putExtra("msg", "您确定要退出该账号吗？");
            intent.putExtra("isOutTouchExits", false);
            intent.putExtra("cancel", true);
            startActivityForResult(intent,10202);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the exit dialog closes the activity; cancelling leaves it
		// running.
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}
	//获取订单信息
		private void GetOrderInit(){		
			// Requests page 1 with up to 18 rows, codeType 1 and saleType 2.
			NetRequestParams params =NetRequestParams.getNetRequestParams();
			params.put("merchanId", App.getMerchantId());
			params.put("pageNo", 1);
			params.put("row", 18);
			params.put("codeType", 1);
			params.put("saleType",2);
			client.httpRequest(this, "http://orders.example/ci/orderController.do?getOrderByState", params,
						new Response() {
							@Override
							public void onFailure(HttpException exception,
									String strMsg) {
							}	
							@Override
							public void onSuccess(Object object) {
								try {				
										  // The whole list is replaced with a new adapter rather
										  // than updating the old one.
										  cmblistslist=JsonUtil.getRootList((String)object,new TypeToken<List<Line_CoolMenuBean>>(){});						
										  adapters=new Line_ShopCoolAdapter(ShopOutActivity.this,cmblistslist);
										  lv.setAdapter(adapters);				
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
		}
	private void getMenuList() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		// Requests page 1 with up to 36 rows of dine orders of dine type 4.
		params.put("dineType", 4);
		params.put("pageNo", 1);
		params.put("row", 36);
		params.put("merchantId", App.getMerchantId());
		client.httpRequest(this,
				"http://orders.example/ci/dineOrderController.do?getDineOrderByDineType", params,
				new Response() {
					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
					}

					@Override
					public void onSuccess(Object object) {
						try {
							// A parse error is caught below and the grid keeps its previous
							// adapter.
							cmblist = JsonUtil.getCustomObj(
									object.toString(),
							        new TypeToken<List<CoolMenuBean>>() {});	
							 adapter=new ShopOutAdapter(ShopOutActivity.this, cmblist);
						     gv.setAdapter(adapter);		
						    adapter.notifyDataSetChanged();
					   
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnok:
			// Both buttons only close the panel; no request is sent.
			line_ok.setVisibility(View.GONE);
			break;
		case R.id.btnback:
			line_ok.setVisibility(View.GONE);
			break;
		case R.id.btnsendok:
			// The panel closes first, but its tag stays, so the tag set by the most recent
			// selection decides which request is sent.
			line_ok.setVisibility(View.GONE);
			// A panel that was never opened has no tag, and then nothing is sent.
			if(line_ok.getTag()!=null&&line_ok.getTag().toString().equals("1")){
				DownOrders();
			}else if(line_ok.getTag()!=null&&line_ok.getTag().toString().equals("2")){
				DownOrder();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Completes the list order in orderIds. On success it reloads the list at once instead of
	 * waiting for the next tick.
	 */
	private void DownOrders() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("orderId", orderIds);
		client.httpRequest(this, "http://orders.example/ci/orderController.do?completeOrder",
		        params,
		        new Response() {

		          @Override
		          public void onFailure(HttpException e, String s) {
		            Toast.makeText(ShopOutActivity.this, "配送失败！", Toast.LENGTH_SHORT).show();
		          }

		          @Override
		          public void onSuccess(Object object) {
		            try {
		              String str = object.toString();
		             JSONObject object2 = new JSONObject(str);
		             // optBoolean yields false when "success" is absent, so a reply without it
		             // counts as a failure.
		             if(object2.optBoolean("success")){
		               GetOrderInit();
		              orderIds="0";
		               Toast.makeText(ShopOutActivity.this, "配送成功！", Toast.LENGTH_SHORT).show();
		             }else{
		              Toast.makeText(ShopOutActivity.this, "配送失败！", Toast.LENGTH_SHORT).show();
		             }
		            } catch (Exception e) {
		              e.printStackTrace();
		            }
		          }
		        }
		    );
	}
	/**
	 * Completes the grid order in orderId with dine type 3, then reloads the grid on success.
	 */
	private void DownOrder() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("dineType", 3);
		params.put("orderId", orderId);
		client.httpRequest(this, "http://orders.example/ci/dineOrderController.do?dineOrderDone",
		        params,
		        new Response() {

		          @Override
		          public void onFailure(HttpException e, String s) {
		            Toast.makeText(ShopOutActivity.this, "配送失败！", Toast.LENGTH_SHORT).show();
		          }

		          @Override
		          public void onSuccess(Object object) {
		            try {
		              String str = object.toString();
		             JSONObject object2 = new JSONObject(str);
		             // A missing "success" key reads as false and shows the failure toast.
		             if(object2.optBoolean("success")){
		              getMenuList();
		              orderId="0";
		              Toast.makeText(ShopOutActivity.this, "配送成功！", Toast.LENGTH_SHORT).show();
		             }else{
		              Toast.makeText(ShopOutActivity.this, "配送失败！", Toast.LENGTH_SHORT).show();
		             }
		            } catch (Exception e) {
		              e.printStackTrace();
		            }
		          }
		        }
		    );
	}
	
}
