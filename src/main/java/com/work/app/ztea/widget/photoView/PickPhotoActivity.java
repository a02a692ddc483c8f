/*
 * Offers camera, gallery and cancel, and returns local file paths of the chosen photos. The camera
 * writes straight into a new cache file shared through a FileProvider. Gallery items, one or many,
 * are copied into the cache and capped at config.maxNum. Control runs from onClick to either the
 * permission request or the camera or gallery intent, then to onActivityResult, which always
 * finishes the screen. cameraFile carries state between the camera request and its result and
 * survives recreation through the saved state.
 */
package com.work.app.ztea.widget.photoView;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera or picks photos from the gallery. The result (RESULT_OK) holds their local
 * file paths under "result"; gallery photos are copied into the cache first, so the callers can upload them.
 */
public class PickPhotoActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; REQUEST_CAMERA also serves as the camera
     * permission request code.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String KEY_CAMERA_FILE = "cameraFile";

    private ImgSelConfig config;
    private File cameraFile;

    /**
     * The caller receives the path list in its own onActivityResult under requestCode; config
     * travels as a Serializable extra.
     */
    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickPhotoActivity.class).putExtra("config", config), requestCode);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pick_photo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Callers must pass a config, because the gallery intent and the result handling read it
        // without a null check.
        config = (ImgSelConfig) getIntent().getSerializableExtra("config");
        // The camera app may outlive this screen; the file it writes to is kept across that.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set only by openCamera, so the key is absent until the camera has been asked for.
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getPath());
        }
    }

    /**
     * Cancel and the outer layout both fall through to the default branch, which closes the
     * picker.
     */
    @OnClick({R.id.tv_pick_camera, R.id.tv_pick_album, R.id.tv_pick_cancel, R.id.layout_pick_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pick_camera:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
                break;
            case R.id.tv_pick_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect && config.maxNum > 1);
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
            default:
                finish();
                break;
        }
    }

    private void openCamera() {
        // The timestamp gives each shot its own file.
        cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as the package name plus ".pickphoto",
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".pickphoto", cameraFile);
        // With EXTRA_OUTPUT the camera writes the image into that file instead of returning it,
        // and the flag lets the camera app write through the uri.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission was requested; an empty array, as
        // on an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            showToast("请允许使用相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery closes the picker without a result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            // The returned data is ignored; the image is already in cameraFile, restored from
            // saved state if this activity was recreated.
            paths.add(cameraFile.getPath());
        } else {
            List<Uri> uris = new ArrayList<>();
            // Several picks arrive as ClipData and a single pick in getData; ClipData is checked
            // first because it can also hold a single item.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Extra photos are dropped after the toast: 12 picked with maxNum 9 shows the toast
            // and keeps the first 9 readable ones.
            if (uris.size() > config.maxNum) {
                showToast("最多选择" + config.maxNum + "张");
            }
            // The limit is tested on paths, not on i, so unreadable items are skipped without
            // using up the quota.
            for (int i = 0; i < uris.size() && paths.size() < config.maxNum; i++) {
                File file = copyToCache(uris.get(i), i);
                if (file != null) {
                    paths.add(file.getPath());
                }
            }
        }
        // An empty list is still returned with RESULT_OK when nothing could be copied.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    /** A local copy of a picked photo, null when it cannot be read. */
    private File copyToCache(Uri uri, int index) {
        // The index keeps file names apart when several copies are made within the same
        // millisecond.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        // Try-with-resources closes both streams, also when copying fails.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // The caller skips this photo.
            return null;
        }
    }
}
