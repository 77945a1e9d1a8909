/*
 * Shows a goods detail page, whose URL arrives in the "url" extra, inside an X5 WebView, and
 * exposes an "android" JavaScript bridge so the page can request login, the favorites popup, a
 * shop page, sharing, closing and a QQ chat. initView reads the extra, registers the bridge and
 * installs the clients, and initData then loads detailUrl, so both fields must already be set by
 * that point. For the login round trip, gologin sets is2Login and onResume reloads the page
 * through RefreshLogin once USER_ID is non-empty. Both the back button and the back key step
 * through web history before finishing through AppManager.
 */
package com.braderen.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.home.BusinessPageActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.utils.AddFavoriteUtils;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.RefreshLogin;
import com.braderen.mm.utils.ShareUtils;
import com.braderen.mm.utils.TaoBaoUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.utils.UrlSplicingReferer;
import com.braderen.mm.view.CollectPopupWindow;
import com.braderen.mm.view.X5WebView;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private X5WebView x5WebView;
    private ImageView iv_good_back, iv_good_share;

    private CollectPopupWindow popupWindow;

    private String detailUrl;
    private String nid;
    private String title, cover;

    /**
     * awakenqq appends the id passed by the page, so an id of 12345 yields a URI ending in
     * "uin=12345".
     */
    private String ask_qq = "mqqwpa://im/chat?chat_type=wpa&uin="; //跳转qq
    /**
     * Stays true until a resume finds a non-empty USER_ID, so a cancelled login leaves it set and
     * later resumes keep checking.
     */
    private boolean is2Login = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }

    @Override
    protected void initView() {
        isShowTitle(5, "", "");

        x5WebView = findViewById(R.id.x5_webview);


        iv_good_back = findViewById(R.id.iv_good_back);
        iv_good_share = findViewById(R.id.iv_good_share);

        // Only methods marked @JavascriptInterface on this object are callable from page script,
        // as android.<method>(...).
        x5WebView.addJavascriptInterface(new JavaScriptinterface(this), "android");

        Intent intent = getIntent();
        if (intent != null) {
            // Read here, before initData uses it to build the load URL.
            detailUrl = intent.getStringExtra("url");
        }

        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load every navigated URL itself, so links stay
                // inside this view.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The progress bar shows for each page load and is hidden again in onPageFinished.
                mpb.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mpb.setVisibility(View.GONE);
                // After a page whose URL contains "taobao" finishes loading, that URL is handed to
                // TaoBaoUtils, but only when the app with package com.taobao.taobao is installed;
                // otherwise the page stays in the WebView.
                if (s.contains("taobao")) {
                    if (NormalUtils.isAppInstalled(GoodsDetailsActivity.this, "com.taobao.taobao")) {
                        TaoBaoUtils.jump2TBDetail(GoodsDetailsActivity.this, s);
                    }
                }
            }
        });

        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The suffix is computed from the same URL and appended to it.
        x5WebView.loadUrl(detailUrl+UrlSplicingReferer.splicing(detailUrl));
    }

    @Override
    public void setListener() {
        super.setListener();

        // Taps on iv_back go to onClick, which mirrors onBackPressed.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first, and the activity only finishes once there is no earlier
        // page.
        if (x5WebView.canGoBack()) {
            x5WebView.goBack();
        } else {
            AppManager.getInstance().finishActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reloaded only after a login started from this page has produced a user id.
        if (is2Login){
            if (!TextUtils.isEmpty(GlobalConstant.USER_ID)){
                RefreshLogin.refreshWeb(detailUrl,x5WebView);
                is2Login=false;
            }
        }
    }

    public class JavaScriptinterface {

        private Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void gologin() {
            // The flag is set before the login screen opens, so the return to this activity
            // triggers the refresh in onResume.
            is2Login=true;
            startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
        }

        //加入清单 跳转对话框
        @JavascriptInterface
        public void addlist(String id,String type){
            //Favorite 弹窗
            AddFavoriteUtils.getInstance().showPopup(GoodsDetailsActivity.this, id, type, new AddFavoriteUtils.OnSuccessListener() {
                @Override
                public void onSuccess(int status) {
                    //刷新页面收藏
                    Logger.e("javascript:refreshcollect("+status+")");
                   // Calls the page's refreshcollect function with the popup's result; for
                   // example, status 1 runs "javascript:refreshcollect(1)".
                   x5WebView.loadUrl("javascript:refreshcollect("+status+")");
                }
            });

        }
        /**店铺主页跳转*/
        @JavascriptInterface
        public void businesspage(String url){
            Intent intent = new Intent(GoodsDetailsActivity.this, BusinessPageActivity.class);
            // The shop URL gets the same referer suffix as the detail page before
            // BusinessPageActivity receives it.
            intent.putExtra("url",url+ UrlSplicingReferer.splicing(url));
            startActivity(intent);
        }
        @JavascriptInterface
        public void share(String id, String type, String actiontype) {
            // The page's id, type and action type are passed straight to ShareUtils.
            ShareUtils.share(GoodsDetailsActivity.this, id, type, actiontype);
        }

        @JavascriptInterface
        public void back() {
            AppManager.getInstance().finishActivity();
        }

        //唤起QQ聊天
        @JavascriptInterface
        public void awakenqq(String shen_id) {
            try {
                // If no app handles the mqqwpa scheme, startActivity throws, and the catch shows a
                // toast asking the user to check that QQ is installed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ask_qq + shen_id)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.setToast(GoodsDetailsActivity.this, "请检查是否安装QQ");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same history-first logic as onBackPressed.
                if (x5WebView.canGoBack()){
                    x5WebView.goBack();
                }else {
                    AppManager.getInstance().finishActivity();
                }
                    break;
        }
    }
}
