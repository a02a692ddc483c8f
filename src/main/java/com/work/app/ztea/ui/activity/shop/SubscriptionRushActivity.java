package com.work.app.ztea.ui.activity.shop;

import com.work.app.ztea.ui.activity.goods.SubscribeActivity;

/**
 * 认购抢购: the subscription goods of SubscribeActivity, with their countdowns.
 */
public class SubscriptionRushActivity extends SubscribeActivity {
}
