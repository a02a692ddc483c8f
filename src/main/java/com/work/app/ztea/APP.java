/*
 * Application subclass that starts the app's third-party services and keeps its saved login
 * values. On start it keeps itself in a static field, and when a stored login has a non-empty
 * token it initializes sharing, speech, logging and crash reporting, then asks the server for
 * version data. Static getters and setters read and write preference keys through
 * APP.getInstance(). A set of live activities lets clearActivity finish all of them at once. The
 * static fields mVersion and IM_STATUS are shared with the rest of the app.
 */
package com.work.app.ztea;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.dream.library.base.BaseLibApplication;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbPreferencesUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.videogo.openapi.EZOpenSDK;
import com.vondear.rxtool.RxTool;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.VersionEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;

import cz.msebera.android.httpclient.Header;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class APP extends BaseLibApplication {

    /**
     * Assigned in onCreate, so getContext returns null until the application object has been
     * created.
     */
    private static APP INSTANCE;

    public static final String WXAppId = "YOUR_WX_APP_ID";

    public static final String TOKEN_KEY = "user_token";
    public static final String TOKEN_KEY_YS = "ys_token";
    public static final String CUSTOMER_TEL = "customerTel";
    public static final String USER_NAME = "USER_NAME";
    public static final String PASS_WORD = "PASS_WORD";

    //    IM连接状态
    public static String IM_STATUS = "";

    /**
     * Filled only by a successful isUpdata response that carries data, right before event 25 is
     * posted; until then it stays null.
     */
    public static VersionEntity.Version mVersion;
    /**
     * Created lazily on the first addActivity. Being a HashSet, adding the same activity twice
     * keeps one entry, and each entry stays referenced until it is removed or cleared.
     */
    private Set<Activity> mActivities;

    public static synchronized APP getContext() {
        return INSTANCE;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate and any SDK start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getContext returns this object to the code that runs later
        // in this method.
        INSTANCE = this;
        LoginEntity.Login login = UserService.getUserInfo();
        // With no stored login, or an empty token, no SDK set-up and no update check happen here.
        if (login != null && !TextUtils.isEmpty(login.getToken())) {
            setInitOperation();
        }
    }

    /**
     * Not called from onCreate. SDK logging and P2P are switched off before initLib is called.
     */
    public void setInitEZOpenSDK() {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(this, "YOUR_EZ_APP_KEY");
    }

    /***
     * 初始化语音转换、shareSDK、工具类、log调试、bugly 等
     */
    public void setInitOperation() {
//        分享
        MobSDK.init(this);

        RxTool.init(this);

//       讯飞语音
        StringBuffer param = new StringBuffer();
        // The speech SDK reads its settings as a "key=value" string, so the app id is passed as
        // "appid=...".
        param.append("appid=" + "YOUR_IFLYTEK_APP_ID");
        SpeechUtility.createUtility(this, param.toString());

//        打印
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("HttpLogger")
                .build();
        // Adds a log adapter whose output carries the tag "HttpLogger".
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

//        bugly注意，建议在测试阶段建议设置成true，发布时设置为false。
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        //        判断更新
        isUpdata();

    }

    /**
     * If the first ChatClient init returns false, the method stops and the UI provider and
     * connection listener are never set up. The listener only prints connection and disconnection
     * events with their error code.
     */
    public void initChat() {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_CHAT_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");

        // Kit初始化
        boolean b = ChatClient.getInstance().init(this, options);
        if (!b) {
            return;
        }
        UIProvider.getInstance().init(this);
        ChatClient.getInstance().init(this, new ChatClient.Options().setConsoleLog(true));
        ChatClient.getInstance().addConnectionListener(new ChatClient.ConnectionListener() {
            @Override
            public void onConnected() {
                System.out.println("tagkizi 连接到服务器");
            }

            @Override
            public void onDisconnected(int error) {
                System.out.println("tagkizi 连接到服务器失败： " + error);
            }
        });
    }

    /**
     * Logs in to the chat service with the mobile number as both arguments. An empty number
     * returns without a request.
     */
    public void LoginChat(String mobile) {
        System.out.println("tagkizi LoginChat mobile: " + mobile);
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // The empty check above has already returned, so both ternaries always pass the mobile
        // value itself.
        ChatClient.getInstance().login(TextUtils.isEmpty(mobile) ? "" : mobile, TextUtils.isEmpty(mobile) ? "" : mobile, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                System.out.println("tagkizi IM登录成功");
                // Login success and login error both reset IM_STATUS to an empty string.
                APP.IM_STATUS = "";
            }

            @Override
            public void onError(int i, String s) {
                System.out.println("tagkizi IM登录失败： " + s);
                APP.IM_STATUS = "";

            }

            @Override
            public void onProgress(int i, String s) {
                System.out.println("tagkizi IM： " + s);
            }
        });
    }

    /**
     * @desc 保存客服电话
     */
    public static void setCustomerTel(String customerTel) {
        // Each getter and setter pair below reads and writes one preference key named by the
        // constants above.
        AbPreferencesUtils.putString(APP.getInstance(), CUSTOMER_TEL, customerTel);
    }

    /**
     * @desc 取客服电话
     */
    public static String getCustomerTel() {
        return AbPreferencesUtils.getString(APP.getInstance(), CUSTOMER_TEL);
    }

    /**
     * 保存token（app）
     */
    public static void setToken(String token) {
        AbPreferencesUtils.putString(APP.getInstance(), TOKEN_KEY, token);
    }

    /**
     * 取去token（app）
     */
    public static String getToken() {
        return AbPreferencesUtils.getString(APP.getInstance(), TOKEN_KEY);
    }

    /**
     * 保存ys token
     */
    public static void setTokenYS(String token) {
        AbPreferencesUtils.putString(APP.getInstance(), TOKEN_KEY_YS, token);
    }

    /**
     * 取ys token
     */
    public static String getTokenYS() {
        return AbPreferencesUtils.getString(APP.getInstance(), TOKEN_KEY_YS);
    }


    /**
     * 保存用户名（）
     */
    public static void setUserName(String userName) {
        AbPreferencesUtils.putString(APP.getInstance(), USER_NAME, userName);
    }

    /**
     * 取用户名
     */
    public static String getUserName() {
        return AbPreferencesUtils.getString(APP.getInstance(), USER_NAME);
    }

    /**
     * 保存密码（）
     */
    public static void setPassWord(String passWord) {
        AbPreferencesUtils.putString(APP.getInstance(), PASS_WORD, passWord);
    }

    /**
     * 取密码
     */
    public static String getPassWord() {
        return AbPreferencesUtils.getString(APP.getInstance(), PASS_WORD);
    }

    public static void logout() {
        // Removes only the app token. User name, password, YS token and customer phone stay
        // stored.
        AbPreferencesUtils.remove(APP.getInstance(), TOKEN_KEY);
    }

    /**
     * @desc 修改密码后，清空密码、用户名、Token
     */
    public static void editpwd() {
        // Removes user name, password and app token together. The YS token and customer phone are
        // kept.
        AbPreferencesUtils.remove(APP.getInstance(), USER_NAME, PASS_WORD, TOKEN_KEY);
    }

    public void isUpdata() {
        // Sends the current version name through Api.register, and any failure is ignored.
        Api.register(AbAppUtils.getVersionName(this), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "version = " + responseString);
                VersionEntity versionEntity = AbGsonUtil.json2Bean(responseString, VersionEntity.class);
                // A reply that is not a successful entity with data leaves mVersion unchanged and
                // posts no event.
                if (versionEntity != null && versionEntity.isOk() && versionEntity.data != null) {
                    mVersion = versionEntity.data;
                    EventBus.getDefault().post(new EventCenter(25));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });

    }


    // ==================== activity添加============= //

    public void addActivity(Activity act) {
        if (mActivities == null) {
            mActivities = new HashSet<>();
        }
        mActivities.add(act);
    }

    public void removeActivity(Activity act) {
        if (mActivities != null) {
            mActivities.remove(act);
        }
    }

    public void clearActivity() {
        if (mActivities != null) {
            for (Activity act : mActivities) {
                // Every tracked activity is finished first, and then the set is emptied.
                act.finish();
            }
            mActivities.clear();
        }
    }
}
