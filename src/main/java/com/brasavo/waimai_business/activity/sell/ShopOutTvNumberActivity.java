/*
 * Drives a display screen that a timer refreshes every 50 seconds. Each tick fetches not-started
 * orders and grouped totals. The orders are split across two columns, lv and lvs, by the running
 * count of their dishes. The totals fill lvss. The timer runs until onDestroy, and Back asks for
 * confirmation before finishing.
 */
package com.brasavo.waimai_business.activity.sell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.Line_ShopCoolAdapter;
import com.brasavo.waimai_business.adapter.TotalAdapter;
import com.brasavo.waimai_business.domain.Line_CoolMenuBean;
import com.brasavo.waimai_business.domain.TotalBean;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.BaseClient.NetRequestParams;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopOutTvNumberActivity extends BaseActivity {
    private ListView lvs,lv,lvss;
    private List<Line_CoolMenuBean> cmblists;
    private BaseClient client;
    private Line_ShopCoolAdapter adapterss;
    private TotalAdapter adapter;
    private List<TotalBean> totallist;
    /**
     * Stays null when onCreate redirects to login, hence the null check in onDestroy.
     */
    private Timer mTimer;

  @Override
  public void initView() {

  }

  @Override
  public void onClick(View v) {

  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shopouttvnumber);
    AppManager.getAppManager().addActivity(this);
    if (App.user == null) {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    } else {
      client = new BaseClient();
       cmblists=new ArrayList<>();
       // One empty adapter is shared by lv and lvs until the first response gives each column its
       // own.
       adapterss=new Line_ShopCoolAdapter(this,cmblists);
       lv=(ListView) findViewById(R.id.lv);
       lv.setAdapter(adapterss);
       lvs=(ListView) findViewById(R.id.lvs);
       lvs.setAdapter(adapterss);
       lvss=(ListView) findViewById(R.id.lvss);
       
       totallist=new ArrayList<>();
   	   adapter=new TotalAdapter(this, totallist);
       lvss.setAdapter(adapter);
     //定时刷新订单
       mTimer = new Timer();
       setTimerTask();
    }
  }
  private void setTimerTask() {
	    mTimer.schedule(new TimerTask() {
	      @Override
	      public void run() {
	        Message message = new Message();
	        message.what = 1;
	        doActionHandler.sendMessage(message);
	      }
	    }, 1000L, 50000L);
	  }

	  @Override
	  protected void onDestroy() {
	    if (mTimer != null) {
	      mTimer.cancel();
	    }
	    // Drops any tick already queued so no request is started after destruction.
	    doActionHandler.removeCallbacksAndMessages(null);
	    super.onDestroy();
	  }
	
	  @SuppressLint("HandlerLeak")
	  private Handler doActionHandler = new Handler(){
		     @Override
			public void handleMessage(Message msg){
		        super.handleMessage(msg);
		        int msgId = msg.what;
		        switch(msgId){
		        case 1:
		        	GetOrderInits();
		        	GetOrderInitsTotal();
		        	break;
		        }
		     }
		  };
		  //获取订单信息
			private void GetOrderInitsTotal(){		
			NetRequestParams	params =NetRequestParams.getNetRequestParams();
			params.put("merchanId", App.getMerchantId());
			// saleType is sent as the string "1" here, while the order request sends the integer
			// 1.
			params.put("saleType", "1");
			 client.httpRequest(this, "http://orders.example/ci/orderController.do?getOrderByStateGroup",
						params,
					        new Response() {
								@Override
								public void onFailure(HttpException exception, String strMsg) {
								
								}
								
					          @Override
					          public void onSuccess(Object object) {
					            // On a failed or unparsable response, lvss keeps its previous
					            // totals.
					            try {
					              totallist = JsonUtil.getRootList((String) object,
					                  new TypeToken<List<TotalBean>>() {});				             
					                  adapter=new TotalAdapter(ShopOutTvNumberActivity.this, totallist);
								       lvss.setAdapter(adapter);
					            } catch (Exception e) {
					              e.printStackTrace();
					            }
					          }
					        });
			
	    }
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent(ShopOutTvNumberActivity.this,AlertDialog.class);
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
		if (requestCode == 10202 && resultCode == RESULT_OK) {
			finish();
		}
	}
		//获取订单信息
	private void GetOrderInits() {
		NetRequestParams params = NetRequestParams.getNetRequestParams();
		params.put("merchanId", App.getMerchantId());
		// Requests "notstart" orders on page 1 with up to 27 rows, codeType 0 and saleType 1.
		params.put("code", "notstart");
		params.put("pageNo", 1);
		params.put("codeType", 0);
		params.put("row", 27);
		params.put("saleType", 1);
		client.httpRequest(this, "http://orders.example/ci/orderController.do?getOrderByState",
		        params,
		        new Response() {
          @Override
          public void onFailure(HttpException e, String s) {

          }

          @Override
          public void onSuccess(Object object) {
            try {
            	 cmblists=JsonUtil.getRootList((String)object,new TypeToken<List<Line_CoolMenuBean>>(){});						
                 // l and ls count the dishes already placed in the left and right columns.
                 int l=0;
                 int ls=0;
	             List<Line_CoolMenuBean>list=new ArrayList<>();
	             List<Line_CoolMenuBean>lists=new ArrayList<>();
                 for (int i = 0; i < cmblists.size(); i++) {		
                   // The limit is checked before adding, so a column can pass 9. Take orders with
                   // 4, 4, 3, 5, 6 and 2 dishes. The left column gets 4, 4 and 3 (count 0→4→8→11).
                   // The right column gets 5 and 6 (count 0→5→11). The 2-dish order is dropped.
                   if(l<=9){
                	   list.add(cmblists.get(i));
                	   l+=cmblists.get(i).getMenulist().size();
                   }else if(l>9){
                	   if(ls<=9){
                		   lists.add(cmblists.get(i));
                		   ls+=cmblists.get(i).getMenulist().size();
                	   }
                   }
				}
                  // Each column gets its own new adapter built from its part of the split.
                  adapterss=new Line_ShopCoolAdapter(ShopOutTvNumberActivity.this,list);
                  lv.setAdapter(adapterss);	
                  adapterss=new Line_ShopCoolAdapter(ShopOutTvNumberActivity.this,lists);
                  lvs.setAdapter(adapterss);	
            
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
    );
  }
}
