/*
 * Hosts a merchant's shop page in a WebView and intercepts every navigation so the page can
 * trigger native actions. The start URL is built from intent extras and the app's user id. URLs
 * carrying an APPKEY marker are either parsed for order fields, which feed a balance-password
 * dialog or a WeChat payment request, or they reload the start page, dial a number or close the
 * screen; all other URLs are simply loaded. The parsed order fields are shared instance state read
 * later by the HTTP calls, so a payment URL must be handled before either pay request. The WebView
 * and user id are static so that paySuccessToOrderList can redirect to the order list without an
 * instance.
 */
package com.drarilor.waimai_business.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicWebView extends Activity  implements View.OnClickListener{

	/**
	 * Static so the static paySuccessToOrderList can reach it; it is set in initView and cleared
	 * in onDestroy, and is null outside that window.
	 */
	private static WebView webView;
	private Button TestPay;
	private Context mContext;
	private EditText balance_pay_pass_et;//余额支付密码
	private View parent;
	private InputMethodManager imm;
	public String initUrl="";

	/**
	 * Set from the intercepted payment URL and reused by both pay requests and by the order-list
	 * URL.
	 */
	private static String userId="";
	
	/**
	 * These three stay empty until resultUrl parses a MERCHAN URL, so a TestPay click before that
	 * sends empty values.
	 */
	private String id="";
	private String origin="";
	private String payType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_public_layout);		
		//得到上个页面传过来的值,解析url
		getIntent();
		// Must run before initView, because initView loads initUrl straight away.
		getIntentData();
		mContext= this;

		initView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		//进行组装url
		String merchantName=intent.getStringExtra("merchantName");
				ToastUtil.show(this,merchantName,false);
				Log.i("商家名称",merchantName);
		// Only merchantName is URL-encoded; orgId is appended as received.
		initUrl="http://shop.example/static/page/commodity.html?userId="+App.getUserId()+"&merchantName="
					+Uri.encode(merchantName)
					+"&orgId="+intent.getStringExtra("orgId");
	}	
		/**
		 * 拦截页面跳转的url，按APPKEY分别处理
		 * @param webView
		 * @param strUrl
		 */
		private void resultUrl(WebView webView,String strUrl) {
			String[] arrayStrOne;
			// Splitting on the literal question mark leaves the query string in element 1.
			arrayStrOne = strUrl.split("[?]");
			//解析商家订单支付的url（余额支付，微信支付）
			if(strUrl.contains("APPKEY=MERCHAN")){ 
				String subStrCash =arrayStrOne[1];				
				// Each value runs up to the next named key, so the keys must appear in the order
				// orderId, origin, userId, merchantMoney, with payType last because it runs to the
				// end. For example,
				// "orderId=42&origin=9.5&userId=u1&merchantMoney=9.5&payType=balanceConfirmPay"
				// gives id 42, origin 9.5, userId u1 and payType balanceConfirmPay. If a key is
				// missing, indexOf returns -1 and substring throws.
				id = subStrCash.substring(subStrCash.indexOf("orderId=") + "orderId=".length(), subStrCash.indexOf("&origin="));
				origin = subStrCash.substring(subStrCash.indexOf("origin=") + "origin=".length(), subStrCash.indexOf("&userId="));
				userId = subStrCash.substring(subStrCash.indexOf("userId=") + "userId=".length(), subStrCash.indexOf("&merchantMoney="));
				payType = subStrCash.substring(subStrCash.indexOf("payType=") + "payType=".length(), subStrCash.length());
				String alertStr= "payId=" + id + "\norigin=" + origin + "\nuserId=" + userId+"\npayType=" + payType+"\n";
				Log.i("pay", alertStr);
				// Compared case-insensitively; any other payType value does nothing.
				if("balanceConfirmPay".equalsIgnoreCase(payType)){ //余额支付界面
					// origin is what the dialog shows as the amount.
					this.showDialog(origin);
				}else if("weixinConfirmPay".equalsIgnoreCase(payType)){ //微信支付
					this.weiXinPayHttp(); 
				}
				
		    }else if (strUrl.contains("APPKEY=GOHOME")) {
					//更新页面 而不打开新的页面
					PublicWebView.webView.clearHistory();
					// Reloads the start page in the same view instead of opening a new screen.
					PublicWebView.webView.loadUrl(initUrl);
				}else if (strUrl.contains("APPKEY=TEL")) {
					String strMobile = strUrl.substring(strUrl.indexOf("tel=")
							+ "tel=".length(), strUrl.length());
					// Everything after "tel=" up to the end of the URL becomes the number;
					// ACTION_DIAL only opens the dialer and does not place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + strMobile));
					startActivity(intent);
				}else if (strUrl.contains("APPKEY=CLOSE")) {
					finish();
				}else {
					// Unmarked URLs load in this same WebView.
					webView.loadUrl(strUrl);
				}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.public_webview);
		TestPay = (Button)findViewById(R.id.TestPay);
		TestPay.setOnClickListener(this);
		this.initWebViewSettings();
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				resultUrl(view,url);
				// Returning true stops the WebView from loading the URL itself, so resultUrl alone
				// decides what happens.
				return true;
			}
			@Override
			public void onPageFinished(WebView webView, String url) {
				// The view becomes visible once a page has finished loading.
				PublicWebView.webView.setVisibility(View.VISIBLE);
			}

		});
		webView.loadUrl(initUrl);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			// Only paySuccessToOrderList builds URLs containing requsetMethod. When that order
			// page is involved, history is dropped and the start page is reloaded.
			if(webView.getUrl().contains("requsetMethod")){
				webView.clearHistory();			
				webView.loadUrl(initUrl);//支付完成后清空webview
			}
			return true;
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// With no WebView history left, Back closes the screen.
				finish();//直接返回上一个页面
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == TestPay) {
			this.weiXinPayHttp();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings() {
			WebSettings ws = webView.getSettings();
			ws.setDefaultTextEncodingName("UTF-8");
			ws.setJavaScriptEnabled(true);
			ws.setPluginState(WebSettings.PluginState.ON);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);
			ws.setAllowFileAccess(true);
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
			ws.setDomStorageEnabled(true);
			ws.setLoadWithOverviewMode(true);
			ws.setUseWideViewPort(true);
			ws.setDatabaseEnabled(true);

	}
		
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static field is nulled only if it still points at this activity's view, so a newer
		// instance's view is left in place.
		WebView own = (WebView) findViewById(R.id.public_webview);
		if (webView == own) {
			webView = null;
		}
		if (own != null) {
			own.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 弹出余额支付对话框
	 * @param payValue
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showDialog(String payValue){
		LayoutInflater inflater = LayoutInflater.from(PublicWebView.this);
		final AlertDialog ad = new AlertDialog.Builder(PublicWebView.this).create();
		ad.setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_balance_pay_layout, null);
		ad.setView(view);
		TextView balance_pay_value = (TextView) view.findViewById(R.id.balance_pay_value);
		balance_pay_value.setText("￥："+payValue);
		// Kept in a field so the pay button's listener can read it.
		balance_pay_pass_et = (EditText) view.findViewById(R.id.balance_pay_pass_et);
		balance_pay_pass_et.setFocusable(true);
		balance_pay_pass_et.setFocusableInTouchMode(true);

		// Clearing these flags lets the dialog's EditText take the soft keyboard, which
		// SOFT_INPUT_STATE_VISIBLE then opens.
		ad.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ad.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView balance_pay_cancle = (ImageView) view.findViewById(R.id.balance_pay_cancle);
		Button balance_pay_btn = (Button) view.findViewById(R.id.balance_pay_btn);

		balance_pay_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View parent) {
				ad.dismiss();			
			}
		});
		balance_pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View parent) {
				String passStr = balance_pay_pass_et.getText().toString().trim();
		
				if (TextUtils.isEmpty(passStr)) {
					Toast.makeText(PublicWebView.this,"请输入付款密码",Toast.LENGTH_SHORT).show();

				} else {
					// Exactly six characters after trimming are required; on any other length the
					// dialog stays open.
					if (passStr.length() == 6) {
						Toast.makeText(PublicWebView.this,"发送到付款",Toast.LENGTH_SHORT).show();
						balancePayHttp(passStr);
						// The dialog closes as soon as the request is sent; the outcome arrives
						// later as a toast.
						ad.dismiss();			
						
					}else{
						Toast.makeText(PublicWebView.this,"付款密码是6位",Toast.LENGTH_SHORT).show();
					}
				}
		
			}
		});
		ad.show();
	}
	
	
	
	
	
   /**
    *余额支付
    */
   private void balancePayHttp(String payPassword){
		BaseClient balanceBc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		params.put("id", id);
		params.put("origin", origin);
		params.put("userId", userId);
		// The password is hashed with MD5 after a fixed suffix is appended, so the typed value is
		// never sent as is.
		params.put("payPassword", MD5.GetMD5Code(payPassword+"YOUR_PAY_PASSWORD_SALT"));
		balanceBc.httpRequest(this,
				"https://shop.example/orderController.do?balanceConfirmPay", params,
				new Response() {
					@Override
					public void onSuccess(Object t) {
						Log.i("strMsg", t.toString());
						try {
							JSONObject json = new JSONObject(t.toString());
							// getString throws if stateCode is absent; the catch only prints the
							// error, so the user sees no toast.
							String stateCode = json.getString("stateCode");
							// "00" is the only success code; on success the view switches to the
							// order list.
							if ("00".equalsIgnoreCase(stateCode)) {
								paySuccessToOrderList(); //跳转页面
								Toast.makeText(PublicWebView.this, "余额付款成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(PublicWebView.this, "余额付款失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String strMsg) {
						Log.i("strMsg", strMsg);
						Toast.makeText(getApplicationContext(),"付款失败", Toast.LENGTH_SHORT).show();
					}
				});
   }
   /**
    * 微信支付
    */
   private void weiXinPayHttp(){
		BaseClient balanceBc = new BaseClient();
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		// This request sends the order as payId, while the balance request sends it as id.
		params.put("payId", id);
		params.put("origin", origin);
		params.put("userId", userId);
		balanceBc.httpRequest(this,
				"http://shop.example/orderController.do?weixinConfirmPay", params,
				new Response() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							// optString turns a missing stateCode into "", which falls into the
							// failure branch.
							String stateCode = json.optString("stateCode", "");
							if ("00".equalsIgnoreCase(stateCode)) {
								Toast.makeText(getApplicationContext(),"正在发起微信付款，请稍候！", Toast.LENGTH_SHORT).show();
								JSONObject json2 = new JSONObject(t.toString());
								// The "obj" object carries the prepay fields that WeiXinPay copies
								// into the PayReq.
								json2 = json2.getJSONObject("obj");
								WeiXinPay(json2); //跳转到微信，输入密码，完成付款							
							}else{
								Toast.makeText(PublicWebView.this, "微信付款付款失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						Toast.makeText(getApplicationContext(),"微信付款失败", Toast.LENGTH_SHORT).show();
					}
				});
   }

   private void WeiXinPay(JSONObject json2){
		// The app must be registered before sendReq can hand the request to WeChat.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		//判断是否有安装微信
		if (!wxApi.isWXAppInstalled()) {
	      Toast.makeText(PublicWebView.this, "没有安装微信", Toast.LENGTH_SHORT).show();
	      return;
	    }
	    //判断微信版本是否支持API
	    if (!wxApi.isWXAppSupportAPI()) {
	      Toast.makeText(PublicWebView.this, "当前版本不支持付款功能", Toast.LENGTH_SHORT).show();
	      return;
	    }
	    //发起付款
	    final PayReq req = new PayReq();
		try {
			// If any of these keys is missing, getString throws before sendReq, and the payment is
			// never started.
			req.appId = json2.getString("appid");
		    req.partnerId = json2.getString("partnerid");
		    req.prepayId = json2.getString("prepayid");
		    req.nonceStr = json2.getString("noncestr");
		    req.timeStamp = json2.getString("timestamp");
		    req.packageValue = json2.getString("package");
		    req.sign = json2.getString("sign");
		    req.extData = "app data"; // optional
		    wxApi.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}

   }
   /**
    * 支付完成之后，资源跳转到order页面，并且进入刷新
    */
  public static void paySuccessToOrderList() {
	   // Stored as a double, so the concatenation prints it in scientific notation, such as
	   // 1.500000000123E12; the value changes on every call.
	   double timeSpace=System.currentTimeMillis();
	   // Null when no PublicWebView is live, in which case there is nothing to redirect.
	   if (webView == null) {
		   return;
	   }

	   webView.loadUrl("http://shop.example/static/page/order.html?" +
		   "userId="+userId+"&requsetMethod=appRequest" +
		   "&timeSpace="+timeSpace);
	   
	}
}
