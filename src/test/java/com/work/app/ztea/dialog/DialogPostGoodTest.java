/*
 * Tests DialogPostGood against StubServer data. Each test logs seed user 1 in, opens the dialog
 * for tea_keeps lot 1201 on a bare activity, and waits until the default address has filled the
 * name field. The tests then check the lot and address shown, the floor on the quantity stepper,
 * posting part of the lot to an address, and closing the dialog.
 */
package com.work.app.ztea.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.entity.KeepTeaEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogPostGoodTest {

    private StubServer s;
    private DialogPostGood dialog;
    /**
     * This is an array so that the holder lambda can set it; it becomes true only when the dialog
     * calls its holder back.
     */
    private final boolean[] succeeded = {false};

    @Before
    public void setUp() {
        s = TestServer.reset();
        TestServer.login("1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lot is built from the server's own record, so the dialog shows exactly the seed data
        // that the assertions expect.
        KeepTeaEntity.KeepTea.ListsBean lot = AbGsonUtil.json2Bean(s.find("tea_keeps", "id", "1201").toString(),
                KeepTeaEntity.KeepTea.ListsBean.class);
        dialog = new DialogPostGood(activity).setData(lot).setDialogHolder(() -> succeeded[0] = true);
        dialog.show();
        // A non-empty etName shows that the address reply has arrived; without this wait the tests
        // would read empty fields.
        TestServer.idleUntil(() -> text(R.id.etName).length() > 0);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showTheLotAndTheDefaultAddress() {
        assertEquals("武夷大红袍", text(R.id.tv_name));
        assertEquals("数量：5饼", text(R.id.tv_spec));
        assertEquals("13800000001", text(R.id.etPhone));
        assertEquals("福建省厦门市思明区湖滨南路1号", text(R.id.etAddress));
    }

    @Test
    public void quantityNeverBelowOne() {
        dialog.findViewById(R.id.ivAdd).performClick();
        dialog.findViewById(R.id.ivAdd).performClick();
        // The count starts at 1, so two adds give 3. Three reduces then go to 2, then 1, and the
        // third is refused, which keeps 1 and shows the toast.
        assertEquals("3", text(R.id.tvNum));
        dialog.findViewById(R.id.ivReduce).performClick();
        dialog.findViewById(R.id.ivReduce).performClick();
        dialog.findViewById(R.id.ivReduce).performClick();
        assertEquals("1", text(R.id.tvNum));
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postToTheAddress() {
        // Choosing postWay reveals the address fields that posting needs.
        dialog.findViewById(R.id.postWay).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.addressContainer).getVisibility());
        dialog.findViewById(R.id.ivAdd).performClick();
        ((EditText) dialog.findViewById(R.id.etName)).setText("");
        dialog.findViewById(R.id.post).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etName)).setText("王五");
        dialog.findViewById(R.id.post).performClick();
        // succeeded becomes true only through the holder callback, which the dialog calls once the
        // post has gone through.
        TestServer.idleUntil(() -> succeeded[0]);
        assertFalse(dialog.isShowing());
        // The lot held 5, and the one add made the quantity 2. Posting 2 leaves 3 on record 1201
        // and creates a new record with quantity 2.
        assertEquals("3", s.find("tea_keeps", "id", "1201").get("quantity").getAsString());
        JsonObject posted = null;
        // The new record is found by its receiver name; if none matches, posted stays null and the
        // next line throws NullPointerException.
        for (JsonElement e : s.table("tea_keeps")) {
            if ("王五".equals(e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : null)) {
                posted = e.getAsJsonObject();
            }
        }
        assertEquals("2", posted.get("quantity").getAsString());
        // A posted record is expected to carry is_pick 2 and status 2.
        assertEquals("2", posted.get("is_pick").getAsString());
        assertEquals("2", posted.get("status").getAsString());
    }

    @Test
    public void close() {
        // Closing has to hide the dialog without calling the holder.
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(succeeded[0]);
    }
}
