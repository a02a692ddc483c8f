/*
 * Shows a short toast through the application instance, so callers need no activity or context of
 * their own.
 */
package com.work.app.ztea.utils;

import android.widget.Toast;

import com.dream.library.base.BaseLibApplication;

/**
 * A toast without a context (dialogs use it too).
 */
public class ToastUtils {

    public static void showMessage(String msg) {
        Toast.makeText(BaseLibApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
