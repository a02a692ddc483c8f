package com.work.app.ztea.ui.activity.goods;

import com.work.app.ztea.ui.activity.usercenter.ProductDetailActivity;

/**
 * 商品详情: the goods detail is ProductDetailActivity (started the same way, with the goods id in "id").
 */
public class GoodsDetailActivity extends ProductDetailActivity {
}
