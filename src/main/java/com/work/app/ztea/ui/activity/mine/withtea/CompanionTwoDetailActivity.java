/*
 * Shows the customer detail screen with a back button and a fixed title; initData loads nothing,
 * so only the static layout appears.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

public class CompanionTwoDetailActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_companion_two_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("客户详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
