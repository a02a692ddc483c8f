/*
 * Feedback screen: the tv_commit click checks the text and sends it with the saved user's token.
 * The screen closes when the server accepts it. A progress dialog covers the request and is hidden
 * in both callbacks.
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
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 意见反馈: sends the text to the server.
 */
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("意见反馈");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.tv_commit})
    public void OnClick(View v) {
        // The text is trimmed, so input of only spaces counts as empty.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The field's hint doubles as the prompt for empty input.
            showToast(et_content.getHint().toString());
            return;
        }
        showProgressDialog();
        Api.feedBack(UserService.getUserInfo().getToken(), content, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Hidden first on every path, so the progress dialog never outlives the request.
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "feedBack = " + responseString);
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // The server's msg is shown whether or not the reply is ok. Only an ok reply
                // closes the screen, so a rejected text stays in the field for another try.
                showToast(entity.msg);
                if (entity.isOk()) {
                    finish();
                }
            }
        });
    }
}
