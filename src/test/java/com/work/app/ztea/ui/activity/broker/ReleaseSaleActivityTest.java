/*
 * Exercises ReleaseSaleActivity, the form for putting a good up for sale: filling it from the
 * goods library, adding and removing photos, validation, publishing, and the records and cancel
 * buttons. Results from other screens are fed in with receiveResult, using the result intents
 * built by SelectGoodsActivityTest.chooseGood and the photo helpers of AskToBuyActivityTest. These
 * tests therefore depend on those screens behaving as their own tests expect.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReleaseSaleActivityTest extends BrokerTestBase {

    @Test
    public void pickGoodFromLibrary() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        click(screen, R.id.selectGoodIv);
        Intent select = next(screen);
        assertEquals(SelectGoodsActivity.class.getName(), select.getComponent().getClassName());
        // chooseGood runs a separate SelectGoodsActivity; its result is delivered against the
        // request intent captured above and fills the name, price and spec fields.
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, SelectGoodsActivityTest.chooseGood("铁观音"));
        assertEquals("安溪铁观音", text(screen, R.id.etGoodName));
        assertEquals("320.00", text(screen, R.id.et_price));
        assertEquals("500g/盒", text(screen, R.id.et_spec));
    }

    @Test
    public void addAndRemovePhotos() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        AskToBuyActivityTest.pickPhotos(screen, AskToBuyActivityTest.photo());
        RecyclerView photos = screen.findViewById(R.id.view_photo);
        // One picked photo gives two rows in the photo list, and the delete icon on row 0 removes
        // one of them.
        assertEquals(2, count(photos));
        row(photos, 0).findViewById(R.id.iv_del_photo).performClick();
        assertEquals(1, count(photos));
    }

    @Test
    public void publishSale() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        click(screen, R.id.selectGoodIv);
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, SelectGoodsActivityTest.chooseGood("普洱"));
        type(screen, R.id.et_num, "10");
        type(screen, R.id.et_remark, "2019年饼");
        click(screen, R.id.tv_ok);
        awaitToast("成功");
        JsonObject sale = s.find("requests", "id", "6");
        assertEquals("2", sale.get("types").getAsString());
        assertEquals("10", sale.get("num").getAsString());
        // The price comes from the chosen good (198.00 for 普洱, as chooseGoodReturnsIt checks), not
        // from a typed field; types "2" matches the type GrabbingOrderActivity receives in
        // saleRecords.
        assertEquals("198.00", sale.get("price").getAsString());
        // The screen finishes only some time after the success toast, so the looper is run two
        // seconds ahead before checking.
        idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quantityRequired() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        type(screen, R.id.etGoodName, "白茶");
        click(screen, R.id.tv_ok);
        // A name alone is not enough: the submit is refused locally, and the toast is read at
        // once.
        assertEquals("请输入数量", toast());
    }

    @Test
    public void saleRecords() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        click(screen, R.id.tv_right);
        Intent records = next(screen);
        assertEquals(GrabbingOrderActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(2, records.getIntExtra("type", 0));
    }

    @Test
    public void cancelCloses() {
        ReleaseSaleActivity screen = start(ReleaseSaleActivity.class);
        click(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
        // Cancelling finishes the screen and posts event code 19.
        assertTrue(events.codes.contains(19));
    }
}
