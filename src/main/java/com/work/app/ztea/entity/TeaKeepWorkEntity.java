/*
 * Parses a reply whose payload is one TeaKeepWork object of plain text fields: title, num with its
 * unit, guige, store, time, seller and buyer. Nothing is computed here, and num arrives as text,
 * so it must be parsed before it is used as a number.
 */
package com.work.app.ztea.entity;

/** One tea storage transaction. */
public class TeaKeepWorkEntity extends BaseEntity<TeaKeepWorkEntity.TeaKeepWork> {
    public static class TeaKeepWork {
        public String title;
        public String num;
        public String unit;
        public String guige;
        public String store;
        public String time;
        public String seller;
        public String buyer;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public String getGuige() {
            return guige;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getSeller() {
            return seller;
        }

        public String getBuyer() {
            return buyer;
        }
    }
}
