/*
 * Reads and writes the saved login, promotion times and image, the cached home page and the search
 * history in one private SharedPreferences file. Objects are stored as JSON strings through one
 * shared Gson. Every call opens the file through the application instance, and every write uses
 * apply(): it returns before the data reaches disk, but later reads in the same process already
 * see the new value.
 */
package com.work.app.ztea.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dream.library.base.BaseLibApplication;
import com.google.gson.Gson;
import com.work.app.ztea.APP;
import com.work.app.ztea.entity.HomeGoodsNewEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.SearchListEntity;

/**
 * The saved user and a few flags, as JSON and values in one preferences file.
 */
public class UserService {
    private static final String PREFS = "user_service";
    private static final String KEY_USER = "user_info";
    private static final String KEY_ACTION_START = "action_time_start";
    private static final String KEY_ACTION_END = "action_time_end";
    private static final String KEY_ACTION_IMAGE = "action_huobao_image";
    private static final String KEY_ACTION_DATA = "action_data";
    private static final String KEY_HISTORY_SEARCH = "history_search";
    /**
     * Gson is thread-safe, so this one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return BaseLibApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never null: a logged-out user is a Login with an empty token. */
    public static LoginEntity.Login getUserInfo() {
        // With no saved user, the default "{}" parses to a Login whose fields are all unset.
        LoginEntity.Login login = GSON.fromJson(prefs().getString(KEY_USER, "{}"), LoginEntity.Login.class);
        // fromJson gives null for a stored empty string, and a new Login covers that case.
        return login != null ? login : new LoginEntity.Login();
    }

    public static void saveUserInfo(LoginEntity.Login login) {
        // login must not be null, because its token is read right after saving.
        prefs().edit().putString(KEY_USER, GSON.toJson(login)).apply();
        // APP.getToken() reads the token from here
        APP.setToken(login.getToken());
    }

    /**
     * key is any flag name chosen by the caller; it shares this file with the keys above.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void saveActionTimeStart(String start) {
        prefs().edit().putString(KEY_ACTION_START, start).apply();
    }

    public static void saveActionTimeEnd(String end) {
        prefs().edit().putString(KEY_ACTION_END, end).apply();
    }

    public static void saveActionHuoBaoImageStr(String image) {
        prefs().edit().putString(KEY_ACTION_IMAGE, image).apply();
    }

    public static String getActionHuoBaoImageStr() {
        // Gives an empty string, never null, when no image has been saved.
        return prefs().getString(KEY_ACTION_IMAGE, "");
    }

    /** Caches the first home page. */
    public static void saveActionData(HomeGoodsNewEntity entity) {
        prefs().edit().putString(KEY_ACTION_DATA, GSON.toJson(entity)).apply();
    }

    /** The cached home page, null when none. */
    public static HomeGoodsNewEntity getActionData() {
        // With nothing stored, the default null is passed to fromJson, which returns null for it.
        return GSON.fromJson(prefs().getString(KEY_ACTION_DATA, null), HomeGoodsNewEntity.class);
    }

    public static void saveHistorySearch(SearchListEntity.Search history) {
        // Overwrites any earlier value; only one Search object is kept.
        prefs().edit().putString(KEY_HISTORY_SEARCH, GSON.toJson(history)).apply();
    }

    /** The saved search history, null when none. */
    public static SearchListEntity.Search getHistorySearch() {
        return GSON.fromJson(prefs().getString(KEY_HISTORY_SEARCH, null), SearchListEntity.Search.class);
    }
}
