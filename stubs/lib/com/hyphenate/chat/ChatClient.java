/*
 * Stand-in for the Hyphenate customer-service chat client (not served): there is no chat server. init succeeds once
 * an app key has been given; login succeeds for a non-empty user and password after init; logout always succeeds.
 * No connection events are ever reported.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private String appkey;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        if (!TextUtils.isEmpty(options.appkey)) {
            appkey = options.appkey;
        }
        return context != null && !TextUtils.isEmpty(appkey);
    }

    public void addConnectionListener(ConnectionListener l) {
    }

    /**
     * Here the callback runs at once on the calling thread with no password check, unlike the
     * Hyphenate SDK, which logs in over the network and calls back later.
     */
    public void login(String user, String password, Callback cb) {
        if (TextUtils.isEmpty(appkey)) {
            cb.onError(1, "not initialized");
        } else if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            cb.onError(2, "empty user or password");
        } else {
            cb.onSuccess();
        }
    }

    public void logout(boolean unbindToken, Callback cb) {
        cb.onSuccess();
    }

    public static class Options {
        String appkey;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            return this;
        }

        public Options setConsoleLog(boolean consoleLog) {
            return this;
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int errorCode);
    }
}
