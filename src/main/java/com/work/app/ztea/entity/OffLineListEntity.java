/*
 * Holds offline payment records as a list of OffLine rows. Each row has an order number, goods
 * title, quantity, price and image plus two offlinepays strings, all kept as received.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Offline payment vouchers (凭证). */
public class OffLineListEntity extends BaseEntity<List<OffLineListEntity.OffLine>> {
    public static class OffLine {
        public String number;
        public String title;
        public String quantity;
        public String price;
        public String image;
        /**
         * offlinepays and offlinepays_big are separate strings, and nothing here ties one to the
         * other, so each may be null independently.
         */
        public String offlinepays;
        public String offlinepays_big;

        public String getNumber() {
            return number;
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

        public String getImage() {
            return image;
        }

        public String getOfflinepays() {
            return offlinepays;
        }

        public String getOfflinepays_big() {
            return offlinepays_big;
        }
    }
}
