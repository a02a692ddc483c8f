/*
 * Parses one page of orders into OrdersData: a list of Order entries plus seven count fields, num1
 * to num7, that arrive with the page. The counts are text and independent of the list, so a page
 * of ten orders does not mean any count equals ten.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** A page of broker / store orders with the count of each state. */
public class Orders extends BaseEntity<Orders.OrdersData> {
    public static class OrdersData {
        /**
         * Null when the key is absent, so check it before iterating.
         */
        public List<Order> lists;
        /**
         * The counts are read as sent and are never recomputed from lists. Parse them before
         * comparing, because as strings "12" compares below "9".
         */
        public String num1;
        public String num2;
        public String num3;
        public String num4;
        public String num5;
        public String num6;
        public String num7;

        public List<Order> getLists() {
            return lists;
        }

        public String getNum1() {
            return num1;
        }

        public String getNum2() {
            return num2;
        }

        public String getNum3() {
            return num3;
        }

        public String getNum4() {
            return num4;
        }

        public String getNum5() {
            return num5;
        }

        public String getNum6() {
            return num6;
        }

        public String getNum7() {
            return num7;
        }
    }

    /**
     * One order row in text. price and purchase_price sit beside goods_num, goods_money and
     * purchase_money, and none of them is computed from the others here.
     */
    public static class Order {
        /**
         * id and number are separate fields; neither is derived from the other.
         */
        public String id;
        public String number;
        public String user_id;
        public String title;
        public String image;
        public String price;
        public String purchase_price;
        public String goods_num;
        public String goods_money;
        public String purchase_money;
        /**
         * state and is_pick are text flags, so compare them with equals.
         */
        public String state;
        public String is_pick;
        public String mobile;
        public String contact;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getUser_id() {
            return user_id;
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

        public String getPurchase_price() {
            return purchase_price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_money() {
            return goods_money;
        }

        public String getPurchase_money() {
            return purchase_money;
        }

        public String getState() {
            return state;
        }

        public String getIs_pick() {
            return is_pick;
        }

        public String getMobile() {
            return mobile;
        }

        public String getContact() {
            return contact;
        }
    }
}
