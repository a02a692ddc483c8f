/*
 * Shows the authorization certificate screen: a back button, the title "授权证书" and the
 * activity_authorize_search layout, with no data loaded in code.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

public class AuthorizeSearchActivity extends BaseActivity {
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("授权证书");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_authorize_search;
    }
}
