/*
 * Two checks shared by screens: a toast naming the kind of network failure, and whether an
 * activity can still be used.
 */
package com.work.app.ztea.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.InterruptedIOException;

/**
 * Helpers every screen uses: the failure toast of a call and the dead-activity check before Glide.
 */
public class Utils {

    /** Tells the user why a call failed: a timeout or no connection. */
    public static void gotoAction(Throwable throwable, Context context) {
        // Any InterruptedIOException, SocketTimeoutException included, counts as a timeout; every
        // other throwable gets the general network message.
        String msg = throwable instanceof InterruptedIOException ? "网络连接超时，请稍后重试" : "网络异常，请检查网络连接";
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** True when the activity is gone or going, so nothing may be loaded into it. */
    public static boolean isDestroy(Activity activity) {
        // Also true for a null activity, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
