/*
 * Writes a bitmap as a JPEG into the public Pictures folder and asks the media scanner to index
 * it.
 */
package com.work.app.ztea.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving pictures to the phone's gallery.
 */
public class ImgUtils {

    /** Writes bmp as a JPEG under Pictures and tells the media scanner; false when it could not be saved. */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        if (bmp == null) {
            // With no bitmap, nothing is written.
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The current time in milliseconds names the file, so saves made at different moments get
        // distinct names.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // The result of mkdirs is ignored; if the folder is still missing, opening the stream
            // throws and the method returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; compress returns false when it cannot
            // encode, and that value becomes the result.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The scan broadcast lets gallery apps show the new file without a full rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return saved;
        } catch (IOException e) {
            return false;
        }
    }
}
