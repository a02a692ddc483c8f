/*
 * Holds one sale record whose fields are all strings, including the quantity, price and gold
 * amounts. The outer type passes SaleDetail to BaseEntity as its type argument, and the getters
 * return each field unchanged.
 */
package com.work.app.ztea.entity;

/** One sale fee record. */
public class SaleDetailEntity extends BaseEntity<SaleDetailEntity.SaleDetail> {
    /**
     * Each field starts out null until something assigns it. Numeric-looking values such as
     * quantity, price and gold stay text here, so any arithmetic needs the caller to parse them
     * and to handle null or malformed values first.
     */
    public static class SaleDetail {
        public String name;
        public String level_name;
        public String title;
        public String quantity;
        public String price;
        public String gold;
        public String from_user;
        public String crdate; // Unix seconds

        public String getName() {
            return name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getTitle() {
            return title;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getGold() {
            return gold;
        }

        public String getFrom_user() {
            return from_user;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
