/*
 * Holds a list of Receipt rows, each a title, remark, image and url. The getters return the stored
 * strings unchanged, so an absent value comes back null and callers check before loading the image
 * or opening the url.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Articles list. */
public class MyReceiptListEntity extends BaseEntity<List<MyReceiptListEntity.Receipt>> {
    public static class Receipt {
        public String title;
        public String remark;
        public String image;
        public String url;

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
