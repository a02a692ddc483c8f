/*
 * Static helpers: two process-wide fields that carry data from one screen to the next, a guard
 * against showing a dialog twice, a focus listener that moves the cursor to the end, common
 * WebView settings, and the app's version name. The static fields live as long as the process, and
 * every screen sees the same instances, so what one screen writes the next can read.
 */
package com.work.app.ztea.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state and small view helpers.
 */
public class CustomUtils {

    /** User ids picked on one screen (CheckLevelActivity) and read on the next. */
    public static List<String> stringIds = new ArrayList<>();

    /** The user's id card number, kept after the mine info loads. */
    public static String icCard;

    /** Shows a reused dialog unless it is showing already. */
    public static void showDialogFragment(FragmentManager fm, DialogFragment dialog) {
        // Showing a DialogFragment that is already added throws IllegalStateException, so a second
        // call while the dialog is up does nothing.
        if (!dialog.isAdded()) {
            // The dialog's simple class name is its tag, so each dialog class has one tag in fm.
            dialog.show(fm, dialog.getClass().getSimpleName());
        }
    }

    /** Puts the cursor at the end of the text whenever the field gains focus. */
    public static void setSelection(final EditText editText) {
        // This replaces any focus listener the field already had, since a View holds only one.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // This runs only on focus gain, so a tap inside a field that already has focus
                    // does not move the cursor.
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    /** The settings every detail web view needs; callers set their own clients. */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Detail pages need JavaScript and DOM storage, and wide viewport with overview mode fits
        // the page width to the view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields an empty text instead of an exception.
            return "";
        }
    }
}
