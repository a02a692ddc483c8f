/*
 * Reads a barcode or QR code from a picture instead of a live camera. The picker opens as soon as
 * the screen starts, and again from top_openpicture. The first chosen path is shrunk to about
 * screen size, turned into pixels and decoded with zxing's MultiFormatReader. The result, or a
 * failure, goes to the static listener, which setScanerListener must set before the screen starts.
 */
package com.work.app.ztea.ui.activity.scanercode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;
import com.vondear.rxtool.RxActivityTool;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.widget.photoView.ImgSelConfig;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 扫一扫: the code is read with zxing from a picture (a photo taken or picked) and handed to the listener
 * set before this screen starts. The callers close it after a success.
 */
public class ActivityScanerCode extends BaseActivity {

    private static final int PICK_PICTURE = 1;
    /**
     * Static, so a caller can set it before starting the activity; it is held until replaced.
     */
    private static OnRxScanerListener mScanerListener;

    public static void setScanerListener(OnRxScanerListener listener) {
        mScanerListener = listener;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_scaner_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RxActivityTool.addActivity(this);
        setVisibleLeft(true);
        setTopTitle("扫一扫");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pickPicture();
    }

    @OnClick({R.id.top_openpicture})
    public void OnClick(View view) {
        pickPicture();
    }

    private void pickPicture() {
        PickPhotoActivity.startActivity(this, new ImgSelConfig.Builder().build(), PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and a cancelled pick are ignored, leaving the screen open without calling
        // the listener.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK) return;
        ArrayList<String> paths = data.getStringArrayListExtra("result");
        // Only the first picked path is decoded; an empty list is treated like a picture without a
        // code.
        Result result = paths.isEmpty() ? null : decode(paths.get(0));
        if (result != null) {
            mScanerListener.onSuccess(result.getBarcodeFormat().toString(), result);
        } else {
            showToast("未识别到二维码");
            mScanerListener.onFail("", "未识别到二维码");
        }
    }

    /** The code in the picture, null when there is none. */
    private Result decode(String path) {
        // The file is read twice. decodeFile reads only the size, and the stream, opened before
        // it, is still at its start for the real decode.
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // A file that cannot be decoded as an image gives a null bitmap, and so a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) return null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are already copied into the array, so the bitmap can be freed before
            // zxing runs.
            bitmap.recycle();
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (IOException | NotFoundException e) {
            // A read error and a picture without a code both end as null, which the caller reports
            // as no code found.
            return null;
        }
    }

    /** Power-of-two reduction so the decoded picture is no larger than the screen. */
    private int sampleSize(int width, int height) {
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (Math.max(width, height) / sample > max) sample *= 2;
        return sample;
    }
}
