/*
 * Shrinks each gallery item according to fraction, its distance from the centre position.
 */
package com.work.app.ztea.utils;

import android.view.View;

/**
 * 缩放效果: the gallery's centre item at full size, the others smaller the further they are from it.
 */
public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        // fraction 0 gives 1.0, ±0.5 gives 0.9, and ±1 or beyond stays at the floor of 0.8.
        float scale = 1 - 0.2f * Math.min(1, Math.abs(fraction));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
