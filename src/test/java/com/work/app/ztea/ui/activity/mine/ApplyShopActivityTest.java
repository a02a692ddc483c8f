/*
 * Runs the shared application tests against the shop screen, its agreement and kind.
 */
package com.work.app.ztea.ui.activity.mine;

public class ApplyShopActivityTest extends ApplyAgreementTest {

    public ApplyShopActivityTest() {
        super(ApplyShopActivity.class, "门店协议", "/pages/shop.html", "shop");
    }
}
