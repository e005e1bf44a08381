/*
 * Shows a web page named by the intent extras "title" and "url" in a WebView under a title bar.
 * Links open inside the same WebView, and a progress bar tracks loading. Both the title-bar icon
 * and the back key step back through the page history before the activity closes.
 */
package com.brasavo.waimai_business.webview;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;

public class PublicWebViewActivity  extends BaseActivity{

    private String title="";
    /**
     * Replaced by the intent extra. If that extra is absent the field becomes null, and startLoad
     * then fails on contains().
     */
    private String url="";
    @Bind(R.id.public_progressbar) ProgressBar public_progressbar;
    @Bind(R.id.public_webview) WebView public_webview;
    @Override public int getContentViewId() {
        return R.layout.activity_public_webview_layout;
    }

    /**
     * Order matters: the extras must be read before setWebView uses the title and before startLoad
     * uses the URL.
     */
    @Override public void initView() {
        setTranslucentStatus();
        getIntentData();
        setWebView();
        startLoad();
    }
    private void startLoad() {
        // timestamp parameter keeps the page from being served stale
        String addUrl = "currentTime="+System.currentTimeMillis();
        // Appends with "&" when a query already exists, so "page?id=3" becomes
        // "page?id=3&currentTime=<millis>" and "page" becomes "page?currentTime=<millis>".
        if(url.contains("?")){
            url+="&"+addUrl;
        }else{
            url+="?"+addUrl;
        }
        public_webview.loadUrl(url);
    }
    private void getIntentData(){
        Intent data = getIntent();
        if(data!=null) {
            title = data.getStringExtra("title");
            url = data.getStringExtra("url");
        }
    }
    private void setWebView() {
        setLeftIco(R.drawable.back);
        setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (public_webview.canGoBack()) {
                    public_webview.goBack();
                } else {
                    finish();
                }
            }
        });
        setCenterTxt(title);
        WebSettings ws = public_webview.getSettings();
        // Always loads from the network and never from the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);

        ws.setUseWideViewPort(false);
        ws.setSupportZoom(true);
        ws.supportMultipleWindows();
        ws.setAllowFileAccess(false);
        ws.setNeedInitialFocus(true);
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLoadsImagesAutomatically(true);


        public_webview.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing the URL to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        public_webview.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 100 hides the bar. Any lower value shows the bar at that value.
                if (newProgress == 100) {
                    public_progressbar.setVisibility(View.GONE);
                } else {
                    public_progressbar.setProgress(newProgress);
                    public_progressbar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        public_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, and only when there is history. Otherwise
                // false lets the activity handle Back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && public_webview.canGoBack()) {
                        public_webview.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
