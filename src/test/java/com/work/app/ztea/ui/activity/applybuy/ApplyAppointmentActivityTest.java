/*
 * Drives the appointment confirmation step of the apply-to-buy flow for a user logged in as
 * real-name verified through ApplyTestSupport.loginRealNamed. open starts the screen for goods
 * "203" at store "101" with selectType 1 and waits until the store name from the server is shown.
 * Submission is checked both in the server's "applies" records and on the started result screen.
 * An existing apply for the same goods makes the submit end in a refusal dialog instead.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyAppointmentActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    /** As the pick-up tab starts it: goods 203 at store 101. */
    private ApplyAppointmentActivity open() {
        Intent intent = new Intent().putExtra("goodsId", "203").putExtra("addressId", "101").putExtra("selectType", 1);
        ApplyAppointmentActivity a = ApplyTestSupport.start(ApplyAppointmentActivity.class, intent);
        // The store name serves as the sign that the preview data has arrived; the other fields
        // are read afterwards without waiting.
        TestServer.idleUntil(() -> ((TextView) a.findViewById(R.id.address_name)).getText().toString().equals("西湖茶庄"));
        return a;
    }

    @After
    public void tearDown() {
        // Runs after every test so activities started through ApplyTestSupport.start are handled
        // by closeAll.
        ApplyTestSupport.closeAll();
    }

    @Test
    public void showApplicant() {
        ApplyAppointmentActivity a = open();
        // The applicant's name and ID number are expected in masked form.
        assertEquals("预约人：张*", text(a, R.id.appoint_name));
        assertEquals("1101**********1234", text(a, R.id.appoint_idcard));
        assertEquals("完成", text(a, R.id.tv_apply_btn));
    }

    @Test
    public void loadPreview() {
        ApplyAppointmentActivity a = open();
        assertEquals("2026 冰岛古树普洱生饼 357g", text(a, R.id.apply_title));
        assertEquals(" 自提 ", text(a, R.id.address_type));
        assertEquals("浙江省杭州市西湖区龙井路18号", text(a, R.id.address_text));
        // The phone line is hidden for this pick-up preview.
        assertEquals(View.GONE, a.findViewById(R.id.address_phone).getVisibility());
    }

    @Test
    public void submit() {
        ApplyAppointmentActivity a = open();
        a.findViewById(R.id.tv_apply_btn).performClick();
        // The screen finishes once the submit succeeds; only after that is the started intent
        // read, and its "id" extra is the server's new apply id.
        TestServer.idleUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyResultDetailActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra("id");
        // The saved apply must carry the goods and store ids that open passed in.
        assertEquals("203", s.find("applies", "id", id).get("goods_id").getAsString());
        assertEquals("101", s.find("applies", "id", id).get("shop_id").getAsString());
    }

    @Test
    public void submitTwiceIsRefused() {
        // Seeds an apply for goods "203" before opening, so submitting the same goods counts as a
        // second booking.
        ApplyTestSupport.addApply(s, "7", "203");
        ApplyAppointmentActivity a = open();
        a.findViewById(R.id.tv_apply_btn).performClick();
        // The instanceof check also keeps polling while no dialog exists and getLatestDialog
        // returns null.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals("您已预约过该商品，请勿重复预约", message.getText().toString());
        // After the refusal the screen stays open.
        assertTrue(!a.isFinishing());
    }
}
