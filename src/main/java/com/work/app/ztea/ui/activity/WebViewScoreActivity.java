/*
 * Trace page viewer that loads its address only when one is given.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 溯源信息：a stored lot's trace page, shown like WebViewActivity. A lot without one comes with an empty address.
 */
public class WebViewScoreActivity extends WebViewActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null or empty address both stop here, leaving a blank page and a toast.
        if (TextUtils.isEmpty(getIntent().getStringExtra("BUNDLE_KEY_URL"))) {
            showToast("暂无溯源信息");
            return;
        }
        super.initData(savedInstanceState);
    }
}
