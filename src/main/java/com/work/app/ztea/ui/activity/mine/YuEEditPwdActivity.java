/*
 * Sets the user's balance payment password. Tapping iv_save runs editPwd, which checks the two
 * new-password fields locally and sends them with the stored token. If the server reports success,
 * the new password is written into the cached user info and saved, and the screen closes.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 设置支付密码
 */
public class YuEEditPwdActivity extends BaseActivity {


    @ViewInject(R.id.yue_old_pwd)
    EditText et_old_pwd;
    @ViewInject(R.id.yue_new_pwd)
    EditText et_new_pwd;
    @ViewInject(R.id.yue_new_pwd_again)
    EditText et_new_pwd_again;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("设置余额密码");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.iv_save})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                editPwd();
                break;
        }
    }

    private void editPwd() {
        // Both inputs are trimmed, so an input of only spaces counts as empty and surrounding
        // spaces are dropped before comparing and sending.
        final String new_pwd = et_new_pwd.getText().toString().trim();
        final String new_pwd_again = et_new_pwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(new_pwd)) {
            // The field's own hint text is used as the prompt for an empty new password.
            showToast(et_new_pwd.getHint().toString().trim());
            return;
        }
        if (TextUtils.isEmpty(new_pwd_again)) {
            showToast("请确认密码");
            return;
        }
        // The comparison is exact and case-sensitive after trimming; for example "1234" and "
        // 1234" pass, but "1234" and "1235" stop here.
        if (!TextUtils.equals(new_pwd, new_pwd_again)) {
            showToast("新密码输入不一致");
            return;
        }


        // The request sends the token, an empty string, and both new values. The local checks
        // above must all pass before any request is made.
        Api.setYuEeditpwd(UserService.getUserInfo().getToken(), "", new_pwd, new_pwd_again, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "feedBack = " + response);
                BaseEntity entity = AbGsonUtil.json2Bean(response, BaseEntity.class);
                if (entity.isOk()) {
                    // The cached user record gets the new trade password and is saved back, so
                    // later reads from UserService see it without another login.
                    LoginEntity.Login userInfo = UserService.getUserInfo();
                    userInfo.setTrade_password(new_pwd_again);
                    UserService.saveUserInfo(userInfo);
                    showToast(entity.msg);
                    finish();
                } else {
                    // On a rejected reply the screen stays open with the entered values, and only
                    // the server message is shown.
                    showToast(entity.msg);
                }
            }
        });
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_yueedit_pwd;
    }
}
