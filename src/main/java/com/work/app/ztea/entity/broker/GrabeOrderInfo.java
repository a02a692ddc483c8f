/*
 * Parses one grab-order reply into Data, a flat set of text fields read through getters.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

/** One grab order (抢单). */
public class GrabeOrderInfo extends BaseEntity<GrabeOrderInfo.Data> {
    public static class Data {
        public String title;
        public String image;
        public String store;
        public String area;
        /**
         * price, num and money are separate text values. money is read as the reply sends it and
         * is not derived from price and num here.
         */
        public String price;
        public String num;
        /**
         * unit belongs with num; show them together so the quantity reads correctly.
         */
        public String unit;
        public String money;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getStore() {
            return store;
        }

        public String getArea() {
            return area;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public String getMoney() {
            return money;
        }
    }
}
