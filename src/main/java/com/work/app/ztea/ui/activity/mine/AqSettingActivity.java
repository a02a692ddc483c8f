/*
 * Account and security screen whose one row, layout_yue_pwd, opens YuEEditPwdActivity; nothing is
 * loaded.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

/**
 * 账户与安全: the balance password (YuEEditPwdActivity).
 */
public class AqSettingActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_aq_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("账户与安全");
    }

    /**
     * Nothing to load; the screen is static.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Bound to layout_yue_pwd only, so the clicked view need not be checked.
     */
    @OnClick({R.id.layout_yue_pwd})
    public void OnClick(View v) {
        readyGo(YuEEditPwdActivity.class);
    }
}
