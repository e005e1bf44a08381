/*
 * Shows a supplier purchasing web page in a WebView for the logged-in merchant, and turns that
 * page's special URLs into native actions such as payments and phone dialing. Loading is lazy:
 * setUserVisibleHint and onViewCreated both call lazyLoad, which proceeds only once the view
 * exists. getOrgId then fetches the merchant parameters into bbi, and handlerWebShow either builds
 * and loads the start URL or shows a message in errorTxt. Every navigation goes through resultUrl.
 * It parses order fields into the shared id, origin, userId and payType fields, then starts a
 * balance payment (password dialog, then balancePayHttp) or a WeChat payment (weiXinPayHttp, then
 * WeiXinPay).
 */
package com.drarilor.waimai_business.supply;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drarilor.waimai_business.bean.BussinessBaseInfo;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.MD5;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商Fragment
 */
public class SupplyFragment extends BaseFragment {

    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree instead of
     * inflating again.
     */
    private ViewGroup viewGroup;
    private WebView webView;
    private TextView errorTxt;
    private View titleView;

    /**
     * Start page URL built in handlerWebShow; the GOHOME action reloads it.
     */
    private String initUrl;

    private Dialog dialog;

    /**
     * id, origin, userId and payType hold the values last parsed by resultUrl, and the payment
     * requests read them afterwards.
     */
    private String id = "";
    private String origin = "";
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    private static String userId = "";
    private String payType = "";

    /**
     * Set by showDialog and read by that dialog's pay button.
     */
    private EditText balance_pay_pass_et;

    /**
     * Tracks the user-visible hint so onViewCreated can load when the fragment became visible
     * before its view existed.
     */
    protected boolean isVisible;
    /**
     * Merchant parameters; once non-null, getOrgId skips the network request.
     */
    private BussinessBaseInfo bbi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is skipped on reuse; initView still runs every time and reapplies the
        // WebView settings.
        if (viewGroup == null)
            viewGroup=(ViewGroup) inflater.inflate(R.layout.fragment_supply, container, false);

        initView();
        Log.e("zhumg", "onCreateView");
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("zhumg", "onViewCreated");
        setCenterBtn("供应商");
        dialog = DialogUtil.createLoadingDialog(getActivity(), "数据加载中");
        // When the hint arrived earlier, lazyLoad found getView() null and did nothing, so the
        // load happens here instead.
        if (isVisible)
            lazyLoad();
    }

    public void initView() {
        webView = (WebView) viewGroup.findViewById(R.id.supply_webview);
        errorTxt = (TextView) viewGroup.findViewById(R.id.supply_error_txt);
        titleView = viewGroup.findViewById(R.id.title_head);
        initWebViewSettings();
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 设置WebView
     */
    private void initWebViewSettings() {
        // LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources even when they are
        // expired, and go to the network only when nothing is cached.
        WebSettings ws = webView.getSettings();
        //设置字符编码
        ws.setDefaultTextEncodingName("UTF-8");
        //支持js交互
        ws.setJavaScriptEnabled(true);
        //设置插件
        ws.setPluginState(WebSettings.PluginState.ON);
        //设置js打开新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否允许文件访问
        ws.setAllowFileAccess(true);
        //设置是否支持缩放
        ws.setSupportZoom(true);
        //设置是否支持缩放和缩放图标
        ws.setBuiltInZoomControls(true);
        //设置js自动弹出窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存模式
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置是否启用DOM存储
        ws.setDomStorageEnabled(true);
        //设置内容自适应屏幕大小
        ws.setLoadWithOverviewMode(true);
        //设置WebView使用宽视口
        ws.setUseWideViewPort(true);
        //设置使用数据库缓存
        ws.setDatabaseEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 1.如果 登录了，判断是否有orgId，没有，不能加载网页
     * 2.没有登录
     */
    private void getOrgId() {
        // Cached parameters go straight to display without another request.
        if(bbi!=null){
            handlerWebShow(null);
        }else {
            // Without a logged-in user there is no userId to query with, so a login prompt is
            // shown instead.
            if(App.user == null){
                handlerWebShow("请先登录!");
            }else {
                BaseClient bc = new BaseClient();
                BaseClient.NetRequestParams nrp = new BaseClient.NetRequestParams();
                nrp.put("userId", App.user.getUserId());
                bc.httpRequest(getActivity(), "http://merchant.example/supplychainMerchantController.do?getMerchantParameter", nrp, new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            Gson gson = new Gson();
                            // Gson's JsonSyntaxException is a RuntimeException, so malformed JSON
                            // lands in the catch below and shows the network error text.
                            bbi = gson.fromJson(object.toString(), BussinessBaseInfo.class);
                            // A response with no obj makes handlerWebShow throw
                            // NullPointerException inside this try, which also ends in the network
                            // error text.
                            handlerWebShow(null);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            handlerWebShow("网络异常，请稍后再试！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        handlerWebShow("网络异常，请稍后再试！");
                    }
                });
            }
        }
    }

    /**
     * A null txt means try to show the web page, and bbi must already be set; a non-null txt is
     * shown as the error message.
     */
    private void handlerWebShow(String txt){
        if (txt==null) {
            // Without an orgId, control falls through and the customer-service message below is
            // shown instead of the page.
            if (bbi.getObj().getOrgId() != null) {
                if(bbi.getObj().getOrgId() == null)
                    return;
                titleView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                errorTxt.setVisibility(View.GONE);

                String merchant_name=null;
                try {
                    // The name is encoded twice, so the page must decode twice; for example 茶
                    // becomes %E8%8C%B6 and then %25E8%258C%25B6. UTF-8 is always supported, so
                    // the catch is not reached in practice.
                    merchant_name = URLEncoder.encode(bbi.getObj().getMerchantName(), "UTF-8");
                    merchant_name = URLEncoder.encode(merchant_name, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                initUrl = "http://supply.example/static/page/commodity.html?userId=" + App.getUserId() + "&merchantName=" + merchant_name + "&orgId=" + bbi.getObj().getOrgId();
                // Returning true stops the WebView from following links itself, so resultUrl
                // decides and calls loadUrl for ordinary links.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        resultUrl(view, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Restores the page view after each load, in case an error message was
                        // showing.
                        webView.setVisibility(View.VISIBLE);
                        errorTxt.setVisibility(View.GONE);
                    }

                });

                try {
                    webView.loadUrl(initUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Shown when the merchant has no orgId, meaning no outlet is bound and purchasing is
            // blocked.
            txt="还没绑定网点，不能进行采购\n\n请联系客服处理\n\n客服： 4000000000";
        }
        webView.setVisibility(View.GONE);
        errorTxt.setVisibility(View.VISIBLE);
        errorTxt.setText(txt);
    }

    /**
     * The APPKEY markers are checked in order with contains, so a URL holding more than one marker
     * takes the first matching branch.
     */
    private void resultUrl(WebView view, String url) {
        // urls[1] is the query part; a URL containing APPKEY=MERCHAN but no '?' would throw
        // ArrayIndexOutOfBoundsException.
        String[] urls = url.split("[?]");
        if (url.contains("APPKEY=MERCHAN")) {
            String payData = urls[1];
            // Each value is cut between its own key and the next key, so the query must keep the
            // order orderId, origin, userId, merchantMoney, payType, with payType last. For
            // example
            // "orderId=7&origin=12.50&userId=u1&merchantMoney=12.50&payType=balanceConfirmPay"
            // yields 7, 12.50, u1 and balanceConfirmPay. A missing key gives indexOf -1 and a
            // StringIndexOutOfBoundsException.
            id = payData.substring((payData.indexOf("orderId=") + "orderId=".length()), payData.indexOf("&origin="));
            origin = payData.substring((payData.indexOf("origin=") + "origin=".length()), payData.indexOf("&userId="));
            userId = payData.substring((payData.indexOf("userId=") + "userId=".length()), payData.indexOf("&merchantMoney="));
            payType = payData.substring((payData.indexOf("payType=") + "payType=".length()), payData.length());
            String alert = "payId=" + id + "\norigin=" + origin + "\nuserId=" + userId + "\npayType=" + payType + "\n";
            Log.i("pay", alert);
            //判断支付方式，余额支付先弹出密码对话框
            if ("balanceConfirmPay".equalsIgnoreCase(payType)) {
                // origin is shown as the amount in the password dialog.
                showDialog(origin);
            } else if ("weixinConfirmPay".equalsIgnoreCase(payType)) {
                // Any other payType value does nothing.
                weiXinPayHttp();
            }
        } else if (url.contains("APPKEY=GOHOME")) {
            //初始化首页
            webView.clearHistory();
            // Returns to the start page built in handlerWebShow.
            webView.loadUrl(initUrl);
        } else if (url.contains("APPKEY=TEL")) {
            //得到电话，拨打电话
            String strMobile = url.substring(url.indexOf("tel=") + "tel=".length(), url.length());
            // ACTION_DIAL only opens the dialer with the number filled in, taken as everything
            // after "tel="; the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strMobile));
            startActivity(intent);
        } else if (url.contains("APPKEY=CLOSE")) {
        } else {
            // Links without a marker open in the same WebView.
            view.loadUrl(url);
        }
    }

    public void showDialog(String payValue) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
        // Back and outside taps cannot close the dialog; only the cancel image or a valid submit
        // dismisses it.
        ad.setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_balance_pay_layout, null);
        ad.setView(view);
        TextView balance_pay_value = (TextView) view.findViewById(R.id.balance_pay_value);
        balance_pay_value.setText("￥：" + payValue);
        balance_pay_pass_et = (EditText) view.findViewById(R.id.balance_pay_pass_et);
        balance_pay_pass_et.setFocusable(true);
        balance_pay_pass_et.setFocusableInTouchMode(true);

        // An AlertDialog with a custom view keeps these flags by default, which stops the soft
        // keyboard from appearing; clearing them and requesting SOFT_INPUT_STATE_VISIBLE opens the
        // keyboard for the password field.
        ad.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageView balance_pay_cancle = (ImageView) view.findViewById(R.id.balance_pay_cancle);
        Button balance_pay_btn = (Button) view.findViewById(R.id.balance_pay_btn);
        balance_pay_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        balance_pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String passStr = balance_pay_pass_et.getText().toString().trim();
                // Empty or non-6-character input only shows a toast and leaves the dialog open for
                // another try.
                if (TextUtils.isEmpty(passStr)) {
                    Toast.makeText(getActivity(), "请输入付款密码", Toast.LENGTH_SHORT).show();
                }
                else if (passStr.length() != 6) {
                    Toast.makeText(getActivity(), "付款密码是6位", Toast.LENGTH_SHORT).show();
                } else {
                    //发送余额支付http网络请求
                    Toast.makeText(getActivity(), "发送到付款", Toast.LENGTH_SHORT).show();
                    // The dialog closes right after the request starts, and toasts report the
                    // outcome.
                    balancePayHttp(passStr);
                    ad.dismiss();
                }
            }
        });
        ad.show();
    }

    /**
     * 余额支付http网络请求
     *
     * @param passStr
     */
    private void balancePayHttp(String passStr) {
        BaseClient balanceBc = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("id", id);
        params.put("origin", origin);
        params.put("userId", userId);
        // Only the MD5 of the password plus a fixed suffix is sent, never the typed text.
        params.put("payPassword", MD5.GetMD5Code(passStr + "PAY_PASSWORD_SALT"));
        balanceBc.httpRequest(getActivity(), "https://supply.example/orderController.do?balanceConfirmPay", params, new Response() {
            @Override
            public void onSuccess(Object t) {
                Log.i("strMsg", t.toString());
                try {
                    // stateCode "00" means success; a missing stateCode makes getString throw, so
                    // the catch below runs and no toast is shown.
                    if ("00".equalsIgnoreCase(new JSONObject(t.toString()).getString("stateCode"))) {
                        // On success the WebView switches to the order list page.
                        paySuccessToOrderList();
                        Toast.makeText(getActivity(), "余额付款成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "余额付款失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                Log.i("strMsg", arg1);
                Toast.makeText(getActivity(), "付款失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信支付，调取服务器接口
     */
    private void weiXinPayHttp() {
        BaseClient balanceBc = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // This request sends the order id as payId, while the balance request sends it as id.
        params.put("payId", id);
        params.put("origin", origin);
        params.put("userId", userId);
        balanceBc.httpRequest(getActivity(), "http://supply.example/orderController.do?weixinConfirmPay", params, new Response() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObj = new JSONObject(t.toString());
                    // optString defaults to "", so a response without stateCode counts as a
                    // failure.
                    if ("00".equalsIgnoreCase(jsonObj.optString("stateCode", ""))) {
                        Toast.makeText(getActivity(), "正在发起微信付款，请稍候！", Toast.LENGTH_SHORT).show();
                        // A response without obj throws JSONException here, after the "starting
                        // payment" toast, and nothing further happens.
                        WeiXinPay(new JSONObject(t.toString()).getJSONObject("obj"));
                    } else {
                        Toast.makeText(getActivity(), "微信付款付款失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                Toast.makeText(getActivity(), "微信付款失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信支付
     */
    private void WeiXinPay(JSONObject jsonObj) {
        // The app is registered with this id before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        // Without the WeChat app installed, or with one too old for the pay API, only a toast is
        // shown and no request is made.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(getActivity(), "当前版本不支持付款功能", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        try {
            // Every PayReq field comes from the server's obj, including sign; if any key is
            // missing, getString throws and sendReq is skipped.
            req.appId = jsonObj.getString("appid");
            req.partnerId = jsonObj.getString("partnerid");
            req.prepayId = jsonObj.getString("prepayid");
            req.nonceStr = jsonObj.getString("noncestr");
            req.timeStamp = jsonObj.getString("timestamp");
            req.packageValue = jsonObj.getString("package");
            req.sign = jsonObj.getString("sign");
            req.extData = "app data";
            // sendReq hands the request to the WeChat app, and this method does not handle the
            // payment result.
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 付款成功后跳转到订单页面
     */
    public void paySuccessToOrderList() {
        //将时间戳发送给跳转的界面
        double timeSpace = System.currentTimeMillis();
        try {
            // timeSpace is a double, so it is written in scientific notation, for example
            // 1.712345678901E12. A null App.user throws NullPointerException, which the catch
            // absorbs.
            String paySuccessUrl = "http://supply.example/static/page/order.html?userId=" + App.user.getUserId() + "&requsetMethod=appRequest&timeSpace=" + timeSpace;
            webView.loadUrl(paySuccessUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With a ViewPager, this hint changes as pages are swiped, which drives the lazy load.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        // Runs each time the fragment becomes visible; bbi spares the request, but handlerWebShow
        // reloads the start URL, so the page returns to its start.
        lazyLoad();
    }
    protected void onInvisible(){
    }
    protected void lazyLoad(){
        // getView() stays null until onCreateView has returned, so early visibility calls do
        // nothing, and onViewCreated loads instead.
        if (getView() != null)
            getOrgId();
    }
}
