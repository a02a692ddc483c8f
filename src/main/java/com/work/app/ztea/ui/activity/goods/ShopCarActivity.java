package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

/**
 * 购物车. Goods are bought one at a time from their detail page, so nothing is put in the cart.
 */
public class ShopCarActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("购物车");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
