/*
 * Hosts SubscribeFragment, created with argument 0, in fl_content under the 认购 title.
 */
package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.shop.SubscribeFragment;

/**
 * 认购: the subscription goods (SubscribeFragment).
 */
public class SubscribeActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_host;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("认购");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment, because after a restore the fragment manager
        // brings back the one already added. Adding it again would stack a second copy.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fl_content, SubscribeFragment.newInstance(0)).commitAllowingStateLoss();
    }
}
