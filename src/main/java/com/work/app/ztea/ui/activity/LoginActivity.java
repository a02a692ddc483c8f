/*
 * Checks that the account and password were typed, then logs in with them. On success it stores
 * the user, sets APP.IM_STATUS for MainActivity's chat login, posts a bus event, returns to
 * MainActivity and closes itself. A rejected login shows the server's message and keeps the screen
 * open.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 密码登录: account and password; ends in MainActivity like the other logins. "type" as CodeLoginNewActivity's.
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_username)
    EditText et_username;
    @ViewInject(R.id.et_password)
    EditText et_password;
    /**
     * Holds the caller's "type", which is 0 when none is passed; only 2 changes the event posted
     * after login.
     */
    private int typeIn = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("密码登录");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        typeIn = getIntent().getIntExtra("type", 0);
    }

    @OnClick({R.id.tv_login})
    public void OnClick(View v) {
        String userName = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            // The field's hint doubles as the message that tells what is missing.
            showToast(et_username.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(et_password.getHint().toString());
            return;
        }
        login(userName, password);
    }

    private void login(String userName, String password) {
        showProgressDialog();
        Api.loginForPwd(userName, password, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // Network failures go to Utils.gotoAction with the throwable, and the form stays
                // filled.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "登录数据" + responseString);
                hideProgressDialog();
                LoginEntity loginEntity = AbGsonUtil.json2Bean(responseString, LoginEntity.class);
                if (loginEntity.isOk()) {
                    APP.getContext().setInitOperation();
                    // The user info is saved before the event is posted and MainActivity starts,
                    // so both see the new user; for example, MainActivity's chat login reads the
                    // saved mobile.
                    UserService.saveUserInfo(loginEntity.data);
                    // Is_IM "0" gives "REGISTER" and any other value gives "LOGIN". Either value
                    // is non-empty, so MainActivity's next initData logs in to chat.
                    APP.IM_STATUS = "0".equals(loginEntity.data.getIs_IM()) ? "REGISTER" : "LOGIN";
                    // Type 2 posts 99, which MainActivity turns into the home tab; any other type
                    // posts 24.
                    EventBus.getDefault().post(new EventCenter(typeIn == 2 ? 99 : 24));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // CLEAR_TOP closes the screens above an existing MainActivity instead of
                    // stacking a new one on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(loginEntity.msg);
                }
            }
        });
    }
}
