package com.work.app.ztea.ui.activity.goods;

import com.work.app.ztea.ui.activity.usercenter.ProductIllustratedActivity;

/**
 * 年份茶: the goods catalogue (ProductIllustratedActivity), whose year filter picks the vintage.
 */
public class IntegralGoodsActivity extends ProductIllustratedActivity {
}
