/*
 * Maps the distribution sales reply for one goods item: two seller counters kept as text, plus a
 * list of Sellers rows that each carry their own money and sale totals. Gson matches fields to
 * keys by name, and sellers stays null when its key is missing.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Distribution sales of one goods: seller counts and the sellers. */
public class DisSaleGoodsEntity extends BaseEntity<DisSaleGoodsEntity.DisSaleGoods> {
    public static class DisSaleGoods {
        /**
         * DisSaleGoods has no getters, so callers read seller1, seller2 and sellers directly as
         * public fields.
         */
        public String seller1;
        public String seller2;
        public List<Sellers> sellers;

        public static class Sellers {
            public String user_id;
            public String name;
            public String level_name;
            public String number;
            public String image;
            /**
             * The totals are text; summing them across sellers requires parsing each one first.
             */
            public String total_money;
            public String total_sale;

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getLevel_name() {
                return level_name;
            }

            public String getNumber() {
                return number;
            }

            public String getImage() {
                return image;
            }

            public String getTotal_money() {
                return total_money;
            }

            public String getTotal_sale() {
                return total_sale;
            }
        }
    }
}
