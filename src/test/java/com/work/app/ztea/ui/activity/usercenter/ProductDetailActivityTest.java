/*
 * Exercises the goods detail screen against a fresh stub server in each test: showing a goods, the
 * buy and request-to-buy buttons, favourite, share and read-aloud. It also covers buying with a
 * stock limit and a real-name check, and posting a buy request. The StubServer returned by reset
 * is kept in s so tests can read and change its records directly. The PostedEvents rule collects
 * the event codes the screen posts. Tests that act as a user call TestServer.login before opening
 * the screen; without it, favourite goes to the login page instead.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TeaViews;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.PostedEvents;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    private StubServer s;
    @Rule
    public final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        s = TestServer.reset();
    }

    /**
     * The wait keys on the title text, which is filled only once the detail arrives. For an
     * unknown id no detail comes, so buyShowsOnlyWithDetail builds that activity directly and
     * settles instead of calling this.
     */
    private ProductDetailActivity open(String id) {
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.idleUntil(() -> text(activity, R.id.tv_goods_title).length() > 0);
        return activity;
    }

    /**
     * Gives user "1" a name and an ID number by editing the stub record in place. buyNow needs
     * this to get past the real-name check that sends buyNowNeedsRealName to ShimingActivity.
     */
    private void verifyUser() {
        JsonObject user = s.find("users", "id", "1");
        user.addProperty("name", "张三");
        user.addProperty("idcard", "110101199001011234");
    }

    @Test
    public void showProduct() {
        ProductDetailActivity activity = open("1");
        assertEquals("7542青饼", text(activity, R.id.tv_goods_title));
        assertEquals("全国统一零售价：12.50元", text(activity, R.id.tv_goods_remark_1));
        assertEquals("2019年07月01日", text(activity, R.id.tv_guige_1));
        assertEquals("品　　牌：", text(activity, R.id.text_tab_2));
        assertEquals("大益", text(activity, R.id.tv_guige_2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyRightNow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.requestBuy).getVisibility());
        // The web view loads the goods record's own link field, so the expected URL is read from
        // the stub rather than written out.
        assertEquals(s.find("goods", "id", "1").get("link").getAsString(), shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The buy button waits for a detail: none comes for an unknown goods, a shop's goods has one. */
    @Test
    public void buyShowsOnlyWithDetail() {
        ProductDetailActivity unknown = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "999")).setup().get();
        // Lets pending work finish without a condition to wait on, since nothing visible changes
        // for an unknown id.
        TeaViews.settle();
        assertEquals(View.GONE, unknown.findViewById(R.id.buyRightNow).getVisibility());
        ProductDetailActivity activity = open("103");
        // Id "103" is a shop's goods; its detail makes the buy button visible.
        assertEquals("冰岛老寨 357g", text(activity, R.id.tv_goods_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyRightNow).getVisibility());
    }

    @Test
    public void favourite() {
        TestServer.login("1");
        ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.iv_shoucang).performClick();
        TestServer.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", s.find("favorites", "goods_id", "1").get("user_id").getAsString());
        // Favouriting posts event 14, which is checked as the latest code.
        assertEquals(Integer.valueOf(14), events.codes.get(events.codes.size() - 1));
    }

    @Test
    public void favouriteNeedsLogin() {
        ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.iv_shoucang).performClick();
        // Without login the click goes straight to the login page, so no wait is needed.
        assertEquals(CodeLoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void share() {
        ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.iv_fenxiang).performClick();
        // Sharing is checked only by event 31 being posted.
        TestServer.idleUntil(() -> events.codes.contains(31));
    }

    @Test
    public void readAloud() {
        ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_yuyin).performClick();
        // Index 1 is the second message under the "yuyin" tag, the one reporting that playback
        // finished.
        assertEquals(" 播放完成 ", ShadowLog.getLogsForTag("yuyin").get(1).msg);
    }

    @Test
    public void buyNow() {
        TestServer.login("1");
        verifyUser();
        final ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.buyRightNow).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Quantity starts at 1, so two taps give 3 and a price of 3 × 12.50 = 37.50.
        sheet.findViewById(R.id.iv_add_num).performClick();
        sheet.findViewById(R.id.iv_add_num).performClick();
        assertEquals("3", text(sheet, R.id.tv_num));
        assertEquals("¥ 37.50", text(sheet, R.id.tv_price));
        // A fourth unit is refused with a stock toast and the quantity stays 3. Stock ends at 0
        // after ordering those 3, so goods 1 holds exactly 3.
        sheet.findViewById(R.id.iv_add_num).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tv_commit).performClick();
        // Ordering is asynchronous. peek waits without consuming the intent, which the next line
        // then takes.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsBalanceActivity.class.getName(), next.getComponent().getClassName());
        // The order reaches GoodsBalanceActivity as a serializable "goodsOrder" extra, and its id
        // must exist among the stub's orders.
        OrderDetailEntity.OrderDetail order = (OrderDetailEntity.OrderDetail) next.getSerializableExtra("goodsOrder");
        assertEquals("37.50", order.getTotal_money());
        assertNotNull(s.find("orders", "id", order.getOrder_id()));
        assertEquals("0", s.find("goods", "id", "1").get("stock").getAsString());
    }

    @Test
    public void buyNowNeedsRealName() {
        TestServer.login("1");
        final ProductDetailActivity activity = open("1");
        activity.findViewById(R.id.buyRightNow).performClick();
        // The sheet is committed at quantity 1. Without verifyUser the user lacks a name and ID,
        // so ShimingActivity opens instead of checkout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShimingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestToBuy() {
        TestServer.login("1");
        // Goods "3" shows the request-to-buy button in place of buy now.
        ProductDetailActivity activity = open("3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.requestBuy).getVisibility());
        activity.findViewById(R.id.requestBuy).performClick();
        ((EditText) activity.findViewById(R.id.etPrice)).setText("20");
        ((EditText) activity.findViewById(R.id.etNum)).setText("2");
        activity.findViewById(R.id.yes_toBuy).performClick();
        TestServer.idleUntil(() -> "求购成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = s.find("requests", "goods_id", "3");
        assertEquals("20", request.get("price").getAsString());
        // The unit "饼" is never typed; it comes from the goods.
        assertEquals("饼", request.get("unit").getAsString());
    }

    @Test
    public void requestToBuyNeedsPrice() {
        TestServer.login("1");
        ProductDetailActivity activity = open("3");
        // The form is not opened and no price is typed, so the toast is already there and no
        // request record exists.
        activity.findViewById(R.id.yes_toBuy).performClick();
        assertEquals("请输入求购价格", ShadowToast.getTextOfLatestToast());
        assertNull(s.find("requests", "goods_id", "3"));
    }
}
