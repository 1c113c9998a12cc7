/*
 * Opens a scanned value as an in-app web page and hands off to MainTooActivity once the page
 * reaches URLConfig.PRODUCTION_WEBURL. initView normalizes the "WEBURL" extra, configures the
 * com.tencent.smtt WebView and loads it; the WebViewClient then checks the current page on each
 * loaded resource. On hand-off the page URL is left in HYSZApplication.intentUrl, AppManager is
 * asked to finish CaptureActivity, and this screen finishes.
 */
package com.melrofen.optimization.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.AppManager;
import com.melrofen.optimization.utiles.StringUtils;
import com.melrofen.optimization.utiles.ToastUtil;
import com.melrofen.optimization.utiles.ViewUtils;
import com.melrofen.optimization.zxinglibrary.android.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * 扫描跳转详情H5页面
 **/
public class ZxingDetailActivity extends BaseActivity{
    @BindView(R.id.iv_back_btn)
    ImageView mIvBackBtn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.st_webview)
    WebView mStWebview;
    private Intent mIntent;
    private String mWeburl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxingdetail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mIntent=getIntent();
        mWeburl=mIntent.getStringExtra("WEBURL");
        // An empty or missing URL shows a toast and returns before the back button, WebView
        // settings or any load are set up.
        if(TextUtils.isEmpty(mWeburl)){
            ToastUtil.showToast("连接无效!");
            return;
        }
        // A 13-character value that StringUtils.isInteger accepts, for example "6901234567890",
        // becomes PRODUCTION_WEBURL + "/#/searchResultCode?codeId=6901234567890".
        if(mWeburl.length()==13&&StringUtils.isInteger(mWeburl)){
            mWeburl=URLConfig.PRODUCTION_WEBURL+"/#/searchResultCode?codeId="+mWeburl;
        }
        // A value holding both "zrp:" and "/" keeps only the piece after the first slash:
        // "zrp:/A1B2" splits to ["zrp:", "A1B2"] and "A1B2" becomes the c parameter of a fixed
        // external address; the -1 limit keeps empty pieces, so "zrp:/" yields an empty c.
        if(mWeburl.contains("zrp:")&&mWeburl.contains("/")){
            mWeburl="https://s.scan-portal.example/md/s/?c="+mWeburl.split("/", -1)[1];
        }
        mIvBackBtn.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = mStWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //保存表格数据
        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkImage(false);//加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 up, HTTPS pages may not load plain-HTTP content; the constant is taken
            // from android.webkit.WebSettings while the settings object is the com.tencent.smtt
            // one.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        mStWebview.setHorizontalScrollbarOverlay(true);
        //取消水平滚动条
        mStWebview.setHorizontalScrollBarEnabled(false);
        //关闭密码保存
        webSettings.setSavePassword(false);
        mStWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mStWebview.requestFocus();
        // Checking on every layout pass of the window catches the matching view whenever it is
        // added; only the first match is hidden.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView,"QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size()>0){
                    View view=outView.get(0);
                    view.setVisibility(View.GONE); // 隐藏显示“QQ浏览器”的控件
                }
            }
        });
        mStWebview.loadUrl(mWeburl);
        mStWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView webView, String resourceUrl) {
                // The page URL, not resourceUrl, is tested, so the hand-off fires as soon as the
                // current page is under PRODUCTION_WEBURL, whatever resource triggered the
                // callback.
                String url=webView.getUrl();
                //页面的每个资源都会回调，只跳转一次
                if(url.contains(URLConfig.PRODUCTION_WEBURL)&&!isFinishing()){
                    HYSZApplication.intentUrl=url;
                    Intent intent = new Intent(mActivity, MainTooActivity.class);
                    startActivity(intent);
                    AppManager.getAppManager().finishActivity(CaptureActivity.class);
                    finish();
                }
                super.onLoadResource(webView, resourceUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is loaded in this same WebView and reported as handled, so
                // links stay inside it instead of going to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL certificate error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
        // Both overrides only call super, so title and progress get default handling; the page
        // title is not copied into mTvTitle.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        };
        mStWebview.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面销毁时释放WebView
        if (mStWebview != null) {
            mStWebview.destroy();
        }
    }
}
