package com.work.app.ztea.ui.activity.goods;

import android.os.Bundle;

import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

/**
 * 商品详情, started with the goods id as the String extra "id". Only a title for now: the goods issue joins this
 * name with ProductDetailActivity, which is not in the build yet.
 */
public class GoodsDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_host;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("商品详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
