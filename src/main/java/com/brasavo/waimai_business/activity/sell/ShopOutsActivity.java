/*
 * Runs a kitchen screen with three live views: a grid of dine orders and two lists of orders, one
 * in the started state and one not yet started. A Timer posts message 1 every second, and the
 * handler then starts all three fetches, each parsing its reply into a new adapter for its own
 * view. Tapping an item stores its id in the field paired with that view, shows its number in
 * lblproductname and sends a completion request; on success the paired fetch reruns and that id
 * field is set to "0". Without App.user onCreate only redirects to login and finishes.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ViewUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShopOutsActivity extends BaseActivity {
	
	private GridView gv;
	private Button btnok;
	private LinearLayout line_ok;
    private TextView lblsalenum;
    private TextView lbltotalnum;
    private Button btnproduct;
    private Button btnback;
    private Button btnsendok;
    /**
     * Last order id tapped in gv, gvs and gvss in that order; each is read only by its own
     * completion call, DownOrder, DownOrders and DownOrderss, and set to "0" once that call
     * succeeds.
     */
    private String orderId;
    private String orderIds;
    private String orderIdss;
	private BaseClient client;
	private List<CoolMenuBean> cmblist;
    private List<Line_CoolMenuBean> cmblistss;
	private ShopOutAdapter adapter;
	private ImageView img_product_pic;
	private TextView lblproductname;
	private Timer mTimer;
	
	private ListView gvs;
	private ListView gvss;
	/**
	 * Overwritten by both GetOrderInit and GetOrderInits; each callback builds its adapter from
	 * the list it has just parsed into this field, so the field itself only holds whichever reply
	 * was parsed last.
	 */
	private List<Line_CoolMenuBean> cmblists;
    private Line_ShopCoolAdapter adapters;
    private Line_ShopCoolAdapter adapterss;
	private Handler doActionHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch(msgId){
			// Each tick starts one fetch per view: getMenuList for gv, GetOrderInit for gvs and
			// GetOrderInits for gvss.
			case 1:
				getMenuList();
				GetOrderInit();
				GetOrderInits();
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopouts);
        AppManager.getAppManager().addActivity(this);
        // Without a logged-in user the activity goes to login and finishes before any view, client
        // or timer is set up, which the null check in onDestroy allows for.
        if(App.user==null){
	        //用户未登录，跳转至登录界面 
	        startActivity(new Intent(this,LoginActivity.class));
	        finish();
        }else{
			gv = (GridView) findViewById(R.id.gv);
			client = new BaseClient();
			line_ok = (LinearLayout) findViewById(R.id.line_ok);
	        btnok = (Button) findViewById(R.id.btnok);
	        lblproductname = (TextView) findViewById(R.id.lblproductname);
	        img_product_pic = (ImageView) findViewById(R.id.img_product_pic);
	        lblsalenum = (TextView) findViewById(R.id.lblsalenum);
	        lbltotalnum = (TextView) findViewById(R.id.lbltotalnum);
	        btnsendok = (Button) findViewById(R.id.btnsendok);
	        btnproduct = (Button) findViewById(R.id.btnproduct);
	        btnproduct.setOnClickListener(this);
	        btnback = (Button) findViewById(R.id.btnback);
	        btnok.setOnClickListener(this);
	        btnsendok.setOnClickListener(this);
			// Hidden from the start; its click only hides line_ok.
			btnsendok.setVisibility(View.GONE);
	        btnback.setOnClickListener(this);
			cmblist = new ArrayList<CoolMenuBean>();
			adapter= new ShopOutAdapter(this, cmblist);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {  
	                CoolMenuBean cmb = (CoolMenuBean)adapterview.getAdapter().getItem(i);
	                // Integer.parseInt drops leading zeros, so an order number of "007" is shown
	                // as 7 with the suffix; a non-numeric value throws NumberFormatException here
	                // before the id is stored or any request is sent.
	                lblproductname.setText(String.valueOf(Integer.parseInt(cmb.getOrder_num()))+"号");
					orderId=cmb.getId();
					// Completes the order straight from the tap, without showing the line_ok panel
					// first.
					DownOrder();
	            }
	        });
			gvs = (ListView) findViewById(R.id.lv);
			gvss = (ListView) findViewById(R.id.lvs);
			gvs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {
	                Line_CoolMenuBean cmb = (Line_CoolMenuBean)adapterview.getAdapter().getItem(i);
	                lblproductname.setText(String.valueOf(Integer.parseInt(cmb.getOrder_num()))+"号");
	                orderIds=cmb.getId();
	                DownOrders();
	            }
	        });
			gvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {
	                Line_CoolMenuBean cmb = (Line_CoolMenuBean)adapterview.getAdapter().getItem(i);
	                lblproductname.setText(String.valueOf(Integer.parseInt(cmb.getOrder_num()))+"号");
					orderIdss=cmb.getId();
					DownOrderss();
	            }
	        });
			client = new BaseClient();
            cmblist = new ArrayList<CoolMenuBean>();
            cmblists = new ArrayList<Line_CoolMenuBean>();
            cmblistss = new ArrayList<Line_CoolMenuBean>();
            // gvs and gvss both start on adapters over the same empty cmblists, and gv stays on
            // the adapter made above; the first tick, about a second later, replaces all three.
            adapters= new Line_ShopCoolAdapter(this, cmblists);
            
            gv.setAdapter(adapter);
            gvs.setAdapter(adapters);
            ViewUtil.setListViewHeightBasedOnChildren(gvs);
            adapterss = new Line_ShopCoolAdapter(this, cmblists);
            gvss.setAdapter(adapterss);
            gvss.setVisibility(View.VISIBLE);
            mTimer = new Timer();
            setTimerTask();
        }
	}
	/* 定时刷新订单列表 */
	private void setTimerTask()
	{
		// First tick after 1000 ms, then every 1000 ms, so three requests go out each second until
		// onDestroy cancels the timer.
		mTimer.schedule(new TimerTask(){
			public void run() 
			{ 
				Message message = new Message();      
		        message.what = 1;      
		        doActionHandler.sendMessage(message);     
			}      
		}, 1000, 1000);
	}
	/**
	 * Asks for page 1 with 18 rows of not-started orders of saleType 1 and shows them in gvss,
	 * replacing its adapter on each successful reply; failures are ignored and a parse exception
	 * is only logged, so the old list stays.
	 */
	private void GetOrderInits(){
        BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
        params2.put("merchanId", App.getMerchantId());
        params2.put("code", "notstart");
        params2.put("pageNo", 1);
        params2.put("codeType", 0);
        params2.put("row", 18);
        params2.put("saleType",1);
        client.httpRequest(ShopOutsActivity.this, "http://order-api.example/ci/orderController.do?getOrderByState", params2, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    cmblists = JsonUtil.getRootList((String) object, new TypeToken<List<Line_CoolMenuBean>>() {
                    }
                    );
                    adapterss = new Line_ShopCoolAdapter(ShopOutsActivity.this, cmblists);
                    gvss.setAdapter(adapterss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
        });
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Back is consumed and a confirmation dialog opened instead; the activity finishes
            // only when that dialog returns RESULT_OK under request code 10202.
            case KeyEvent.KEYCODE_BACK:
                Intent intent=new Intent(this,AlertDialog.class);
                intent.putExtra("msg", "您确定要退出该账号吗？");
                intent.putExtra("isOutTouchExits", false);
                intent.putExtra("cancel", true);
                startActivityForResult(intent, 10202);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10202 && resultCode == RESULT_OK) {
            finish();
        }
    }
	/**
	 * Same query as GetOrderInits but for the started state and saleType 2, feeding gvs;
	 * DownOrders calls it again right after a successful completion so the list updates without
	 * waiting for a tick.
	 */
	private void GetOrderInit(){
        BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
        params2.put("merchanId", App.getMerchantId());
        params2.put("code", "start");
        params2.put("pageNo", 1);
        params2.put("row", 18);
        params2.put("codeType", 0);
        params2.put("saleType",2);
        client.httpRequest(ShopOutsActivity.this, "http://order-api.example/ci/orderController.do?getOrderByState", params2, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    cmblists = JsonUtil.getRootList((String) object, new TypeToken<List<Line_CoolMenuBean>>() {
                    }
                    );
                    adapters= new Line_ShopCoolAdapter(ShopOutsActivity.this, cmblists);
                     gvs.setAdapter(adapters);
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
	 * Loads page 1 with 18 rows of dine orders of dineType 1 for this merchant into gv. The reply
	 * goes through JsonUtil.getCustomObj on the whole body, unlike the order lists, which use
	 * getRootList.
	 */
	private void getMenuList() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("dineType", 1);
        params.put("pageNo", 1);
        params.put("row", 18);
        params.put("merchantId", App.getMerchantId());
        final String loginurl ="http://order-api.example/ci/dineOrderController.do?getDineOrderByDineType";
        client.httpRequest(ShopOutsActivity.this, loginurl, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
            @Override
            public void onSuccess(Object object) {
                try {
                    cmblist = JsonUtil.getCustomObj(object.toString(),new TypeToken<List<CoolMenuBean>>(){});
                    adapter = new ShopOutAdapter(ShopOutsActivity.this, cmblist);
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
		// The alpha_action animation is played on the tapped view for every click, before the id
		// switch decides what happens.
		Animation ani= AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		switch(v.getId()){
			case R.id.btnback:
				line_ok.setVisibility(View.GONE);
				break;
			// Completes whatever orderId the last grid tap left: null before any tap, "0" after an
			// order was just completed.
			case R.id.btnok:
				line_ok.setVisibility(View.GONE);
				DownOrder();
				break;
			case R.id.btnproduct:
				Intent myintent = new Intent();
			    myintent.setClass(ShopOutsActivity.this, ProductListActivity.class);
			    startActivity(myintent);
				break;
			case R.id.btnsendok:
				line_ok.setVisibility(View.GONE);
				break;
		}
		
	}
	/**
	 * Reports orderIdss as made through the kitchen completion endpoint; only a reply whose
	 * success flag is true refreshes gvss at once, resets the id and shows a toast. Failures and
	 * other replies change nothing.
	 */
	private void DownOrderss(){
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("orderId", orderIdss);
        final String loginurl = "http://order-api.example/ci/orderController.do?kitchenMakeAccomplish";
        client.httpRequest(this, loginurl, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
            @Override
            public void onSuccess(Object object) {
                try{
                    String str=object.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    boolean isSuccess = jsonObject.optBoolean("success");
                    if(isSuccess){
                        GetOrderInits();
                        orderIdss="0";
                        Toast.makeText(ShopOutsActivity.this, "制作成功！", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
	}
	
		/**
		 * Same flow as DownOrderss for the gvs list: sends orderIds and, on success, reruns
		 * GetOrderInit.
		 */
		private void DownOrders(){
	        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
	        params.put("orderId", orderIds);
	        final String loginurl = "http://order-api.example/ci/orderController.do?kitchenMakeAccomplish";
	        client.httpRequest(this, loginurl, params, new Response() {
	            @Override
	            public void onFailure(HttpException exception, String strMsg) {
	            }
	            @Override
	            public void onSuccess(Object object) {
	                try{
	                    String str=object.toString();
	                    JSONObject jsonObject = new JSONObject(str);
	                    boolean isSuccess = jsonObject.optBoolean("success");
	                    if(isSuccess){
	                        GetOrderInit();
	                        orderIds="0";
	                        Toast.makeText(ShopOutsActivity.this, "制作成功！", Toast.LENGTH_SHORT).show();
	                    }
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	            }
	        });
		}
	//订单设为已完成
	private void DownOrder(){
        // Sends dineType 2 with orderId to the dine-order completion endpoint; on a true success
        // flag gv is reloaded through getMenuList instead of waiting for the next tick.
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("dineType", 2);
        params.put("orderId", orderId);
        final String loginurl ="http://order-api.example/ci/dineOrderController.do?dineOrderDone";
        client.httpRequest(ShopOutsActivity.this, loginurl, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
            @Override
            public void onSuccess(Object object) {
            	try{
                    String str=object.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    // optBoolean gives false when the key is missing or not a boolean, so such
                    // replies leave the id and the grid as they are; a body that is not JSON
                    // throws and is only logged.
                    boolean isSuccess = jsonObject.optBoolean("success");
                    if(isSuccess){
                        getMenuList();
                        orderId="0";
                        Toast.makeText(ShopOutsActivity.this, "制作完成！", Toast.LENGTH_SHORT).show();
                    }
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
        });
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer!=null){
			mTimer.cancel();
		}
		// Cancelling only stops future ticks; a message 1 already queued would still start three
		// fetches against a destroyed activity, so pending ones are removed as well.
		doActionHandler.removeMessages(1);
	}
	@Override
	public void initView() {
		
	}

}
