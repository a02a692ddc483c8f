/*
 * Carries one message as a title and a link, and both getters return the stored strings unchanged.
 */
package com.work.app.ztea.entity;

/** One message: its page. */
public class MsgDetailEntity extends BaseEntity<MsgDetailEntity.MsgDetail> {
    public static class MsgDetail {
        public String title;
        public String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
