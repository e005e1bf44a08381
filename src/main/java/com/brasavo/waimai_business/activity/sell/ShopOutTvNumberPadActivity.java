/*
 * Shows not-started orders spread over three side-by-side lists and lets staff tap one to report
 * it made. A Timer posts message 1 to doActionHandler every five seconds; the handler calls
 * GetOrderInits, whose reply is split into thirds with one fresh adapter per ListView. A tap on
 * any row passes that row's id to DownOrderss, which refreshes the lists at once when the server
 * reports success. Nothing past the login check in onCreate runs without App.user, so client,
 * lists and timer then stay null.
 */
package com.brasavo.waimai_business.activity.sell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.Line_ShopCoolAdapter;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShopOutTvNumberPadActivity extends BaseActivity{
	private BaseClient client;
	private List<Line_CoolMenuBean> cmblists;
    private Line_ShopCoolAdapter adapterss;
	private ListView lv;
	private ListView lvs;
	private ListView lvss;
	private Timer mTimer;
	/**
	 * Built while the activity is constructed, so it is bound to the UI thread's looper and
	 * GetOrderInits runs there rather than on the Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler(){  
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);   
			int msgId = msg.what;   
			switch(msgId){   
			case 1: 
				GetOrderInits();
				break;   
			          
			}   
		}   
	};
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopouttvnumber);
        AppManager.getAppManager().addActivity(this);
        if(App.user==null){
	        //用户未登录，跳转至登录界面 
	        startActivity(new Intent(this,LoginActivity.class));
	        finish();
        }else{
	        client = new BaseClient();
	        cmblists = new ArrayList<Line_CoolMenuBean>();
	        adapterss= new Line_ShopCoolAdapter(this, cmblists);

	        lv = (ListView) findViewById(R.id.lv);
	        // All three columns start on one adapter over the same empty list; the first refresh,
	        // about a second later, gives each column its own adapter.
	        lv.setAdapter(adapterss);
	        lvs = (ListView) findViewById(R.id.lvs);
	        lvs.setAdapter(adapterss);
	        lvss = (ListView) findViewById(R.id.lvss);
	        lvss.setAdapter(adapterss);
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {  
	                // Reads from whatever adapter the column holds at tap time, which after a
	                // refresh wraps only this column's slice.
	                Line_CoolMenuBean cmb = (Line_CoolMenuBean)adapterview.getAdapter().getItem(i);
	                DownOrderss(cmb.getId());
	            }
	        });
	        lvs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {  
	                Line_CoolMenuBean cmb = (Line_CoolMenuBean)adapterview.getAdapter().getItem(i);
	                DownOrderss(cmb.getId());
	            }
	        });
	        lvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	            {  
	                Line_CoolMenuBean cmb = (Line_CoolMenuBean)adapterview.getAdapter().getItem(i);
	                DownOrderss(cmb.getId());
	            }
	        });
	        //启动心跳
	        mTimer = new Timer();
	        // First tick after 1000 ms, then every 5000 ms until onDestroy cancels the timer.
	        setTimerTask();
        }
	
	}
	private void DownOrderss(String oid){
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("orderId", oid);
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
                    // optBoolean gives false when the key is missing or not a boolean, so such
                    // replies change nothing; a body that is not JSON throws and is only logged.
                    boolean isSuccess = jsonObject.optBoolean("success");
                    if(isSuccess){
                        // Refreshes now instead of waiting up to five seconds for the next tick.
                        GetOrderInits();
                        Toast.makeText(ShopOutTvNumberPadActivity.this, "制作成功！", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
	}
	@Override
	public void onClick(View v) {

		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Back is consumed and a confirmation dialog opened instead; the activity finishes
			// only when that dialog returns RESULT_OK under request code 10202 in
			// onActivityResult.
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

	@Override
	protected void onDestroy() {
		if(mTimer!=null){
			mTimer.cancel();
		}
		// Cancelling stops future ticks, but a message already queued would still call
		// GetOrderInits after destruction, so pending ones are dropped too.
		doActionHandler.removeMessages(1);
		super.onDestroy();
	}
	
	/* 定时刷新订单列表 */
	private void setTimerTask()
	{
		mTimer.schedule(new TimerTask(){
			public void run() 
			{ 
				Message message = new Message();      
		        message.what = 1;      
		        doActionHandler.sendMessage(message);     
			}      
		}, 1000, 5000);
	}
	private void GetOrderInits(){
        BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams.getNetRequestParams();
        params2.put("merchanId", App.getMerchantId());
        // Asks for page 1 with 27 rows of not-started orders of saleType 1, enough for three
        // columns of nine.
        params2.put("code", "notstart");
        params2.put("pageNo", 1);
        params2.put("codeType", 0); 
        params2.put("row", 27);
        params2.put("saleType",1);
        client.httpRequest(ShopOutTvNumberPadActivity.this, "http://order-api.example/ci/orderController.do?getOrderByState", params2, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    cmblists = JsonUtil.getRootList((String) object, new TypeToken<List<Line_CoolMenuBean>>() {
                    }
                    );
                    List<Line_CoolMenuBean> list = new ArrayList<Line_CoolMenuBean>();
                    List<Line_CoolMenuBean> listss = new ArrayList<Line_CoolMenuBean>();
                    List<Line_CoolMenuBean> lists= new ArrayList<Line_CoolMenuBean>();
                    if(!cmblists.isEmpty()){
						//将订单拆成3组
                    	int count=cmblists.size()/3;
                    	for(int i=0;i<cmblists.size();i++){
							if(i<count){
								list.add(cmblists.get(i));
							}else if(i>=count && i<count*2){
								lists.add(cmblists.get(i));
							}else if(i>=count*2){
								listss.add(cmblists.get(i));
							}
						}
                    }
                    // Each column gets a new adapter on every successful tick, so an empty reply
                    // clears all three, while a parse exception leaves the previous ones showing.
                    // adapterss ends up holding the third column's adapter.
                    adapterss = new Line_ShopCoolAdapter(ShopOutTvNumberPadActivity.this, list);
                    lv.setAdapter(adapterss);
                    adapterss = new Line_ShopCoolAdapter(ShopOutTvNumberPadActivity.this, lists);
                    lvs.setAdapter(adapterss);
                    adapterss = new Line_ShopCoolAdapter(ShopOutTvNumberPadActivity.this, listss);
                    lvss.setAdapter(adapterss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException exception, String strMsg) {
            }
        });
	}
}
