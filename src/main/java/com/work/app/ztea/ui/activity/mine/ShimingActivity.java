/*
 * Real-name check: the tv_ok click validates the name and ID card fields, then shiming sends them
 * with the saved user's token. Only an ok reply changes anything locally: the same user object
 * gets both values, is saved back through UserService, event 24 is posted, and the screen closes.
 * A refused reply shows the server msg and keeps the entered values for another try.
 */
package com.work.app.ztea.ui.activity.mine;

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
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * 实名认证: sends the real name and ID card; on success the saved user keeps both, so the screens that read
 * getName()/getIdcard() see them, and event 24 tells the others, as ResellActivity does.
 */
public class ShimingActivity extends BaseActivity {

    @ViewInject(R.id.etName)
    EditText etName;
    @ViewInject(R.id.etIdCard)
    EditText etIdCard;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shiming;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("实名认证");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.tv_ok})
    public void OnClick(View view) {
        // Only tv_ok is bound, so the switch has one case.
        switch (view.getId()) {
            case R.id.tv_ok:
                final String realName = etName.getText().toString().trim();
                final String idCard = etIdCard.getText().toString().trim();
                // The name is checked before the ID card, so when both are empty only the name's
                // hint is shown.
                if (TextUtils.isEmpty(realName)) {
                    showToast(etName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showToast(etIdCard.getHint().toString());
                    return;
                }
                shiming(idCard, realName);
                break;
        }
    }

    /**
     * The arguments are final because the callback reads them after the request returns.
     */
    private void shiming(final String idCard, final String realName) {
        // The user is read before the request, so its token can be sent and the same object can be
        // updated in the success branch.
        final LoginEntity.Login user = UserService.getUserInfo();
        showProgressDialog();
        Api.shiming(user.getToken(), idCard, realName, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The progress dialog is hidden first on both paths, so it never outlives the
                // request.
                hideProgressDialog();
                Log.i("params", "实名认证" + responseString);
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (entity.isOk()) {
                    // The user is saved before the event is posted, so listeners of event 24 that
                    // read the user find the new name and ID card.
                    user.setName(realName);
                    user.setIdcard(idCard);
                    UserService.saveUserInfo(user);
                    showToast("实名认证成功");
                    EventBus.getDefault().post(new EventCenter(24));
                    finish();
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }
}
