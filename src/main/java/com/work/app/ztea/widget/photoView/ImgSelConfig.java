/*
 * Carries the photo-picking options as an Intent extra, hence Serializable. The Builder sets
 * fields on one instance, and build returns that same instance.
 */
package com.work.app.ztea.widget.photoView;

import java.io.Serializable;

/**
 * What PickPhotoActivity may return: at most maxNum photos (9 unless set), several only when multiSelect.
 */
public class ImgSelConfig implements Serializable {

    public int maxNum = 9;
    /**
     * Defaults to false, so the gallery allows one photo unless the builder turns this on.
     */
    public boolean multiSelect;

    public static class Builder {
        private final ImgSelConfig config = new ImgSelConfig();

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public ImgSelConfig build() {
            return config;
        }
    }
}
