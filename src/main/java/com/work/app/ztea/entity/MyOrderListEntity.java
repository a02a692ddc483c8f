/*
 * Holds the user's orders as a list of MyOrder rows. Each row is Serializable, so a whole row can
 * be put into an Intent extra and read back intact on another screen. Every field is a String,
 * including counts, flags and times, so a reader parses or compares with equals before acting on
 * them.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** The user's apply-buy orders and pick-ups. */
public class MyOrderListEntity extends BaseEntity<List<MyOrderListEntity.MyOrder>> {
    /** Travels in an Intent ("orderBean"). */
    public static class MyOrder implements Serializable {
        public String id;
        public String goods_id;
        public String address_id;
        public String number;
        public String title;
        public String image;
        public String price;
        /**
         * goods_num, quantity and price are text. A line total, e.g. price "12.5" times quantity
         * "2" giving 25.0, exists only after both are parsed.
         */
        public String goods_num;
        public String unit;
        public String quantity;
        /**
         * state, is_end and is_prize are string flags. Compare them with equals rather than ==,
         * because a String rebuilt from an Intent is a different object from a literal.
         */
        public String state;
        public String is_end;
        public String is_prize;
        public String date;
        public String name;
        public String mobile;
        /**
         * deadline and finish_time have no format fixed by this class, so any parsing into a time
         * belongs to the reader.
         */
        public String deadline;
        public String finish_time;

        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getAddress_id() {
            return address_id;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getUnit() {
            return unit;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getState() {
            return state;
        }

        public String getIs_end() {
            return is_end;
        }

        public String getIs_prize() {
            return is_prize;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getFinish_time() {
            return finish_time;
        }
    }
}
