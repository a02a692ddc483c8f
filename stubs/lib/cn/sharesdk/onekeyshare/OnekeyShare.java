/* Stand-in for ShareSDK's OnekeyShare (not served): show() posts nothing anywhere and reports onComplete on the main looper. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private static final int ACTION_SHARE = 2;

    private PlatformActionListener callback;
    private String platform;

    /**
     * Empty here; in OnekeyShare it makes sign-in use the web page instead of the client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    // Nothing is posted, so the content is not kept.
    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener l) {
        callback = l;
    }

    public void setPlatform(String platformName) {
        platform = platformName;
    }

    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(ShareSDK.getPlatform(platform), ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
