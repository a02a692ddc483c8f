/*
 * Loads the signed-in user's registered bank account details from the server and shows them in
 * read-only text fields. initView sets the title. initData takes the token from the user saved by
 * UserService and calls Api.showAccount with it under a progress dialog. On success it copies
 * fields of the response's biz content into the TextViews bound by @ViewInject. Failures go to
 * Utils.gotoAction, and an empty or incomplete response leaves the fields as the layout defines
 * them.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.ShowAccountEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ShopRegisterActivity extends BaseActivity {

    @ViewInject(R.id.accountNameTv)
    TextView accountNameTv;
    @ViewInject(R.id.bankNameTv)
    TextView bankNameTv;
    @ViewInject(R.id.provinceTv)
    TextView provinceTv;
    @ViewInject(R.id.cityTv)
    TextView cityTv;
    @ViewInject(R.id.companyTv)
    TextView companyTv;
    @ViewInject(R.id.bankNumberTv)
    TextView bankNumberTv;
    @ViewInject(R.id.phoneTv)
    TextView phoneTv;
    @ViewInject(R.id.typeTv)
    TextView typeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond BaseActivity's own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("注册");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The token of the stored login authorizes the account request.
        LoginEntity.Login uerInfo = UserService.getUserInfo();
        showProgressDialog();
        Api.showAccount(uerInfo.getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Writes the raw response body to standard output.
                System.out.println("Register: " + s);
                hideProgressDialog();
                ShowAccountEntity loginEntity = AbGsonUtil.json2Bean(s, ShowAccountEntity.class);
                // Returns early on any missing level (unparsed body, no data, or no biz content),
                // leaving every field unchanged.
                if (loginEntity == null || loginEntity.data == null
                        || loginEntity.data.getResponse_biz_content() == null) {
                    return;
                }
                // typeTv is always cleared on a complete response, whatever the response holds.
                typeTv.setText("");
                accountNameTv.setText(loginEntity.data.getResponse_biz_content().getAccountName());
                bankNameTv.setText(loginEntity.data.getResponse_biz_content().getAccountBankNm());
                provinceTv.setText(loginEntity.data.getResponse_biz_content().getProvince());
                cityTv.setText(loginEntity.data.getResponse_biz_content().getCity());
                // companyTv takes getAccountBankName, while bankNameTv above takes
                // getAccountBankNm; the two getters are distinct.
                companyTv.setText(loginEntity.data.getResponse_biz_content().getAccountBankName());
                bankNumberTv.setText(loginEntity.data.getResponse_biz_content().getAccountNo());
                phoneTv.setText(loginEntity.data.getResponse_biz_content().getAccountMobile());
            }
        });
    }
}
