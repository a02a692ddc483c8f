/*
 * Hosts MineShopFragment in fl_content under the 我的店铺 title, using the same activity_shop_host
 * layout as the other single-fragment screens.
 */
package com.work.app.ztea.ui.activity.shop;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.shop.MineShopFragment;

/**
 * 我的店铺: the user's own shop.
 */
public class MineShopActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_host;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的店铺");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Added only on a fresh start, because after a restore the fragment manager already holds
        // the earlier instance.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MineShopFragment()).commitAllowingStateLoss();
    }
}
