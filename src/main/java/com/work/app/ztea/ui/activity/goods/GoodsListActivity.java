package com.work.app.ztea.ui.activity.goods;

import com.work.app.ztea.ui.activity.usercenter.ProductIllustratedActivity;

/**
 * A goods category's list: the goods catalogue (ProductIllustratedActivity) with its filters.
 */
public class GoodsListActivity extends ProductIllustratedActivity {
}
