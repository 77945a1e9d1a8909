/*
 * Shows the registration agreement from the server in a web view, under a title bar with a back
 * button.
 */
package com.braderen.mm.activity.login;

import android.os.Bundle;
import android.view.View;

import com.braderen.mm.R;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.view.X5WebView;
import com.braderen.mm.widget.ConstantUtils;

/**
 * 注册协议
 */
public class AgreementActivity extends BaseActivity {
    private X5WebView x5webview;
    private String url = ConstantUtils.PRE_URL + "/api/agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        isShowTitle(1, "注册协议", "");
    }

    @Override
    protected void initView() {
        // Must run before initData, which loads the page into this view.
        x5webview = findViewById(R.id.x5webview);
    }

    @Override
    public void initData() {
        super.initData();
        x5webview.loadUrl(url);
        // The progress bar is hidden as soon as loading starts, not when the page finishes.
        mpb.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whichever activity is on top of AppManager's stack, which is this page
                // only if it was added there last.
                AppManager.getInstance().finishActivity();
            }
        });
    }
}
