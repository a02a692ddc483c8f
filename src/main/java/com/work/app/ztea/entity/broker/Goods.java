/*
 * Parses a reply whose payload is a list of Good entries, each with id, title, price, unit and
 * image as text.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Goods to pick from. */
public class Goods extends BaseEntity<List<Goods.Good>> {
    public static class Good {
        public String id;
        public String title;
        /**
         * price is text, so parse it before multiplying by a quantity; for example, "12.5" times 2
         * gives 25.0.
         */
        public String price;
        public String unit;
        public String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public String getImage() {
            return image;
        }
    }
}
