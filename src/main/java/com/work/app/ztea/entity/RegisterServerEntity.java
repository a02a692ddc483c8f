/*
 * Carries one Server object holding a title and a link string. Both getters return the stored
 * values unchanged, null when unset.
 */
package com.work.app.ztea.entity;

/** A web page: title and link. */
public class RegisterServerEntity extends BaseEntity<RegisterServerEntity.Server> {
    public static class Server {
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
