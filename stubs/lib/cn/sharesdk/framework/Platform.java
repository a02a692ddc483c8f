/*
 * Stand-in for ShareSDK (not served): a sign-in platform (WeChat, QQ, Weibo) with no account behind it.
 * showUser answers "not signed in" through onError, unless a test has called setUser for this platform;
 * then it fills getDb() with that user's data and calls onComplete with ACTION_USER_INFOR.
 * Callbacks arrive later on the main looper, as after a real round trip.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 1;

    private static final Map<String, HashMap<String, Object>> USERS = new HashMap<>();

    /**
     * For tests only: the user signed in on the platform named name (Wechat.NAME, QQ.NAME, SinaWeibo.NAME),
     * as the keys the callers read from getDb().exportData(): "unionid", "openid", "nickname" (WeChat),
     * "userID" (QQ, Weibo). null signs the platform out again.
     */
    public static synchronized void setUser(String name, HashMap<String, Object> user) {
        if (user == null) {
            USERS.remove(name);
        } else {
            USERS.put(name, user);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.data != null;
    }

    /**
     * The removeCookie flag is ignored in this stub; ShareSDK's removeAccount also clears the
     * platform's web login cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.data = null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** There is no client app to hand off to, so the setting changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        final HashMap<String, Object> user;
        synchronized (Platform.class) {
            user = USERS.get(name);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Exception("not signed in"));
                } else {
                    db.data = new Gson().toJson(user);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(user));
                }
            }
        });
    }
}
