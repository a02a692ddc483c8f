/*
 * Opens an AI shopping-guide page in WebViewActivity, passing the title and address as extras,
 * after optionally pointing the address at another host.
 */
package com.work.app.ztea.utils;

import android.content.Context;
import android.content.Intent;

import com.work.app.ztea.ui.activity.WebViewActivity;

/**
 * AI导购：把地址交给网页页面打开。其主机是设置 ztea.aiguide（运行与测试指向本机）。
 */
public class AiDaogouBrowserHelper {

    public static void open(Context context, String url, String title) {
        String host = System.getProperty("ztea.aiguide");
        if (host != null) {
            // The pattern covers the scheme and everything up to the first "/" or "#", port
            // included, so host must carry its own scheme; path, query and fragment are kept, and
            // an address that does not start with http or https is left unchanged.
            url = url.replaceFirst("^https?://[^/#]+", host);
        }
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("BUNDLE_KEY_TITLE", title)
                .putExtra("BUNDLE_KEY_URL", url));
    }
}
