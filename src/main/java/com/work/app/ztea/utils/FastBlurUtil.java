/*
 * Blurs a bitmap by scaling it down and back up with bilinear filtering.
 */
package com.work.app.ztea.utils;

import android.graphics.Bitmap;

/**
 * 模糊处理图片
 */
public class FastBlurUtil {

    /** Shrinks the picture by radius and stretches it back with filtering, which blurs it. */
    public static Bitmap toBlur(Bitmap src, int radius) {
        // For example, a 400x300 picture with radius 4 shrinks to 100x75. Math.max keeps each side
        // at least 1 pixel, and radius must be positive because it divides the sides.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / radius),
                Math.max(1, src.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }
}
