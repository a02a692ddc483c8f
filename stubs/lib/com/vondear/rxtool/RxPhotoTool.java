// Stand-in for com.vondear.rxtool.RxPhotoTool (RxTool library): the camera output URI (set by RxDialogChooseImage),
// the crop URI, and a URI's file path. Request codes: 5001 camera, 5002 gallery, 5003 crop.
package com.vondear.rxtool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RxPhotoTool {

    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;

    /** file: URIs give their path; content: URIs the media store's file path (null if it has none). */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        // Document-provider URIs go through this same media-store query here, whereas RxTool's
        // version resolves them through DocumentsContract first.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
