/*
 * Shows a news item's page in a WebView inside a pull-to-refresh scroll view, with a share button
 * in the title bar and handling for QQ share results. initView reads a serialized NewsModle from
 * the launching intent and takes the URL, title, remark and image URL from it, filling in fixed
 * defaults. It then wires the share button, configures the WebView and starts loading. The WebView
 * callbacks drive the progress bar and the background text. Back presses step through the web
 * history first, and onActivityResult passes share results to the QQShareListener created in
 * initView.
 */
package com.drarilor.business.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.QQShareListener;
import com.brasavo.waimai_business.utils.ShareDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.tauth.Tencent;

public class WebViewActivity extends BaseActivity{
	@Bind(R.id.ptrsv_main)PullToRefreshScrollView ptrsv_main;
	@Bind(R.id.wv_main)WebView wv_main;
	@Bind(R.id.tv_bg)TextView tv_bg;
    @Bind(R.id.pb_update)ProgressBar pb_update;
    @Bind(R.id.main)View main;
	    
	private String title;
	
	private String bodyUrl;
	private String remark;
	private String titleImgUrl;
	    
	/**
	 * Created in initView and used again in onActivityResult, so initView has to run before any
	 * share result arrives.
	 */
	private QQShareListener qqs;
	
	private NewsModle modle = null;
	
	
	@Override
	public void initView() {
		setCenterTxt("消息中心");
		setLeftBack();
		setRightIco(R.drawable.icon_share);
		qqs = new QQShareListener(WebViewActivity.this);
		
		
		// Passing null clears the pull, release and refreshing labels and the loading drawable, so
		// a pull shows no text or spinner image.
		ptrsv_main.getLoadingLayoutProxy().setRefreshingLabel(null);
        ptrsv_main.getLoadingLayoutProxy().setPullLabel(null);
        ptrsv_main.getLoadingLayoutProxy().setReleaseLabel(null);
        ptrsv_main.getLoadingLayoutProxy().setLoadingDrawable(null);
        
        
         Intent intent = this.getIntent();
         // If the "modle" extra is absent, modle is null and modle.toString() throws; the catch
         // swallows that, and a wrong type is caught the same way, so modle stays null and the
         // defaults below apply.
         try {
             modle = (NewsModle) intent.getSerializableExtra("modle");
             Log.i("Main", modle.toString());
         } catch (Exception e) {
         }
         
         if (modle != null) {
        	 bodyUrl = modle.getBodyUrl();
        	 // The raw body URL goes through getRefreshUrl, so the page is loaded and shared with
        	 // a currentTime query added.
        	 bodyUrl = getRefreshUrl(bodyUrl);
        	 title = modle.getTitle();
        	 remark = modle.getRemark();
        	 titleImgUrl = modle.getTitleImgUrl();
		}
         // Each empty or null value gets a fixed fallback, but titleImgUrl has none and may reach
         // the share dialog as null.
         if (TextUtils.isEmpty(bodyUrl)) {
        	 bodyUrl = "http://www.lifeapp.example/about-us/";
		}
         if (TextUtils.isEmpty(title)) {
        	 title = "1号生活";
		}
         if (TextUtils.isEmpty(remark)) {
        	 remark = "1号生活";
		}
         
         // The listener reads the fields when it is clicked, so it shares the values left after
         // the defaults above.
         setRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialogUtil.showShareDialog(WebViewActivity.this, title, remark, bodyUrl, titleImgUrl);
			}
		});
         	
        android.webkit.WebSettings webSettings = wv_main.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //可以有数据库
        webSettings.setDatabaseEnabled(true);
        
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setUseWideViewPort(false);  
        webSettings.supportMultipleWindows();
        // A cached response is used even when it is stale. The currentTime query from
        // getRefreshUrl gives a model's URL a new value on each opening.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片  
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        
	    wv_main.loadUrl(bodyUrl);
	    wv_main.setWebViewClient(new WebViewClient());
	    // newProgress runs from 0 to 100 and goes straight to pb_update. The null checks here and
	    // below cover fields that the binder's unbind has cleared.
	    wv_main.setWebChromeClient(new WebChromeClient(){
	    	@Override
	    	public void onProgressChanged(WebView view, int newProgress) {
	    		if(pb_update != null){
	    			pb_update.setProgress(newProgress);
	    		}
	    		super.onProgressChanged(view, newProgress);
	    	}
	    });
	    // This client takes the place of the plain one set just above. Each page start shows the
	    // progress bar; each finish hides it and reveals tv_bg.
	    wv_main.setWebViewClient(new WebViewClient() {
	    	public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
	    		if(pb_update != null){
	    			pb_update.setVisibility(View.VISIBLE);
	    		}
	    		super.onPageStarted(view, url, favicon);
	    	};
	    	
	    	public void onPageFinished(android.webkit.WebView view, String url) {
	    		if(pb_update != null){
	    			pb_update.setVisibility(View.GONE);
	    		}
	    		if(tv_bg != null){
	    			tv_bg.setVisibility(View.VISIBLE);
	    		}
	    		
	    		super.onPageFinished(view, url);
	    	};
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, Back goes to the previous page and the key is consumed;
		// otherwise the activity handles Back as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_main.canGoBack()) {  
			wv_main.goBack(); //goBack()表示返回WebView的上一页面  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);
	}
    
    
	@Override
	public int getContentViewId() {
		// Applies the translucent status bar as a side effect before returning the layout id.
		setTranslucentStatus();
		return R.layout.activity_webview;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Tencent SDK with qqs as the listener; only the request and
        // result codes below are also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqs);

        // QQ 分享回调
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, qqs);
            }
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the soft keyboard each time the activity comes back to the foreground.
		hideInputMethod(this);
	}
	
	  /**
     * 隐藏键盘的方法
     */
    public void hideInputMethod(Activity activity){
        // Does nothing when no view has focus; a failure while hiding is only printed.
        View view = activity.getCurrentFocus();
        if(view != null){
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Expects a non-null url and adds the current time in milliseconds as a query parameter, using
     * '&' if a query already exists. For example "page?id=3" becomes
     * "page?id=3&currentTime=<millis>", and "page" becomes "page?currentTime=<millis>".
     */
    private String getRefreshUrl(String url) {
		String addUrl = "currentTime=" + System.currentTimeMillis();
		if (url.contains("?")) {
			url = url + "&" + addUrl;
		} else {
			url = url + "?" + addUrl;
		}
		return url;
	}
}
