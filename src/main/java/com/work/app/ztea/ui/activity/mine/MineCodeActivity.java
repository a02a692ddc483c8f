/*
 * Fetches the user's invite code with the saved token. Its text goes into tv_content and its
 * image, loaded by Glide, into iv_code. A progress dialog covers the request and is hidden on
 * success and failure alike.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的邀请码：the user's own invite QR code
 */
public class MineCodeActivity extends BaseActivity {

    @ViewInject(R.id.iv_code)
    ImageView iv_code;

    @ViewInject(R.id.tv_content)
    TextView tv_content;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mine_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的邀请码");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgressDialog();
        Api.myQrCode(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // Network errors are handed to Utils.gotoAction with this screen's context.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                QrCodeEntity entity = AbGsonUtil.json2Bean(responseString, QrCodeEntity.class);
                // Content is shown only for a parsed, ok reply that has data. A parsed reply that
                // fails this test shows its msg instead, and an unparsable reply shows nothing.
                if (entity != null && entity.isOk() && entity.data != null) {
                    tv_content.setText(entity.data.getContent());
                    // Glide loads the image asynchronously, bound to mContext, so the picture may
                    // appear after the text.
                    Glide.with(mContext).load(entity.data.getImage()).into(iv_code);
                } else if (entity != null) {
                    showToast(entity.msg);
                }
            }
        });
    }
}
