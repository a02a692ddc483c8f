/*
 * Carries one QrCode share payload of image, share, title, content and path strings. The getters
 * return them unchanged, null when unset, and nothing here builds or checks the path.
 */
package com.work.app.ztea.entity;

/** Share data. */
public class QrCodeEntity extends BaseEntity<QrCodeEntity.QrCode> {
    public static class QrCode {
        public String image;
        public String share;
        public String title;
        public String content;
        public String path;

        public String getImage() {
            return image;
        }

        public String getShare() {
            return share;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPath() {
            return path;
        }
    }
}
