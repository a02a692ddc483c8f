/*
 * Pays order 701 with the account balance, once with a wrong balance password and once with the
 * right one. The order row from the server is turned into the OrderDetail extra the checkout
 * screen expects. The user's money is read straight from the server's row object, so it shows
 * whether a charge happened after each attempt.
 */
package com.work.app.ztea.ui.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dream.library.utils.AbGsonUtil;
import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.OrderDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.work.app.ztea.TeaViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 结算 with the balance: the server checks the balance password, charges the balance and marks the order paid. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBalanceActivityTest {

    @Test
    public void balancePaymentChecksThePasswordAndPays() {
        StubServer s = TestServer.reset();
        TestServer.login("1");
        JsonObject user = s.find("users", "id", "1");
        // Sets the balance password the server compares against.
        user.addProperty("trade_password", "135790");
        JsonObject row = s.find("orders", "id", "701");
        OrderDetailEntity.OrderDetail order = AbGsonUtil.json2Bean(row.toString(), OrderDetailEntity.OrderDetail.class);
        // The order id is set from the row id so the checkout refers to order 701.
        order.setOrder_id("701");
        GoodsBalanceActivity activity = Robolectric.buildActivity(GoodsBalanceActivity.class,
                new Intent().putExtra("goodsOrder", order)).setup().get();
        RadioGroup ways = activity.findViewById(R.id.rg_pay_way);
        TestServer.idleUntil(() -> ways.getChildCount() == 3);
        // RadioGroup.check takes a view id, not a position; the button with id 1 is the one the
        // rest of the test pays with.
        ways.check(1);

        activity.findViewById(R.id.tv_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.etYuePW, "123456");
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(() -> "余额密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A wrong password leaves the balance untouched.
        assertEquals("508.80", user.get("money").getAsString());

        activity.findViewById(R.id.tv_pay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.etYuePW, "135790");
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(activity::isFinishing);
        // The charge is 8.00: 508.80 before, 500.80 after.
        assertEquals("500.80", user.get("money").getAsString());
        assertEquals("1", row.get("state").getAsString());
        // After paying, the screen moves on to the payment result.
        assertEquals(PayResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
