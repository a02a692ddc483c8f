/*
 * Shows one web address with JavaScript on and a title taken from the intent. The address is
 * loaded in initData, which lets WebViewScoreActivity skip the load when the address is empty.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

/**
 * 网页：BUNDLE_KEY_TITLE in the title bar (none shows empty) and BUNDLE_KEY_URL in a WebView.
 */
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    WebView webView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        String title = getIntent().getStringExtra("BUNDLE_KEY_TITLE");
        setTopTitle(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open here, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // WebViewScoreActivity overrides this and calls it only for a non-empty address.
        webView.loadUrl(getIntent().getStringExtra("BUNDLE_KEY_URL"));
    }
}
