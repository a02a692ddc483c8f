/*
 * Robolectric tests that drive the custom-made tea order screen against a stub server, which is
 * reset before each test with user 1 logged in. Each test seeds or edits server tables through the
 * shared StubServer field and launches the activity. It then simulates typing, clicks and dialog
 * confirmations, waiting on view text or visibility before it asserts on toasts, started intents
 * and server rows. The helpers build on each other: launchAtStepOne seeds an application and waits
 * for the first goods, and toStepTwo adds a confirmed quantity of ten on top of that.
 */
package com.work.app.ztea.ui.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom-made tea order (CustomMadeFragment) in its host. */
@RunWith(RobolectricTestRunner.class)
public class PreferredActivityTest {

    /**
     * Comes from TestServer.reset(); tests add or remove rows through it and look up the records
     * the screen sent.
     */
    private StubServer s;
    /**
     * Kept so that tearDown can run the activity down; it stays null in a test that never
     * launches.
     */
    private ActivityController<PreferredActivity> controller;
    private PreferredActivity activity;

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
    }

    /**
     * Casts the found view to TextView, so it only works for ids of text views, EditText included,
     * in the current layout.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * setup() takes the activity through create, start and resume; whatever it loads afterwards
     * arrives asynchronously, which is why callers wait with idleUntil.
     */
    private void launch() {
        controller = Robolectric.buildActivity(PreferredActivity.class).setup();
        activity = controller.get();
    }

    /** The bus outlives a test: the screen leaves it, as it does when closed. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** User 1 has applied already: the order opens at its first step with the first goods. */
    private void launchAtStepOne() {
        // The row's user_id matches the logged-in user, so the screen finds an existing
        // application instead of showing the form; its id "1" comes back later as the apply_id
        // passed to checkout.
        JsonObject apply = new JsonObject();
        apply.addProperty("id", "1");
        apply.addProperty("user_id", "1");
        apply.addProperty("store", "一号茶铺");
        s.table("make_applies").add(apply);
        launch();
        // A non-empty material name is the sign that the first goods have loaded.
        TestServer.idleUntil(() -> text(R.id.tv_material).length() > 0);
    }

    private void confirm() {
        // Takes whichever dialog was shown last, so this must be called straight after the action
        // that opens a confirmation; the cast fails if that dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread, so the effects of the click are visible before
        // the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ten packs of the first goods, confirmed: the second step with its first package. */
    private void toStepTwo() {
        launchAtStepOne();
        // Ten is the smallest quantity accepted; nextStepRefusesFewerThanTheMinimum shows that
        // five is rejected.
        type(R.id.et_num, "10");
        activity.findViewById(R.id.tv_step).performClick();
        confirm();
        TestServer.idleUntil(() -> text(R.id.tv_materialStyle).length() > 0);
    }

    @Test
    public void noApplicationShowsFormThatNeedsTheStore() {
        launch();
        // With no make_applies row for user 1 the form appears; price and phone are empty too, yet
        // the toast asks for the store, so the store is checked first.
        TestServer.idleUntil(() -> shown(R.id.constraint_popView));
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentApplicationOpensTheOrderAtStepOne() {
        launch();
        TestServer.idleUntil(() -> shown(R.id.constraint_popView));
        type(R.id.et_store, "一号茶铺");
        type(R.id.et_price, "5000");
        type(R.id.et_phone, "13800000001");
        activity.findViewById(R.id.tv_submit).performClick();
        // Waits for the success dialog, which is the point at which the application row already
        // exists on the server.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(s.find("make_applies", "store", "一号茶铺"));
        confirm();
        TestServer.idleUntil(() -> shown(R.id.linearLayout_firsrStep) && text(R.id.tv_material).length() > 0);
        assertEquals("定制普洱饼茶", text(R.id.tv_material));
        assertEquals("120.00/饼", text(R.id.tv_price));
    }

    @Test
    public void quantityShowsTotals() {
        launchAtStepOne();
        type(R.id.et_num, "3");
        // For the first goods, 3 packs make 21 cakes (7 per pack), and 21 × 120.00 = 2520.0; the
        // total has one decimal, while the unit price has two.
        assertEquals("2520.0元", text(R.id.tv_totalPrice));
        assertEquals("21饼", text(R.id.tv_totalNum));
    }

    @Test
    public void goodsCardOpensItsPicture() {
        launchAtStepOne();
        RecyclerView gallery = activity.findViewById(R.id.selectGoodsRecyclerView);
        TestServer.idleUntil(() -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNImageBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The expected URL is read from the seeded make_goods row rather than written out, so the
        // check follows the seed data.
        assertEquals(s.find("make_goods", "id", "1").get("image").getAsString(), next.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void galleryPicksTheCentredGoods() {
        launchAtStepOne();
        type(R.id.et_num, "30");
        RecyclerView gallery = activity.findViewById(R.id.selectGoodsRecyclerView);
        // Centring index 1 switches the material and price and recomputes the total for the 30
        // packs already typed.
        gallery.smoothScrollToPosition(1);
        TestServer.idleUntil(() -> text(R.id.tv_material).equals("定制白茶饼"));
        assertEquals("80.00/饼", text(R.id.tv_price));
        // 12000.0 is 150 cakes at 80.00, so this goods packs 5 cakes, unlike the first goods' 7.
        assertEquals("12000.0元", text(R.id.tv_totalPrice));
    }

    @Test
    public void nextStepRefusesFewerThanTheMinimum() {
        launchAtStepOne();
        type(R.id.et_num, "5");
        activity.findViewById(R.id.tv_step).performClick();
        assertEquals("该商品10件起订", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextStepShowsThePackages() {
        toStepTwo();
        assertTrue(shown(R.id.linearLayout_finishStep));
        assertEquals("牛皮纸包装", text(R.id.tv_materialStyle));
    }

    @Test
    public void backInStepTwoReturnsToStepOne() {
        toStepTwo();
        // In step two, back returns to step one and resets the series label to its prompt instead
        // of finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.linearLayout_firsrStep));
        assertEquals("请选择系列", text(R.id.tv_materialType));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedSeriesReloadsThePackages() {
        toStepTwo();
        activity.findViewById(R.id.linearLayout_xilie).performClick();
        // Item 1 is the second series in the picker; the label changes at once, but its packages
        // arrive only after a reload.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("礼盒系列", text(R.id.tv_materialType));
        TestServer.idleUntil(() -> text(R.id.tv_materialStyle).equals("木质礼盒"));
    }

    @Test
    public void seriesWithoutPackagesLeavesNothingToConfirm() {
        toStepTwo();
        // With package 2 removed, the second series has no packages, so pressing finish afterwards
        // opens no confirmation dialog.
        s.table("make_packages").remove(s.find("make_packages", "id", "2"));
        activity.findViewById(R.id.linearLayout_xilie).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The picker closes once the reload for the chosen series is done.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.tv_stepFinish).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishOpensCheckoutWithTheOrder() {
        toStepTwo();
        activity.findViewById(R.id.tv_stepFinish).performClick();
        confirm();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsBalanceActivity.class.getName(), next.getComponent().getClassName());
        // Ten packs of 7 cakes at 120.00 gives 10 × 7 × 120 = 8400.00, the same arithmetic as the
        // totals in step one.
        assertEquals("8400.00", ((OrderDetailEntity.OrderDetail) next.getSerializableExtra("goodsOrder")).getTotal_money());
        assertEquals("1", next.getStringExtra("apply_id"));
        assertEquals("1", next.getStringExtra("package_id"));
        // The order is recorded on the server with order_type make before checkout is started.
        assertNotNull(s.find("orders", "order_type", "make"));
    }

    @Test
    public void servicePhoneOpensQQChat() {
        launchAtStepOne();
        activity.findViewById(R.id.tv_service_phone).performClick();
        // The service link uses the mqqwpa scheme, so it opens a QQ chat instead of a dialler.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
    }
}
