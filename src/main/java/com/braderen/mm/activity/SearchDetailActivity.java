/*
 * Displays a search result page, whose URL arrives in the "url" extra, in an X5 WebView with an
 * "android" JavaScript bridge. Through the bridge the page can ask for login, open a goods detail
 * in GoodsDetailsActivity, show the favorites popup or open similar goods. Login works the same
 * way as on the goods page: gologin sets is2Login, and onResume reloads the page through
 * RefreshLogin once USER_ID is non-empty. requestAddFavoriteExtend sends a request tagged 1, and
 * getData turns that response into a toast.
 */
package com.braderen.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.home.SimilarShopActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.utils.AddFavoriteUtils;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.RefreshLogin;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.utils.UrlSplicingReferer;
import com.braderen.mm.view.CollectPopupWindow;
import com.braderen.mm.view.X5WebView;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

public class SearchDetailActivity extends BaseActivity implements View.OnClickListener {
    private X5WebView webView;
    private String url;
    private String nid;
    private String title, cover;
    private CollectPopupWindow popupWindow;
    /**
     * Set by gologin and cleared only when a resume finds a non-empty USER_ID.
     */
    private boolean is2Login = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search_detail);
    }

    @Override
    protected void initView() {
        isShowTitle(5, "", "");
        webView = findViewById(R.id.web_view);
        // Page script reaches the bridge methods as android.<method>(...).
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Hides the progress bar once each page finishes loading.
                mpb.setVisibility(View.GONE);
            }
        });

        // 设置滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both reading the URL and loading it happen only when an intent exists, with the referer
        // suffix appended to the URL.
        if (intent != null) {
            url = intent.getStringExtra("url");
            webView.loadUrl(url+ UrlSplicingReferer.splicing(url));
        }
    }

    @Override
    public void setListener() {
        super.setListener();

        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void getData(String result, int what) {
        super.getData(result, what);
        switch (what) {
            case 1:
                Logger.e("加入清单--->" + result);
                NoListBean noListBean = new Gson().fromJson(result, NoListBean.class);
                int status = noListBean.getStatus();
                String errmsg = noListBean.getErrmsg();
                ToastUtils.setToast(this, status == 200 ? "添加成功" : errmsg);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (is2Login) {
            // The page is refreshed only after a login started from this page has set a user id.
            if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                RefreshLogin.refreshWeb(url, webView);
                is2Login = false;
            }
        }
    }

    private void requestAddFavoriteExtend(String fid, String type) {
        // The user id and username come from GlobalConstant, and nid is sent as m_id.
        Map<String, String> params = new HashMap<>();
        params.put("uid", GlobalConstant.USER_ID);
        params.put("username", GlobalConstant.USERNAME);
        params.put("type", type);
        params.put("favorite_id", fid);
        params.put("m_id", nid);
        // The map is passed through SecretUtils.mapSort before sending, and tag 1 routes the reply
        // to getData's case 1.
        requestData(UrlParams.PARAMS_ADD_FAVORITE_EXTEND, SecretUtils.mapSort(params), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AppManager.getInstance().finishActivity();
                break;
        }
    }
    public class JavaScriptinterface {

        private Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void gologin() {
            is2Login = true;
            startActivity(new Intent(SearchDetailActivity.this, LoginActivity.class));
        }

        @JavascriptInterface
        public void godetail(String url) {
            Intent intent = new Intent(SearchDetailActivity.this, GoodsDetailsActivity.class);
            // The URL is passed unchanged because GoodsDetailsActivity appends the referer suffix
            // itself in initData.
            intent.putExtra("url", url);
            startActivity(intent);
        }
        //加入清单 跳转对话框
        @JavascriptInterface
        public void addlist(String id,String type){
            Logger.e("1111");
            //Favorite 弹窗
            AddFavoriteUtils.getInstance().showPopup(SearchDetailActivity.this, id, type);
        }
        //详情页面相似商品跳转
        @JavascriptInterface
        public void similargoods(String url){
            Intent intent = new Intent(SearchDetailActivity.this, SimilarShopActivity.class);
            // The suffix is appended here because the URL is handed to SimilarShopActivity already
            // complete.
            intent.putExtra("url", url+UrlSplicingReferer.splicing(url));
            startActivity(intent);

        }
    }

}
