/*
 * Runs the shared application tests against the zunjin screen, its agreement and kind.
 */
package com.work.app.ztea.ui.activity.mine;

public class ApplyZunJinActivityTest extends ApplyAgreementTest {

    public ApplyZunJinActivityTest() {
        super(ApplyZunJinActivity.class, "尊金管理员协议", "/pages/zunjin.html", "zunjin");
    }
}
