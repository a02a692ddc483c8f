/*
 * Resizes the tabs of a TabLayout once it has been laid out. Each tab view becomes exactly as wide
 * as its visible label, and equal side margins take up the width it gives back, so the tab's
 * centre stays where it was.
 */
package com.work.app.ztea.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab layout tweaks.
 */
public class LayoutUtils {

    /** Narrows each tab's indicator to the width of its text, keeping the tabs where they are. */
    public static void reflex(final TabLayout tabLayout) {
        // Posted so that it runs after the first layout pass; before that, tabView.getWidth() is 0
        // and every margin would come out 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The TabLayout's first child is taken to be the strip that holds one view per
                // tab.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    ViewGroup tabView = (ViewGroup) strip.getChildAt(i);
                    TextView text = null;
                    for (int j = 0; j < tabView.getChildCount(); j++) {
                        View child = tabView.getChildAt(j);
                        // The last visible TextView in the tab is used; a tab without one is left
                        // unchanged.
                        if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                            text = (TextView) child;
                        }
                    }
                    if (text == null) {
                        continue;
                    }
                    int textWidth = (int) Math.ceil(text.getPaint().measureText(text.getText().toString()));
                    // Example: a 120 px tab with 60 px of text gets 30 px on each side. Text wider
                    // than its tab gives 0, never a negative margin.
                    int margin = Math.max(0, (tabView.getWidth() - textWidth) / 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = textWidth;
                    // Weight 0 makes the LinearLayout keep the fixed width instead of sharing out
                    // leftover space.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    // Side padding is removed so the tab is exactly as wide as the measured text;
                    // top and bottom padding are kept.
                    tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                    tabView.setLayoutParams(params);
                }
            }
        });
    }
}
