/*
 * Gives every tab of a TabLayout an equal share of the strip, inset by fixed margins that are
 * converted from dp to pixels.
 */
package com.work.app.ztea.utils;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tab spacing.
 */
public class VaUtils {

    /** Gives every tab the left and right margins (in dp), so the indicators are narrower than the tabs. */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The TabLayout's first child is taken to be the strip with one view per tab; tabs added
        // after this call keep their own params.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Example: 10 dp at density 3.0 gives 30 px; the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            // Width 0 with weight 1 lets the LinearLayout split the width left after all the
            // margins equally among the tabs.
            params.width = 0;
            params.weight = 1;
            params.leftMargin = left;
            params.rightMargin = right;
            strip.getChildAt(i).setLayoutParams(params);
        }
        strip.invalidate();
    }
}
