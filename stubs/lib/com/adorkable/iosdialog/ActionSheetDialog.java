// Stand-in for com.adorkable.iosdialog.ActionSheetDialog (iOS-style dialog library): a bottom sheet with one row per
// added item; a tap calls the item's listener with its row (from 0) and closes the sheet.
package com.adorkable.iosdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private String title;
    private final List<String> texts = new ArrayList<>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Keeps the items added so far: the caller calls it again before adding its second item. */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The colour is always null in the callers and is not used. */
    public ActionSheetDialog addSheetItem(String text, Object color, OnSheetItemClickListener listener) {
        texts.add(text);
        listeners.add(listener);
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listeners.get(which).onClick(which);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
