/*
 * Watches every layout of the activity's content view and sets its height to the window's visible
 * height while the keyboard covers more than a quarter of the screen, and back to MATCH_PARENT
 * otherwise. Call it after setContentView, because it reads the content's first child at once.
 */
package com.work.app.ztea.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the inputs at the bottom of a screen above the soft keyboard: the content is made as tall as the part of
 * the window the keyboard leaves visible.
 */
public class SoftHideKeyBoardUtil {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last visible height acted on. Repeated layouts with an unchanged frame do nothing,
            // which also stops the requestLayout below from looping.
            private int usedHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int height = r.bottom - r.top;
                if (height == usedHeight || height <= 0) {
                    return;
                }
                // Example: root 2000 px, visible 1200 px: 800 is over 500, so the content becomes
                // 1200 px tall. Visible 1900 px: 100 is not over 500, so it goes back to
                // MATCH_PARENT.
                int full = child.getRootView().getHeight();
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // keyboard shown: the visible part; hidden: the whole content again
                params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
                usedHeight = height;
            }
        });
    }
}
