/*
 * Holds the parsed reply that lists one goods' sales as the payload type of BaseEntity, with one
 * SaleDetail per entry. Every member is public text filled by name from the reply and read back
 * through plain getters. Amounts and rates such as real_money or sell_rate must be parsed by the
 * reader before any arithmetic.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Sales of one goods by seller. */
public class SaleDetailListEntity extends BaseEntity<List<SaleDetailListEntity.SaleDetail>> {
    /**
     * A key missing from the reply leaves its field null, so readers should check a value before
     * parsing it.
     */
    public static class SaleDetail {
        public String name;
        public String level_name;
        public String number;
        public String image;
        public String orders_goods_num;
        public String real_quantity;
        public String real_price;
        public String unit;
        public String real_money;
        public String sell_price;
        public String sell_rate;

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

        public String getOrders_goods_num() {
            return orders_goods_num;
        }

        public String getReal_quantity() {
            return real_quantity;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getUnit() {
            return unit;
        }

        public String getReal_money() {
            return real_money;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getSell_rate() {
            return sell_rate;
        }
    }
}
