/*
 * Shows the dishes of one menu category across three list columns and reloads them from the server
 * once a minute. The "op" extra picks the category. onCreate sends a session with no user to
 * Min_EnCodeActivity. Otherwise it starts a Timer whose task posts message 1 to doActionHandler,
 * which calls getMenuList on the handler's thread. A successful response replaces menuSelects, and
 * initData(op) rebuilds all three adapters from it.
 */
package com.brasavo.waimai_business.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.AlertDialog;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.RestaurantMenutvAdapter;
import com.brasavo.waimai_business.domain.MenuDetail;
import com.brasavo.waimai_business.domain.MenuSelect;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RestaurantMenutvActivity extends BaseActivity {

	private List<MenuSelect> menuSelects;
	private Button btnmenu_name;
	private ListView lv_coffen_one, lv_coffen_two, lv_coffen_three;
	private RestaurantMenutvAdapter adapter1, adapter2, adapter3;
	private BaseClient client;
	/**
	 * Index into menuSelects of the category to show. It stays 0 when the activity is started
	 * without extras.
	 */
	private int op;
	/**
	 * Created only when App.user is set, so it stays null after the login redirect.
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
		setContentView(R.layout.restaurant_menutv);
		client = new BaseClient();
		AppManager.getAppManager().addActivity(this);
		btnmenu_name = (Button) findViewById(R.id.btnmenu_name);
		lv_coffen_one = (ListView) findViewById(R.id.lv_coffen_one);
		lv_coffen_two = (ListView) findViewById(R.id.lv_coffen_two);
		lv_coffen_three = (ListView) findViewById(R.id.lv_coffen_three);
		menuSelects = new ArrayList<MenuSelect>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			op = bundle.getInt("op");
		}
		if (App.user == null) {
			this.startActivity(new Intent(this, Min_EnCodeActivity.class));
			finish();
		} else {
			mTimer = new Timer();
			setTimerTask();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks, and removing message 1 drops a tick already queued so
		// getMenuList does not run after destruction. The handler exists from construction, so
		// this also works when no timer was started.
		if (mTimer != null) {
			mTimer.cancel();
		}
		doActionHandler.removeMessages(1);
		super.onDestroy();
	}


    //启动定时器/定时任务
    private void setTimerTask() {
        // The first tick comes after one second, then one every 60 seconds. The task runs on the
        // Timer's own thread, so it only posts a message and leaves the request and view updates
        // to doActionHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);

            }
        }, 1000, 1000 * 60);
    }
    /**
     * Created during field initialization with no Looper argument, so it is bound to the thread
     * that builds the activity, where the list views may be touched.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
            case 1:
            	getMenuList();
                break;
            }
        }
    };
	private void initData(int position) {
		// With no categories loaded, the columns keep whatever they showed before.
		if (!menuSelects.isEmpty()) {
			List<MenuDetail> dlist1 = new ArrayList<MenuDetail>();
			List<MenuDetail> dlist2 = new ArrayList<MenuDetail>();
			List<MenuDetail> dlist3 = new ArrayList<MenuDetail>();
			// An index past the end leaves the button text as it was and installs three empty
			// adapters, blanking the columns.
			if (position<menuSelects.size()&&menuSelects.get(position)!=null) {
				btnmenu_name.setText(menuSelects.get(position).getTypeName());
				List<MenuDetail> dlist = menuSelects.get(position)
						.getMenuDetail();
				// Each column holds 13 dishes and at most 39 are placed. With 30 dishes, indices
				// 0–12 go to column one, 13–25 to column two and 26–29 to column three; with 45
				// dishes only indices 0–38 appear.
				if (dlist.size() <= 13) {
					dlist1.addAll(dlist);
				} else if (dlist.size() > 13 && dlist.size() <= 26) {
					int length = 26;
					if (dlist.size() > 26)
						length = 26;
					else
						length = dlist.size();
					for (int i = 0; i < length; i++) {
						if (i < 13)
							dlist1.add(dlist.get(i));
						else
							dlist2.add(dlist.get(i));
					}
				} else if (dlist.size() > 26) {
					int length = 39;
					if (dlist.size() > 39)
						length = 39;
					else
						length = dlist.size();
					for (int i = 0; i < length; i++) {
						if (i < 13)
							dlist1.add(dlist.get(i));
						else if (i >= 13 && i < 26)
							dlist2.add(dlist.get(i));
						else
							dlist3.add(dlist.get(i));
					}
				}

			}
			// New adapters on every call replace each column's contents instead of merging with
			// them.
			adapter1 = new RestaurantMenutvAdapter(this, dlist1);
			adapter2 = new RestaurantMenutvAdapter(this, dlist2);
			adapter3 = new RestaurantMenutvAdapter(this, dlist3);
			lv_coffen_one.setAdapter(adapter1);
			lv_coffen_two.setAdapter(adapter2);
			lv_coffen_three.setAdapter(adapter3);
		}
	}

	private void getMenuList() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("merchant_id", App.getMerchantId());
		client.httpRequest(this, "http://server.example/ci/menuController.do?getMenuList", params, new Response() {

			// Failures are ignored, so the previous menu stays until the next tick.
			@Override
			public void onFailure(HttpException exception, String strMsg) {
			}

			@Override
			public void onSuccess(Object object) {
				try {
					// Parsing and layout share one try block, so a malformed response is printed
					// and the rest of the update is skipped.
					menuSelects = JsonUtil.getCustomObj(
							object.toString(),
							new TypeToken<List<MenuSelect>>() {
							});
					initData(op);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 拦截返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intexit = new Intent(this, AlertDialog.class);
			intexit.putExtra("msg", "您确定要退出该账号吗？");
			intexit.putExtra("isOutTouchExits", false);
			intexit.putExtra("cancel", true);
			// Request code 10202 links the dialog's answer to onActivityResult. Returning true
			// stops Back from closing the screen straight away.
			startActivityForResult(intexit, 10202);
			return true;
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
}
