/*
 * Tests of the screen where a broker starts an order. filled() starts it, picks a goods item
 * through the goods picker's result, enters quantity 2 and ticks the agreement, which is all that
 * postOrder needs. Each test changes one thing from there, such as the store, unit, delivery time,
 * offline sale or a product photo. It then taps postOrder, waits for the success toast and reads
 * the created record, which is broker order 8 in the server data. The text colours of the
 * delivery-time options show which option is selected.
 */
package com.work.app.ztea.ui.activity.broker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchOrderActivityTest extends BrokerTestBase {

    private static int color(int id) {
        // Resolves a colour resource to the same packed colour int that getCurrentTextColor
        // returns, so the two compare directly.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** A goods picked from the library, a quantity and the agreement ticked: all postOrder needs. */
    private LaunchOrderActivity filled() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        click(screen, R.id.selectGoodIv);
        // The goods picker's result is built by SelectGoodsActivityTest.chooseGood from part of a
        // goods name and fed back without running the picker.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, SelectGoodsActivityTest.chooseGood("龙井"));
        type(screen, R.id.etGoodNum, "2");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        return screen;
    }

    @Test
    public void showUserHeader() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        assertEquals("茶友一号", text(screen, R.id.tvName));
        // With nothing chosen, tv1 and tvOnline both start out in the selected colour.
        assertEquals(color(R.color.red_main), ((TextView) screen.findViewById(R.id.tv1)).getCurrentTextColor());
        assertEquals(color(R.color.red_main), ((TextView) screen.findViewById(R.id.tvOnline)).getCurrentTextColor());
    }

    @Test
    public void prefillFromGoodsPage() {
        // typeFrom 10 with a JSON goods item prefills the name and price and locks the name field.
        LaunchOrderActivity screen = start(LaunchOrderActivity.class, new Intent().putExtra("typeFrom", 10)
                .putExtra("detailsBean", "{\"id\":\"2\",\"title\":\"安溪铁观音\",\"unit\":\"500g/盒\",\"price\":\"320.00\",\"image\":\"\"}"));
        assertEquals("安溪铁观音", text(screen, R.id.etGoodName));
        assertFalse(screen.findViewById(R.id.etGoodName).isEnabled());
        assertEquals("320.00", text(screen, R.id.etGetPrice));
        click(screen, R.id.selectGoodIv);
        // A null intent shows that the goods picker icon started nothing once the goods came from
        // the goods page.
        assertEquals(null, next(screen));
    }

    @Test
    public void pickStore() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        click(screen, R.id.selectStore);
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, SelectStoreActivityTest.chooseStore("清风"));
        assertEquals("清风茶舍", text(screen, R.id.selectStore));
    }

    @Test
    public void pickGoods() {
        LaunchOrderActivity screen = filled();
        assertEquals("西湖龙井 特级", text(screen, R.id.etGoodName));
        assertEquals("250g/罐", text(screen, R.id.etGoodUnit));
        assertEquals("680.00", text(screen, R.id.etSellPrice));
    }

    @Test
    public void pickUnit() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        click(screen, R.id.ivSelectUnit);
        // Position 2 is the third option in the unit list dialog.
        pick(2);
        assertEquals("箱", text(screen, R.id.etGoodUnit));
    }

    @Test
    public void productPhotoIsCroppedAndUploaded() throws Exception {
        // The permissions are granted before the tap, so choosing a photo goes on to the gallery
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchOrderActivity screen = filled();
        click(screen, R.id.iv_tjzp);
        // Option 1 of the photo dialog starts the gallery for a result, under the request code the
        // test then checks.
        pick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5002, gallery.requestCode);
        File photo = new File(AskToBuyActivityTest.photo());
        // The gallery answers with a file uri, and the screen reacts by starting UCrop on that
        // image.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // the crop screen's answer (its stand-in's output stream can't be closed under Java 17's module rules)
        Uri cropped = crop.intent.getParcelableExtra("output");
        // Copying the original photo to the crop output path gives the screen a file to upload
        // when the crop result arrives; Files.copy fails if that path already exists.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", cropped));
        click(screen, R.id.postOrder);
        awaitToast("创建订单成功");
        // The uploaded image is saved under the new order's id, which is why its path ends in
        // 8.jpg.
        assertTrue(s.find("broker_orders", "id", "8").get("image").getAsString().endsWith("/img/upload/8.jpg"));
    }

    @Test
    public void chooseDeliveryTime() {
        LaunchOrderActivity screen = filled();
        click(screen, R.id.tv7);
        // Choosing tv7 gives it the selected colour and puts the default tv1 back to gray.
        assertEquals(color(R.color.red_main), ((TextView) screen.findViewById(R.id.tv7)).getCurrentTextColor());
        assertEquals(color(R.color.gray_999999), ((TextView) screen.findViewById(R.id.tv1)).getCurrentTextColor());
        click(screen, R.id.ivCustom);
        // With the custom option chosen but its text empty, posting is blocked with a toast.
        click(screen, R.id.postOrder);
        assertEquals("请输入发货时效", toast());
        type(screen, R.id.etCustom, "15天");
        click(screen, R.id.postOrder);
        awaitToast("创建订单成功");
        assertEquals("15天", s.find("broker_orders", "id", "8").get("delivery_time").getAsString());
    }

    @Test
    public void sellOffline() {
        LaunchOrderActivity screen = filled();
        click(screen, R.id.sellOffline);
        click(screen, R.id.postOrder);
        awaitToast("创建订单成功");
        // Selling offline stores is_pick as 1 on the created order.
        assertEquals("1", s.find("broker_orders", "id", "8").get("is_pick").getAsString());
    }

    @Test
    public void serviceAgreement() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        click(screen, R.id.tvAgreement);
        // The agreement page starts only after an asynchronous step, so the wait peeks without
        // removing the intent, and next() then takes it.
        TestServer.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = next(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("服务协议", page.getStringExtra("BUNDLE_KEY_TITLE"));
    }

    @Test
    public void postOrder() {
        LaunchOrderActivity screen = filled();
        click(screen, R.id.selectStore);
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, SelectStoreActivityTest.chooseStore("茗香"));
        click(screen, R.id.postOrder);
        awaitToast("创建订单成功");
        // On success the screen starts the result screen with the new order id and finishes.
        Intent result = next(screen);
        assertEquals(LaunchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("8", result.getStringExtra("orders_id"));
        assertTrue(screen.isFinishing());
        JsonObject order = s.find("broker_orders", "id", "8");
        // The goods money is quantity 2 × the picked sell price 680.00 = 1360.00.
        assertEquals("1360.00", order.get("goods_money").getAsString());
        assertEquals("1", order.get("hidden").getAsString());
        assertEquals("1", order.get("shop_id").getAsString());
    }

    @Test
    public void agreementRequired() {
        LaunchOrderActivity screen = filled();
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(false);
        click(screen, R.id.postOrder);
        assertEquals("请同意服务协议", toast());
    }

    @Test
    public void cancelCloses() {
        LaunchOrderActivity screen = start(LaunchOrderActivity.class);
        click(screen, R.id.cancel);
        assertTrue(screen.isFinishing());
    }
}
