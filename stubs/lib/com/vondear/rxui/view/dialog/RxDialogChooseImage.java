// Stand-in for com.vondear.rxui.view.dialog.RxDialogChooseImage (RxTool library): camera or gallery. The camera
// writes to a new media-store URI kept in RxPhotoTool.imageUriFromCamera (request 5001); the gallery is request 5002.
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.vondear.rxtool.RxPhotoTool;

public class RxDialogChooseImage {

    public enum LayoutType {
        TITLE
    }

    private final AlertDialog dialog;

    /**
     * layoutType is ignored here, so the dialog always shows its title, while the library uses it
     * to pick a layout with or without a title.
     */
    public RxDialogChooseImage(final Activity activity, LayoutType layoutType) {
        dialog = new AlertDialog.Builder(activity).setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            RxPhotoTool.imageUriFromCamera = activity.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, RxPhotoTool.imageUriFromCamera);
                            activity.startActivityForResult(intent, 5001);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK)
                                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 5002);
                        }
                    }
                }).setNegativeButton("取消", null).create();
    }

    public void show() {
        dialog.show();
    }
}
