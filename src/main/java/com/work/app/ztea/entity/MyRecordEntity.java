/*
 * Holds points-mall orders as a list of MyRecord rows. Each row carries the goods title, image and
 * attribute, the amount paid in money and in points, a goods_num, and types and state codes. All
 * values stay strings as received, and the getters only return them.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Points-mall orders. */
public class MyRecordEntity extends BaseEntity<List<MyRecordEntity.MyRecord>> {
    public static class MyRecord {
        public String id;
        public String title;
        public String image;
        /**
         * pay_money and integral are separate strings, so an order paid partly in each shows both.
         * Summing them needs parsing first.
         */
        public String pay_money;
        public String integral;
        /**
         * types and state are string codes with no values fixed here. Compare them with equals,
         * not ==, and treat null as its own case.
         */
        public String types;
        public String goods_num;
        public String attribute;
        public String state;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getIntegral() {
            return integral;
        }

        public String getTypes() {
            return types;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getState() {
            return state;
        }
    }
}
