/*
 * Runs the launch screen. After a 2-second delay it fetches an ad image, shows it with a skip
 * countdown, and then leaves for the main screen or a new-product page. When the activity starts
 * as task root, initData schedules message 1001 on mHandler. The handler calls splash(), whose
 * result either starts the countdown (message 1002) or calls stcActivity() straight away.
 * Meanwhile each onResume calls getActionTime(), which sets isActionTime. stcActivity reads that
 * flag when it routes, so routing depends on whether that response has arrived. On the first
 * launch, stcActivity shows a user-rights overlay that must be accepted before any navigation.
 */
package com.work.app.ztea.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.ActionTimeEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.NewProductsEntity;
import com.work.app.ztea.entity.RegisterServerEntity;
import com.work.app.ztea.entity.SplashEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsDrawActivity;
import com.work.app.ztea.utils.SharedPreferencesUtil;
import com.work.app.ztea.utils.TimeTools;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页
 *
 */
public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.iv_splash)
    ImageView iv_splash;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    private SharedPreferencesUtil sharedPreferences;

    /**
     * Drives the launch timeline on the thread that creates the activity. What 1001 starts the ad
     * request. What 1002 is one countdown tick, with the remaining seconds in arg1.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1001:
                    splash();
                    break;

                case 1002:
                    // Worked trace: setTime sends arg1 = 3, so the label shows 3, 2, 1, 0, each
                    // one second apart. The tick that shows 0 decrements to -1 and calls
                    // stcActivity. That is about three seconds after the first tick.
                    int time = msg.arg1;
                    tv_time.setText("跳过 " + time);
                    time--;
                    if (time < 0)
                    {
                        stcActivity();
                    } else
                    {
                        // Each tick posts the next one itself, so the countdown continues until it
                        // reaches below zero or onDestroy removes the pending messages.
                        Message message = obtainMessage();
                        message.what = 1002;
                        message.arg1 = time;
                        sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    @OnClick({2131298374, 2131298366, 2131298367, 2131298368, 2131297031})
    public void OnClick(View view)
    {
        // Only the skip label has a case, so a click on any other view bound here does nothing.
        switch (view.getId())
        {
            case R.id.tv_time:
                stcActivity();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If this activity is not the root of its task and was started through the launcher
        // category, it closes immediately without scheduling anything.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish();
                return;
            }
        } else {
            // The 2-second delay gives the launch screen a minimum display time before the ad
            // request starts.
            mHandler.sendEmptyMessageDelayed(1001, 2000);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActionTime();
    }

    /**
     * Starts the countdown at 3 by sending the first tick immediately rather than with a delay.
     */
    private void setTime()
    {
        Message message = mHandler.obtainMessage();
        message.what = 1002;
        message.arg1 = 3;
        message.sendToTarget();
    }

    private void splash()
    {
        Api.splash(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // A network failure skips the ad and goes straight to routing.
                stcActivity();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                Log.i("params", "广告页" + responseString);
                SplashEntity entity = AbGsonUtil.json2Bean(responseString, SplashEntity.class);
                // If the response does not parse, is not ok, or has an empty data list, routing
                // happens at once. Otherwise only the first entry's image is shown, and the
                // countdown decides when routing happens.
                if (entity != null && entity.isOk()) {
                   if(entity.data.size()==0){
                       stcActivity();
                   }else {
                       Glide.with((Context) mContext).load(entity.data.get(0).getImage()).into(iv_splash);

                       tv_time.setVisibility(View.VISIBLE);
                       setTime();
                   }
                } else {
                    stcActivity();
                }

            }
        });
    }

    /**
     * Set by the getActionTime response and read by stcActivity and its agree listener. It stays
     * false until a valid response with both times arrives.
     */
    private boolean isActionTime = false;

    private void stcActivity() {
        // The first-launch flag defaults to true, so the consent overlay shows until the agree
        // button stores false.
        final SharedPreferences sharedPreferences = getSharedPreferences("user_rights", MODE_PRIVATE);
        boolean first2App = sharedPreferences.getBoolean("first2App", true);
        if (first2App) {
            final View viewUserRights = findViewById(R.id.view_user_rights);
            viewUserRights.setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.text_tip2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip text opens the user agreement fetched with type "1", and the overlay
                    // stays in place.
                    getRegisterServer("1");
                }
            });
            View.OnClickListener agree = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement is saved before navigating, so later launches skip the
                    // overlay.
                    sharedPreferences.edit().putBoolean("first2App", false).apply();

                    if (isActionTime) {
                        getNewProducts();
                    } else {
                        Api.openType=0;
                        readyGo(MainActivity.class);
                        finish();
                    }
                }
            };
            View.OnClickListener refuse = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing closes the activity and ends the whole process.
                    finish();
                    System.exit(0);
                }
            };
            View btnRefuse = viewUserRights.findViewById(R.id.btn_refuse);
            View btnAgree = viewUserRights.findViewById(R.id.btn_agree);
            btnRefuse.setOnClickListener(refuse);
            btnAgree.setOnClickListener(agree);
        } else {
            // Same routing as the agree path: the new-product flow during an active campaign,
            // otherwise the main screen.
            if (isActionTime) {
                getNewProducts();
            } else {
                Api.openType=0;
                readyGo(MainActivity.class);
                finish();
            }
        }


    }


    private void getNewProducts() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        //需要登录
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            Api.getNewProducts(userInfo.getToken(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("新品抽签===1", s);

                    NewProductsEntity entity = AbGsonUtil.json2Bean(s, NewProductsEntity.class);

                    // A jump_type of 1 opens the draw page with the product id. Any other non-null
                    // jump_type opens the product page and resets Api.openType1. An unparsable or
                    // incomplete response still opens the draw page, but with an empty id.
                    if (entity != null && entity.isOk() && entity.getData() != null && entity.getData().getJump_type() != null) {
                        Api.openType = 1;
                        if (entity.getData().getJump_type() == 1) {
                            startAct(NewProductsDrawActivity.class, entity.getData().getId());
                            finish();
                        } else {
                            Api.openType1 = 0;
                            startAct(NewProductsActivity.class, entity.getData().getId());
                            finish();
                        }
                    } else {
                        startAct(NewProductsDrawActivity.class, "");
                        finish();
                    }

                }
            });
        } else {
            Api.openType=0;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }

    }

    private void getActionTime() {
        Api.getActionTime(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                hideProgressDialog();
                Utils.gotoAction(arg3, SplashActivity.this.mContext);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Log.i("SplashActivity", "活动时间" + arg2);
                hideProgressDialog();
                ActionTimeEntity entity = AbGsonUtil.json2Bean(arg2, ActionTimeEntity.class);
                // The start and end are stored, and the flag is computed, only when both times are
                // non-empty. Otherwise isActionTime and the saved values stay as they were.
                if (entity != null && entity.data != null && !TextUtils.isEmpty(entity.data.getActivity_start())
                        && !TextUtils.isEmpty(entity.data.getActivity_end())) {
                    UserService.saveActionTimeStart(entity.data.getActivity_start());
                    UserService.saveActionTimeEnd(entity.data.getActivity_end());
                    UserService.saveActionHuoBaoImageStr(entity.data.getImage());

                    // isActionTime becomes true only when both comparisons return a negative
                    // value: start against the current time, and the current time against end.
                    if ((TimeTools.timeCompare(entity.data.getActivity_start(), AbDateUtils.getCurrentDataYMDHMS()) < 0)
                            && (TimeTools.timeCompare(AbDateUtils.getCurrentDataYMDHMS(), entity.data.getActivity_end()) < 0)
                            ) {
                        isActionTime = true;
                    } else {
                        isActionTime = false;
                    }
                    // Persists the computed flag under "action_time", so it is also available
                    // outside this activity.
                    UserService.saveBoolean("action_time", isActionTime);

                }
            }

        });


    }


    private void getRegisterServer(String type) {
        Api.getRegisterSite(type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                hideProgressDialog();
                Utils.gotoAction(arg3, SplashActivity.this.mContext);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Log.i("params", "用户协议" + arg2);
                hideProgressDialog();
                RegisterServerEntity entity = AbGsonUtil.json2Bean(arg2, RegisterServerEntity.class);
                // A missing entity or missing data is ignored without feedback. Only a parsed but
                // failed response shows its message as a toast.
                if (entity == null) {
                    return;
                }
                if (entity.isOk()) {
                    RegisterServerEntity.Server data = entity.data;
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // WebViewActivity receives the agreement's title and link under these bundle
                    // keys.
                    bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                    bundle.putString("BUNDLE_KEY_URL", data.getLink());
                    readyGo(WebViewActivity.class, bundle);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops a queued 1001 or 1002 from running splash() or
        // stcActivity() after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
