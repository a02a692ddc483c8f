/*
 * Maps the user's booking order list. BaseEntity is given a List of Booking, so the payload is a
 * JSON array whose elements Gson turns into Booking objects by matching keys to field names. Every
 * field is kept as text, quantities and money included, and stays null when its key is missing.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** The user's booking orders. */
public class BookingListEntity extends BaseEntity<List<BookingListEntity.Booking>> {
    public static class Booking {
        public String id;
        public String title;
        public String image;
        public String buyer;
        /**
         * quantity and total_quantity are separate keys; neither is computed from the other here.
         */
        public String quantity;
        public String total_quantity;
        public String guige;
        public String total_money;
        /**
         * show_state and state are both kept as sent; the class derives neither from the other.
         */
        public String show_state;
        public String state;
        public String is_submit;
        public String check_offlinepays;
        public String orders_goods_num;
        public String offlinepays_img;
        public String offlinepays_imgbig;
        /**
         * Multiply the parsed value by 1000 for Java milliseconds; for example, 1600000000 gives
         * 1600000000000.
         */
        public String crdate; // Unix seconds

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getTotal_quantity() {
            return total_quantity;
        }

        public String getGuige() {
            return guige;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getShow_state() {
            return show_state;
        }

        public String getState() {
            return state;
        }

        public String getIs_submit() {
            return is_submit;
        }

        public String getCheck_offlinepays() {
            return check_offlinepays;
        }

        public String getOrders_goods_num() {
            return orders_goods_num;
        }

        public String getOfflinepays_img() {
            return offlinepays_img;
        }

        public String getOfflinepays_imgbig() {
            return offlinepays_imgbig;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
