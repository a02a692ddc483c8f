/* Stand-in for com.dream.library (not served): dp to pixels. */
package com.dream.library.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
