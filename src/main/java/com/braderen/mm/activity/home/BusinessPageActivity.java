/*
 * Shows a web page in an X5WebView, taking its address from the "url" intent extra, and lets that
 * page drive native navigation through a bridge object. initView reads the extra and finds the
 * view. initData then loads the address, registers the bridge under the name "android", and shows
 * the inherited mpb indicator while each page loads. On every resume the stored url and the view
 * go through RefreshLogin.refreshWeb, and the returned value becomes the new url.
 */
package com.braderen.mm.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.utils.AddFavoriteUtils;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.RefreshLogin;
import com.braderen.mm.view.X5WebView;

public class BusinessPageActivity extends BaseActivity {

    private X5WebView x5_webview;
    /**
     * Starts empty, is overwritten in initView with the extra (null if the starter left it out),
     * then replaced on each onResume by the refreshWeb result.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_page);

        isShowTitle(5, "", "");
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        x5_webview = findViewById(R.id.x5_webview);
    }

    @Override
    public void initData() {
        super.initData();

        // Depends on initView having run first, since both x5_webview and url are assigned there.
        x5_webview.loadUrl(url);
        x5_webview.addJavascriptInterface(new JavaScriptinterface(this), "android");
        x5_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mpb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mpb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        url = RefreshLogin.refreshWeb(url, x5_webview);
    }

    public class JavaScriptinterface{

        private Context context;

        public JavaScriptinterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void gologin(){
            startActivity(new Intent(BusinessPageActivity.this, LoginActivity.class));
        }

        @JavascriptInterface
        public void addlist(String href, String tag){
            // The page's href and tag are passed unchanged to the AddFavoriteUtils popup, which is
            // shown over this activity.
            AddFavoriteUtils.getInstance().showPopup(BusinessPageActivity.this, href, tag);
        }

        @JavascriptInterface
        public void back(){
            AppManager.getInstance().finishActivity();
        }

        @JavascriptInterface
        public void godetail(String url){
            Intent intent = new Intent(BusinessPageActivity.this, GoodsDetailsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

}
