/*
 * Scales each ViewPager page by its offset from the current page.
 */
package com.work.app.ztea.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 画廊翻页效果: the current page at full size, the pages beside it smaller.
 */
public class GallyPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // An offset of 0 gives 1.0, ±0.5 gives 0.9, and any offset of 1 or more is clamped to 0.8.
        float scale = 1 - 0.2f * Math.min(1, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
