/*
 * Checks product codes for authenticity in five ways: a typed code, an unknown code, an empty
 * entry, a code read from a QR picture through the scanner screen, and a code handed to the
 * box-scan screen. Known codes show a result dialog, whose message the tests read from the first
 * fragment; unknown codes only toast. scanCode writes a real QR PNG to disk and feeds its path
 * back as if it had been picked from the gallery.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.work.app.ztea.R;
import com.work.app.ztea.TestServer;
import com.work.app.ztea.ui.activity.goods.ScanBoxActivity;
import com.work.app.ztea.ui.activity.scanercode.ActivityScanerCode;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecuritySearchActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    /**
     * Tests wait for the fragment list to become non-empty, so the result DialogFragment is taken
     * to be at index 0.
     */
    private static String dialogMessage(SecuritySearchActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return ((TextView) dialog.getView().findViewById(R.id.tv_prompt_message)).getText().toString();
    }

    /**
     * Types the code and taps the look button. Any reply comes later, so callers wait as they
     * need.
     */
    private static void check(SecuritySearchActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_look_voucher).performClick();
    }

    @Test
    public void checkCode() {
        final SecuritySearchActivity activity = Robolectric.buildActivity(SecuritySearchActivity.class).setup().get();
        check(activity, "ZT0001");
        // A non-empty fragment list means the result dialog has been added.
        TestServer.idleUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("您所查询的商品是：正品", dialogMessage(activity));
    }

    @Test
    public void checkUnknownCode() {
        SecuritySearchActivity activity = Robolectric.buildActivity(SecuritySearchActivity.class).setup().get();
        check(activity, "XX9999");
        TestServer.idleUntil(() -> "编号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkNeedsCode() {
        SecuritySearchActivity activity = Robolectric.buildActivity(SecuritySearchActivity.class).setup().get();
        // A single space counts as no code; the toast is checked at once, with no wait.
        check(activity, " ");
        assertEquals("请输入或扫描产品编号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanCode() throws Exception {
        SecuritySearchActivity activity = Robolectric.buildActivity(SecuritySearchActivity.class).setup().get();
        activity.findViewById(R.id.tv_right).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityScanerCode.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the exact Intent the first activity started, so its extras
        // carry over.
        ActivityScanerCode scanner = Robolectric.buildActivity(ActivityScanerCode.class, scan).setup().get();
        // On start the scanner asks PickPhotoActivity for a photo.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Replies as the picker would: RESULT_OK with a "result" list holding the one file path.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Collections.singletonList(qrPicture(activity, "ZT0002").getPath()))));
        // The decoded text must reach the first activity's code field, and the scanner must then
        // finish.
        assertEquals("ZT0002", ((EditText) activity.findViewById(R.id.et_code)).getText().toString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannedBoxCode() {
        final ScanBoxActivity activity = Robolectric.buildActivity(ScanBoxActivity.class,
                new Intent().putExtra("scan_code", "KTBzxh0004")).setup().get();
        // The box code arrives as the "scan_code" extra, and tapping look checks it with no
        // typing.
        activity.findViewById(R.id.tv_look_voucher).performClick();
        TestServer.idleUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("您所查询的商品是：正品", dialogMessage(activity));
    }

    /** A PNG of a QR code holding text. */
    private static File qrPicture(Activity activity, String text) throws Exception {
        // Builds a 200 × 200 module matrix at the requested size, so each pixel maps to one matrix
        // cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set cells become opaque black and the rest opaque white, for full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // Uses a fixed file name in the cache directory, so a second call overwrites the first
        // picture.
        File file = new File(activity.getCacheDir(), "qr.png");
        // PNG is lossless, so the quality argument has no effect. Try-with-resources closes the
        // stream before the path is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
