/*
 * Settings screen: shows the app version, the cache size and the customer hotline, and routes taps
 * on its rows to sub-screens, agreement pages, cache clearing, logout or account cancellation.
 * Agreement rows fetch a URL for a contract key and open it in WebViewActivity under a fixed
 * title. Logout and cancellation each go through a confirm dialog and end in the same local
 * teardown: chat logout, an empty saved user, event 13, removal of third-party logins, then
 * MainActivity. Cancellation does that only after the server accepts it, and the screen is
 * registered with APP only between initView and onDestroy.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.hyphenate.chat.ChatClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.DataCleanManager;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.tv_cache_size)
    TextView tvCacheSize;
    @ViewInject(R.id.tv_version)
    TextView tv_version;
    @ViewInject(R.id.tv_tel)
    TextView tvTel;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with removeActivity in onDestroy, so APP's list holds this screen only while it
        // is alive.
        APP.getContext().addActivity(this);
        setVisibleLeft(true);
        setTopTitle("设置");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String versionName = CustomUtils.getVersionName(this);
        tv_version.setText("v" + versionName);

        // Total size of getCacheDir(), formatted for display; any exception is only printed and
        // leaves the layout's default text.
        try {
            long fileSize = DataCleanManager.getFolderSize(getCacheDir());
            tvCacheSize.setText(DataCleanManager.getFormatSize(fileSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取 客服热线
        if(!TextUtils.isEmpty(APP.getCustomerTel())){
            tvTel.setText("客服热线："+APP.getCustomerTel());
        }
    }

    /**
     * One handler for every listed row, dispatched by view id: set_1 and set_3 open screens
     * directly, set_4 to set_6 ask for confirmation first, layout_zxhgy opens ContrastActivity,
     * and the remaining rows load an agreement by its key.
     */
    @OnClick({R.id.layout_set_1, R.id.layout_set_3, R.id.layout_set_4, R.id.layout_set_5, R.id.layout_set_6,
            R.id.layout_agentConvention, R.id.layout_agentRule,R.id.layout_tradeArgueDeal, R.id.layout_informationRule,
            R.id.layout_tradeOverTime, R.id.layout_userBehavior, R.id.layout_blackboxRule,R.id.layout_withdrawal_rule,
            R.id.layout_zxhgy})
    public void OnClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.layout_set_1:
                it = new Intent(this, AqSettingActivity.class);
                startActivity(it);
                break;
            case R.id.layout_set_3:
                it = new Intent(this, FeedBackActivity.class);
                startActivity(it);
                break;
            case R.id.layout_set_4://清空缓存
                clearCache();
                break;
            case R.id.layout_set_5://退出登录
                exitLogin();
                break;
            case R.id.layout_set_6:
                cancelAccount();
                break;
            case R.id.layout_agentConvention://经纪人公约
                getAgreement("agentConvention", "尊享会平台经纪人公约");
                break;
            case R.id.layout_agentRule://经纪人交易规则
                getAgreement("agentRule", "经纪人交易规则");
                break;
            case R.id.layout_tradeArgueDeal://交易争议处理规范
                getAgreement("tradeArgueDeal", "尊享会平台交易争议处理规范");
                break;
            case R.id.layout_informationRule://信息发布规则
                getAgreement("informationRule", "尊享会平台信息发布规范");
                break;
            case R.id.layout_tradeOverTime://交易超时说明
                getAgreement("tradeOverTime", "尊享会交易超时说明");
                break;
            case R.id.layout_userBehavior://用户行为规则
                getAgreement("userBehavior", "尊享会平台用户行为规范");
                break;
            case R.id.layout_blackboxRule://新品抽签规则
                getAgreement("blackboxRule", "尊享会新品抽签规则说明");
                break;
            case R.id.layout_withdrawal_rule://提现规则
                getAgreement("withdrawal_rule", "经纪人提现流程及规则");
                break;
            case R.id.layout_zxhgy:
                readyGo(ContrastActivity.class);
                break;
        }
    }

    /*获取协议*/
    public void getAgreement(String contract, String title) {
        showProgressDialog();
        // The contract key selects the document, and the reply's data is cast to String and used
        // as the page URL. A network failure only hides the dialog, with no message.
        Api.getAgreement(APP.getToken(), contract, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // A reply that is not ok shows its msg and opens nothing.
                if (!baseEntity.isOk()) {
                    showToast(baseEntity.msg);
                    return;
                }
                Bundle b = new Bundle();
                b.putString("BUNDLE_KEY_TITLE", title);
                b.putString("BUNDLE_KEY_URL", (String) baseEntity.data);
                readyGo(WebViewActivity.class, b);

            }
        });

    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定清空缓存？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after the user confirms; the cache is then measured again so the row
                // shows what remains, with the same exception handling as initData.
                DataCleanManager.deleteFolderFile(getCacheDir().getPath(), true);
                try {
                    long fileSize = DataCleanManager.getFolderSize(getCacheDir());
                    tvCacheSize.setText(DataCleanManager.getFormatSize(fileSize));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    //退出登录
    private void exitLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定退出登录？");
        // The dialog is only a gate; the logout happens entirely in ExitLoginImpl, with no server
        // call.
        builder.setPositiveButton("确定", new ExitLoginImpl());
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    //注销账号
    private void cancelAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定注销账号吗？");
        // Confirming leads to cancelAccountNet, which contacts the server before any local change.
        builder.setPositiveButton("确定", new cancelAccountImpl());
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void cancelAccountNet() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // Without a saved user or token, nothing happens and no message is shown.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        String token = userInfo.getToken();
        Api.cancelAccount(token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply that is not ok shows its msg and leaves the account and this screen as
                // they are.
                hideProgressDialog();

                Log.d("params", "注销登录" + responseString);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (!baseEntity.isOk()) {
                    showToast(baseEntity.msg);
                    return;
                }

                //退出环信
                ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("tagkizi IM退出登录成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        System.out.println("tagkizi IM退出登录失败： " + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });



                // Overwrites the saved user with an empty Login, posts EventCenter 13 so other
                // screens see the logout, clears third-party logins, then opens MainActivity and
                // closes this screen.
                UserService.saveUserInfo(new LoginEntity.Login());
                EventBus.getDefault().post(new EventCenter(13));
                removeAccount();//清空第三方账号保存信息
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                finish();
            }
        });

    }


    /**
     * 退出登录
     */
    private class ExitLoginImpl implements DialogInterface.OnClickListener {
        /**
         * Logs out of the chat client first; its callback only prints the outcome, so a chat
         * failure does not stop the local logout.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            //退出环信
            ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
                @Override
                public void onSuccess() {
                    System.out.println("tagkizi IM退出登录成功");
                }

                @Override
                public void onError(int i, String s) {
                    System.out.println("tagkizi IM退出登录失败： " + s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });


            // Local teardown on confirm, matching the one after a successful cancellation: saved
            // user emptied, event 13 posted, third-party logins removed, MainActivity started and
            // this screen finished.
            UserService.saveUserInfo(new LoginEntity.Login());
            EventBus.getDefault().post(new EventCenter(13));
            removeAccount();//清空第三方账号保存信息
            startActivity(new Intent(SettingActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 注销账号
     */
    private class cancelAccountImpl implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only forwards to cancelAccountNet, so every check and all server handling live
            // there.
            cancelAccountNet();//注销账号操作
        }
    }

    /**
     * 清空第三方账号授权信息
     */
    private void removeAccount() {
        // Each of QQ, WeChat and Sina Weibo is cleared with removeAccount(true) only when it
        // currently holds a valid authorisation; the others are left untouched.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq.isAuthValid()) {
            qq.removeAccount(true);
        }
        Platform wc = ShareSDK.getPlatform(Wechat.NAME);
        if (wc.isAuthValid()) {
            wc.removeAccount(true);
        }
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sina.isAuthValid()) {
            sina.removeAccount(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APP.getContext().removeActivity(this);
    }
}
