/*
 * Shows the branch-shop amounts passed in by the previous screen, with their total, and moves
 * those amounts into the head store's balance once an SMS code is confirmed. Tapping the send
 * button asks the server to text a code to the logged-in user's mobile. The code returned is
 * stored in resultCheckCode, and a 60-second countdown starts on the button. Submitting compares
 * the typed code with that stored value, builds a JSON payload from shopList and POSTs it. On
 * success it opens TransIntoRecordActivity, sets result code 2 and closes.
 */
package com.brasavo.waimai_business.chain_business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.waimai_business.bean.UnineBussinessBean;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchShopsBalanceTransIntoDetailActivity extends BaseActivity{

	private Context mContext;
	private BranchShopBalanceTransIntoDetailAdapter bsbtida;
	private ListView branch_shops_balance_trans_into_detail_lv;
	private TextView trans_money_add_up;
	private EditText trans_into_check_num_et;
	private Button trans_into_sendCheckNum_bu,trans_into_submit;
	/**
	 * Each client is replaced with a new instance whenever its request is sent, so these initial
	 * instances are only placeholders until the first request.
	 */
	private BaseClient sendCheckNumBc = new BaseClient();
	private BaseClient transBalanceBc = new BaseClient();
	private ArrayList<UnineBussinessBean> shopList = new ArrayList<UnineBussinessBean>();
	/**
	 * Filled only by a successful send. While it is still empty, no four-character input can match
	 * it, so submitting before a code arrives always shows the wrong-code toast.
	 */
	private String resultCheckCode = "";
	/**
	 * Built by setTransBalanceData just before transBalance reads it, so it always reflects the
	 * current shopList when sent.
	 */
	private JSONObject transJson;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		mContext = BranchShopsBalanceTransIntoDetailActivity.this;
		// initView must run first because setListener and getIntentData both use the views it
		// looks up.
		initView();
		setListener();
		getIntentData();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so that sendRun stops re-posting after the screen is gone.
		sendMsgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void getIntentData(){
		// Requires a "transList" extra. The adapter and the total below both read shopList, so it
		// must be set before setAdapter.
		shopList = (ArrayList<UnineBussinessBean>) getIntent().getSerializableExtra("transList");
		bsbtida = new BranchShopBalanceTransIntoDetailAdapter();
		branch_shops_balance_trans_into_detail_lv.setAdapter(bsbtida);
		// Sums every row's amount for the footer. For example, amounts 10.5 and 20.0 give
		// "合计：30.5", and a single 30 gives "合计：30.0" because the sum is a double.
		double totalMoney = 0;
		for(int i = 0;i<shopList.size();i++){
			totalMoney+=shopList.get(i).getMoney();
		}
		trans_money_add_up.setText("合计："+totalMoney);
	}
	
	private void setListener(){
		trans_into_sendCheckNum_bu.setOnClickListener(this);
		trans_into_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == trans_into_submit) {
			checkCheckNum();
		}else if(v == trans_into_sendCheckNum_bu){
			sendCheckNum();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_branch_shops_balance_trans_into_detail);
		setLeftBtn("");
		setCenterBtn("分店余额转入");
		branch_shops_balance_trans_into_detail_lv = (ListView) findViewById(R.id.branch_shops_balance_trans_into_detail_lv);
		trans_money_add_up = (TextView) findViewById(R.id.trans_money_add_up);
		trans_into_check_num_et = (EditText) findViewById(R.id.trans_into_check_num_et);
		trans_into_sendCheckNum_bu = (Button) findViewById(R.id.trans_into_sendCheckNum);
		trans_into_submit = (Button) findViewById(R.id.trans_into_submit);
	}
	
	//发送验证码
	private void sendCheckNum(){
		// Disabled before the request so the user cannot trigger repeated sends. Every failure
		// path below re-enables it, while success leaves re-enabling to the countdown.
		trans_into_sendCheckNum_bu.setEnabled(false);
		sendCheckNumBc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("phone", App.user.getMobile());
		sendCheckNumBc.httpRequest(this, "http://api.example/ci/smsController.do?sendSmsValidateCode", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject sendResult = new JSONObject(object.toString());
					// Success is decided only by the "msg" text. Any other message, a missing key
					// or unparsable JSON falls into the failure branches.
					if("发送成功".equalsIgnoreCase(sendResult.getString("msg"))){
						ToastUtil.show(mContext, "验证码已成功发送", true);
						// The "obj" value becomes the code that checkCheckNum expects, and message
						// 0 starts the countdown in sendMsgHandler.
						resultCheckCode = sendResult.getString("obj");
						sendMsgHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(mContext, "短信发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
						trans_into_sendCheckNum_bu.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "短信发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
					trans_into_sendCheckNum_bu.setEnabled(true);
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(mContext, "短信发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
				trans_into_sendCheckNum_bu.setEnabled(true);
			}
		});
	}
	
	//验证码验证
	private void checkCheckNum(){
		String codeNum = trans_into_check_num_et.getText().toString().trim();
		// The checks run in order: empty input, then length other than 4, then a case-insensitive
		// mismatch with the stored code. Only input passing all three reaches the transfer.
		if(TextUtils.isEmpty(codeNum)){
			PublicDialogUitl.showDialog(BranchShopsBalanceTransIntoDetailActivity.this, "温馨提示", "请输入验证码", null, "确定", null);
		}else if(codeNum.length()!=4){
			PublicDialogUitl.showDialog(BranchShopsBalanceTransIntoDetailActivity.this, "温馨提示", "请确认验证码是否是四位", null, "确定", null);
		}else if(!codeNum.equalsIgnoreCase(resultCheckCode)){
			ToastUtil.show(mContext, "您输入的验证码有误，请重新输入！", true);
		}else{
			setTransBalanceData();
		}
	}
	
	private void setTransBalanceData(){
		// The payload has the shape
		// {"branchDetail":[{"money","outMerchantId"}...],"mainStoreId","totalMoney"}. totalMoney
		// is recomputed here from the same list as the on-screen total.
		transJson = new JSONObject();
		try {
			JSONArray branchDetail = new JSONArray();
			double totalMoney = 0;
			for(int i =0;i<shopList.size();i++){
				UnineBussinessBean ubb = shopList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("money", ubb.getMoney());
				obj.put("outMerchantId", ubb.getId());
				totalMoney+= ubb.getMoney();
				branchDetail.put(obj);
			}
			transJson.put("branchDetail", branchDetail);
			transJson.put("mainStoreId", App.getData("headMerchantId"));
			transJson.put("totalMoney", totalMoney);
			transBalance();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void transBalance(){
		// Blocks duplicate submissions while the POST is in flight. It is re-enabled only when the
		// server reports failure or the reply cannot be parsed.
		trans_into_submit.setEnabled(false);
		transBalanceBc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("datas", transJson.toString());
		transBalanceBc.httpRequest(this, HttpRequest.HttpMethod.POST, "http://api.example/merchantMultiAccoController.do?addMerchantCashflow",params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					// This local transJson shadows the payload field and holds the server's reply.
					JSONObject transJson = new JSONObject(object.toString());
					if("操作成功".equalsIgnoreCase(transJson.getString("msg"))){
						ToastUtil.show(mContext, "操作成功", true);
						// Opens the record list, hands result code 2 back to the caller, then
						// closes this screen.
						startActivity(new Intent(mContext,TransIntoRecordActivity.class));
						setResult(2);
						finish();
					}else{
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
						trans_into_submit.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
					trans_into_submit.setEnabled(true);
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
				trans_into_submit.setEnabled(true);
			}
		});
	}
	
	
	
	class BranchShopBalanceTransIntoDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return shopList.size();
		}
		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position itself serves as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row and caches its two TextViews only when no recycled view is offered.
			// Recycled rows reuse the holder stored in the tag.
			if(convertView==null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_branch_shops_balance_trans_into_detail_list_item_layout, null);
				vh.name_tv = (TextView) convertView.findViewById(R.id.branch_shops_balance_trans_into_detail_list_item_shopName);
				vh.balance_tv = (TextView) convertView.findViewById(R.id.branch_shops_balance_trans_into_detail_list_item_trans_into_value);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			UnineBussinessBean ubb = shopList.get(position);
			vh.name_tv.setText(ubb.getTitle());
			vh.balance_tv.setText("转入金额："+ubb.getMoney());
			return convertView;
		}
		private class ViewHolder{
			TextView name_tv,balance_tv;
		}
	}
	
	/**
	 * Seconds left in the resend countdown. It is reset to 60 when the countdown ends, so the next
	 * send starts from 60 again.
	 */
	private int time = 60;  
	/**
	 * Each message shows the remaining seconds, decrements time and posts sendRun one second
	 * later, and sendRun sends the next message. Starting from 60, the button reads 60 down to 1
	 * over about a minute. At 0 it resets to "发送验证码" and is enabled again.
	 */
	private Handler sendMsgHandler=new Handler(){  
	    public void handleMessage(Message msg) {  
	        if (time>0) {  
	        	trans_into_sendCheckNum_bu.setText(time+"秒后可重试");  
	            time--;  
	            sendMsgHandler.postDelayed(sendRun, 1000);  
	        }else {  
	        	sendMsgHandler.removeCallbacks(sendRun);  
	            time = 60;  
	            trans_into_sendCheckNum_bu.setText("发送验证码");  
	            trans_into_sendCheckNum_bu.setEnabled(true);//按钮可以点击
	        }
	    };  
	};  
	/**
	 * The Thread is never started. It is only posted to sendMsgHandler as a Runnable, so its run
	 * body executes on the handler's thread.
	 */
	private Runnable sendRun=new Thread(new Runnable() {  
	    @Override  
	    public void run() {  
	    	sendMsgHandler.sendEmptyMessage(0);  
	    }  
	});
	
}
