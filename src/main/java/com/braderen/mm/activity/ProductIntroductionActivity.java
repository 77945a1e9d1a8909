/*
 * Shows a fixed product introduction page in an X5 WebView under the title "产品介绍". onCreate sets
 * the layout and title, initView finds the WebView, and initData loads the fixed URL. The back
 * icon finishes the activity through AppManager.
 */
package com.braderen.mm.activity;

import android.os.Bundle;
import android.view.View;

import com.braderen.mm.R;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.view.X5WebView;

public class ProductIntroductionActivity extends BaseActivity {
    private X5WebView x5webview;
    private String url = "http://www.example/api/introduce.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_introduction);
        isShowTitle(1, "产品介绍", "");
    }

    @Override
    protected void initView() {

        x5webview = findViewById(R.id.x5webview);
    }

    @Override
    public void initData() {
        super.initData();

        x5webview.loadUrl(url);
        // No WebViewClient is installed here, so the progress bar is hidden right after the load
        // starts rather than when the page finishes.
        mpb.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
    }
}
