package com.work.app.ztea.utils;

import android.content.Context;
import android.content.Intent;

import com.work.app.ztea.ui.activity.WebViewActivity;

/**
 * AI导购：把地址交给网页页面打开。
 */
public class AiDaogouBrowserHelper {

    public static void open(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("BUNDLE_KEY_TITLE", title)
                .putExtra("BUNDLE_KEY_URL", url));
    }
}
