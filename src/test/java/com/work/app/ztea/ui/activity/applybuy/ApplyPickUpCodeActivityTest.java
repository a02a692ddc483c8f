/*
 * Drives the pick-up code screen for order "1001", which is opened with an end time in epoch
 * seconds passed as text. Before the deadline the screen shows a countdown and a QR image; once
 * the deadline has passed it shows "00:00:00" and hides the image. The QR is checked by decoding
 * its bitmap with ZXing and comparing the text with the order's pick_code on the server. The
 * screen renews that code as main-looper time passes.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static com.work.app.ztea.TeaViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ApplyPickUpCodeActivityTest {
    private StubServer s;

    @Before
    public void setUp() {
        s = TestServer.reset();
        ApplyTestSupport.loginRealNamed(s);
    }

    @After
    public void tearDown() {
        ApplyTestSupport.closeAll();
    }

    /**
     * endTime is seconds, not milliseconds, and is sent as a String extra.
     */
    private ApplyPickUpCodeActivity open(long endTime) {
        return ApplyTestSupport.start(ApplyPickUpCodeActivity.class,
                new Intent().putExtra("id", "1001").putExtra("endTime", String.valueOf(endTime)));
    }

    @Test
    public void countdown() {
        // Now plus 3 × 3600 s is three hours ahead; after one idle second under three hours
        // remain, so the text begins "0天02时59分"; the full text is the failure message.
        ApplyPickUpCodeActivity a = open(System.currentTimeMillis() / 1000 + 3 * 3600);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(a, R.id.tv_daojishi), text(a, R.id.tv_daojishi).startsWith("0天02时59分"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_code).getVisibility());
    }

    @Test
    public void noCodeAfterDeadline() {
        // A deadline 10 seconds in the past must show zeros and no code from the start, with no
        // idling needed.
        ApplyPickUpCodeActivity a = open(System.currentTimeMillis() / 1000 - 10);
        assertEquals("00:00:00", text(a, R.id.tv_daojishi));
        assertEquals(View.GONE, a.findViewById(R.id.iv_code).getVisibility());
    }

    @Test
    public void showAndRefreshCode() throws Exception {
        // An end time far beyond the current time, so the code stays shown for the whole test.
        ApplyPickUpCodeActivity a = open(4102415999L);
        JsonObject order = s.find("orders", "id", "1001");
        // The screen's request makes the server set a pick_code beginning with "pickcode_"; the
        // test waits for that before comparing.
        TestServer.idleUntil(() -> order.get("pick_code").getAsString().startsWith("pickcode_"));
        String first = order.get("pick_code").getAsString();
        assertEquals(first, shownCode(a));
        // Thirty seconds of main-looper time triggers a renewal; the test then waits until the
        // server's code differs from the first one.
        idleMainLooper(30, TimeUnit.SECONDS);
        TestServer.idleUntil(() -> !order.get("pick_code").getAsString().equals(first));
    }

    /** The text of the QR image the screen shows, once it has loaded. */
    private static String shownCode(ApplyPickUpCodeActivity a) throws Exception {
        ImageView code = a.findViewById(R.id.iv_code);
        // The image is set asynchronously, so the test polls until a bitmap drawable is present.
        TestServer.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills ARGB values row by row, using the image width as the stride.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // HybridBinarizer turns the luminance values into black and white; decode throws if no QR
        // code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
