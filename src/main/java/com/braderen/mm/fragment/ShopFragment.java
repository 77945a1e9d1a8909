/*
 * Shop tab that shows a web page in an X5WebView. The page can call back into the app through a
 * JavaScript object named "android" to open login, open a goods detail screen or show the
 * add-favourite popup. The fragment's own progress bar, not the host activity's, is shown when a
 * page starts loading and hidden when it finishes. Each onResume replaces the stored url with the
 * value returned by RefreshLogin.refreshWeb for this web view.
 */
package com.braderen.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.activity.login.LoginActivity;
import com.braderen.mm.base.BaseFragment;
import com.braderen.mm.utils.AddFavoriteUtils;
import com.braderen.mm.utils.RefreshLogin;
import com.braderen.mm.utils.UrlSplicingReferer;
import com.braderen.mm.view.X5WebView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ShopFragment extends BaseFragment {

    private X5WebView x5_webview;
    private MaterialProgressBar mpb;
    /**
     * Not constant. onResume overwrites it with the value RefreshLogin.refreshWeb returns.
     */
    private String url = "https://api.example/api/goods.php";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop;
    }

    @Override
    public void initView(View view) {
        x5_webview = view.findViewById(R.id.x5_webview);
        mpb =  view.findViewById(R.id.mpb);
    }

    @Override
    public void initData() {
        super.initData();
        // The first load appends the result of UrlSplicingReferer.splicing(url) to the base url.
        x5_webview.loadUrl(url + UrlSplicingReferer.splicing(url));
        // Page scripts reach the methods below as android.gologin(), android.godetail(url) and
        // android.addlist(id, type).
        x5_webview.addJavascriptInterface(new JavaScriptinterface(mActivity), "android");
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


    /**
     * A non-static inner class, so its methods use the enclosing fragment's mActivity and
     * startActivity rather than the stored context.
     */
    public class JavaScriptinterface {

        private Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void gologin() {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }

        @JavascriptInterface
        public void godetail(String url) {
            // The page-supplied url is passed unchanged as the "url" extra.
            Intent intent = new Intent(mActivity, GoodsDetailsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void addlist(String id, String type) {
            // The id and type strings from the page go straight to the popup without checks.
            AddFavoriteUtils.getInstance().showPopup(mActivity, id, type);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        url = RefreshLogin.refreshWeb(url, x5_webview);
    }
}
