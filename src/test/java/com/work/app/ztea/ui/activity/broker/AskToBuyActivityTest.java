/*
 * Tests the purchase request form, which is prefilled from the user's default address and posts a
 * request with an optional library good, photos and a remark. It builds on BrokerTestBase's screen
 * helpers, stub server and recorded event codes. Each test opens the form and waits for the
 * prefill, so it starts from a filled form. Photos enter through the same activity-result path the
 * picker uses, backed by tiny temp files. Submission is checked for success, the request stored on
 * the server, field validation, the photo rule when no good is chosen, and closing after a delay.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dream.library.eventbus.EventCenter;
import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AskToBuyActivityTest extends BrokerTestBase {

    private AskToBuyActivity open() {
        AskToBuyActivity screen = start(AskToBuyActivity.class);
        // The store field stays empty until the default address has arrived.
        TestServer.idleUntil(() -> !text(screen, R.id.et_store).isEmpty());
        return screen;
    }

    /** Picks photos as PickPhotoActivity hands them back. */
    static void pickPhotos(Activity screen, String... paths) {
        RecyclerView photos = screen.findViewById(R.id.view_photo);
        // The last cell is the add button, so clicking position count minus one opens the picker;
        // the method is static so other broker tests can reuse it.
        row(photos, count(photos) - 1).performClick();
        Intent picker = next(screen);
        assertEquals(PickPhotoActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> result = new ArrayList<>();
        for (String path : paths) {
            result.add(path);
        }
        // Hands the paths back as a string list under the result key, answering the very intent
        // the click started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
    }

    static String photo() {
        try {
            // Holds three arbitrary bytes with a jpg suffix; the form is only handed the path.
            File file = File.createTempFile("tea", ".jpg");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            return file.getPath();
        } catch (IOException e) {
            // Wrapped unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void prefillFromDefaultAddress() {
        AskToBuyActivity screen = open();
        assertEquals("茶友一号", text(screen, R.id.et_store));
        assertEquals("13800000001", text(screen, R.id.et_phone));
        assertEquals("福建省厦门市思明区湖滨南路1号", text(screen, R.id.et_area));
    }

    @Test
    public void pickGoodFromLibrary() {
        AskToBuyActivity screen = open();
        click(screen, R.id.selectGoodIv);
        Intent select = next(screen);
        assertEquals(SelectGoodsActivity.class.getName(), select.getComponent().getClassName());
        // The result intent comes from SelectGoodsActivityTest.chooseGood, and the form fills the
        // name, price and spec from it.
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, SelectGoodsActivityTest.chooseGood("龙井"));
        assertEquals("西湖龙井 特级", text(screen, R.id.etGoodName));
        assertEquals("680.00", text(screen, R.id.et_price));
        assertEquals("250g/罐", text(screen, R.id.et_spec));
        type(screen, R.id.et_num, "2");
        click(screen, R.id.tv_ok);
        // Request 6 is the next id in the seeded table; with a library good chosen, the form
        // submits without any photo, and types is stored as 1.
        TestServer.idleUntil(() -> s.find("requests", "id", "6") != null);
        assertEquals("1", s.find("requests", "id", "6").get("types").getAsString());
    }

    @Test
    public void addAndRemovePhotos() {
        AskToBuyActivity screen = open();
        pickPhotos(screen, photo(), photo());
        RecyclerView photos = screen.findViewById(R.id.view_photo);
        // Two photos plus the add cell make three.
        assertEquals(3, count(photos));
        // Deleting row 0 removes that photo and leaves the add cell.
        row(photos, 0).findViewById(R.id.iv_del_photo).performClick();
        assertEquals(2, count(photos));
    }

    @Test
    public void submitPurchaseRequest() {
        AskToBuyActivity screen = open();
        type(screen, R.id.etGoodName, "正山小种");
        type(screen, R.id.et_num, "5");
        type(screen, R.id.et_price, "120");
        type(screen, R.id.et_spec, "盒");
        type(screen, R.id.et_remark, "要新茶");
        pickPhotos(screen, photo());
        click(screen, R.id.tv_ok);
        awaitToast("成功");
        JsonObject request = s.find("requests", "id", "6");
        assertEquals("正山小种", request.get("title").getAsString());
        assertEquals("茶友一号", request.get("store").getAsString());
        // Store came from the prefill, and the single picked photo is sent in more_image.
        assertEquals(1, request.getAsJsonArray("more_image").size());
        // The screen stays open right after the toast and finishes only once two seconds of
        // main-looper time have passed.
        assertFalse(screen.isFinishing());
        idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldRefused() {
        AskToBuyActivity screen = open();
        type(screen, R.id.et_area, "");
        click(screen, R.id.tv_ok);
        assertEquals("请输入所在地区", toast());
    }

    @Test
    public void photoNeededWithoutGood() {
        AskToBuyActivity screen = open();
        type(screen, R.id.etGoodName, "正山小种");
        type(screen, R.id.et_num, "5");
        type(screen, R.id.et_price, "120");
        type(screen, R.id.et_spec, "盒");
        // All text fields are filled but no library good was picked, so a photo becomes required
        // and submission is refused.
        click(screen, R.id.tv_ok);
        assertEquals("请上传图片", toast());
    }

    @Test
    public void purchaseRecords() {
        AskToBuyActivity screen = open();
        click(screen, R.id.tv_right);
        Intent records = next(screen);
        assertEquals(GrabbingOrderActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(1, records.getIntExtra("type", 0));
    }

    @Test
    public void cancelCloses() {
        AskToBuyActivity screen = open();
        // Cancel finishes the screen and also posts event 19.
        click(screen, R.id.tv_cancel);
        assertTrue(screen.isFinishing());
        assertTrue(events.codes.contains(19));
    }

    @Test
    public void closeOnEvent41() {
        AskToBuyActivity screen = open();
        // Event 41 is delivered during post, so the form is finishing without idling.
        EventBus.getDefault().post(new EventCenter(41));
        assertTrue(screen.isFinishing());
    }
}
