/*
 * Maps the coupon list reply into Coupon rows, matched by key name, with all values as text.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** The user's coupons. */
public class CouponListEntity extends BaseEntity<List<CouponListEntity.Coupon>> {
    /** Travels in a Bundle ("coupon"). */
    public static class Coupon implements Serializable {
        /**
         * Every field is a String, and String is serializable, so a Coupon can be written into a
         * Bundle. Adding a field of a non-serializable type would make that write fail.
         */
        public String id;
        public String title;
        /**
         * Kept as text, so it must be parsed before any arithmetic.
         */
        public String gold;
        public String start_time;
        public String end_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGold() {
            return gold;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
