/*
 * open starts the web score screen with title and URL extras, and the tests check what the WebView
 * is told to load. A non-empty URL is loaded as given, with the title shown in the header. An
 * empty URL leads to no load at all and a toast instead.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewScoreActivityTest {

    /**
     * The extra keys must match the ones the activity reads, or the title and URL come through
     * empty.
     */
    private static WebViewScoreActivity open(String url) {
        return Robolectric.buildActivity(WebViewScoreActivity.class, new Intent()
                .putExtra("BUNDLE_KEY_TITLE", "溯源信息").putExtra("BUNDLE_KEY_URL", url)).setup().get();
    }

    @Test
    public void showTheTracePage() {
        WebViewScoreActivity activity = open("http://127.0.0.1/trace/1201.html");
        assertEquals("溯源信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // getLastLoadedUrl records the last loadUrl call without any network access.
        assertEquals("http://127.0.0.1/trace/1201.html", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void lotWithoutTracePage() {
        WebViewScoreActivity activity = open("");
        // Null means loadUrl was never called for the empty URL.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("暂无溯源信息", ShadowToast.getTextOfLatestToast());
    }
}
