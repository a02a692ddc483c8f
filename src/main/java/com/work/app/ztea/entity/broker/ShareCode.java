/*
 * Parses a reply whose payload is one Share object holding image, share, title, content and path
 * as text, read through getters. Its layout matches MyCard.Share, but the two are separate types.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

/** Share card of a launched order. */
public class ShareCode extends BaseEntity<ShareCode.Share> {
    public static class Share {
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
