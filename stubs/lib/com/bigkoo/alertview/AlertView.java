// Stand-in for com.bigkoo.alertview.AlertView (AlertView library): a centred dialog with title, message, an
// optional extension view and buttons. Buttons report to the listener: cancel is -1, then the destructive and the
// other buttons numbered from 0. It can be shown again.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        Alert
    }

    private final Dialog dialog;
    private final FrameLayout extContainer;

    /**
     * The style argument is ignored and the enum has only Alert; the AlertView library also offers
     * ActionSheet, shown from the bottom of the screen.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            root.addView(tvTitle);
        }
        if (msg != null) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setPadding(0, pad, 0, 0);
            root.addView(tvMsg);
        }
        extContainer = new FrameLayout(context);
        root.addView(extContainer);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        if (cancel != null) {
            addButton(buttons, cancel, -1, onItemClickListener);
        }
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(buttons, text, position++, onItemClickListener);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(buttons, text, position++, onItemClickListener);
            }
        }
        dialog.setContentView(root);
    }

    private void addButton(LinearLayout buttons, String text, final int position, final OnItemClickListener listener) {
        Button button = new Button(buttons.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** Lifts the dialog by marginBottom pixels (above the keyboard); 0 puts it back. */
    public void setMarginBottom(int marginBottom) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = -marginBottom;
        dialog.getWindow().setAttributes(lp);
    }

    public void show() {
        dialog.show();
    }
}
