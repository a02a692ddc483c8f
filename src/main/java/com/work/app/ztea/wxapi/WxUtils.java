/*
 * Opens the ShareSDK one-key share screen for WeChat with a title, text, image and link, and
 * reports the outcome. Success posts EventCenter(31) on the default EventBus, failure shows a
 * toast and cancel only logs. Both getInstance methods return a new object and do not use their
 * arguments. The overload with path forwards to the five-argument showShare without it.
 */
package com.work.app.ztea.wxapi;

import android.app.Activity;
import android.util.Log;

import com.dream.library.eventbus.EventCenter;
import com.work.app.ztea.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 微信分享. A finished share posts event 31 (NewProductsActivity then reports it for points).
 */
public class WxUtils {

    public static WxUtils getInstance(Activity activity) {
        return new WxUtils();
    }

    /**
     * shareType 3 is the mini-program card; OnekeyShare here takes no card path, so it shares as a web page.
     */
    public static WxUtils getInstance(Activity activity, int shareType) {
        return new WxUtils();
    }

    public void showShare(Activity activity, String image, String url, String title, String content) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(content);
        oks.setImageUrl(image);
        oks.setUrl(url);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only completion posts the event, so a failed or cancelled share triggers nothing
                // further.
                EventBus.getDefault().post(new EventCenter(31));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Uses the context-free toast, since the callback holds no Context.
                ToastUtils.showMessage("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("params", "取消分享");
            }
        });
        // Sets the target to Wechat.NAME instead of offering a choice of platforms.
        oks.setPlatform(Wechat.NAME);
        oks.show(activity);
    }

    /** path is the mini-program page of the card (see getInstance(Activity, int)). */
    public void showShare(Activity activity, String image, String url, String title, String content, String path) {
        // path is not passed on; the share goes out as the web page built from url.
        showShare(activity, image, url, title, content);
    }
}
