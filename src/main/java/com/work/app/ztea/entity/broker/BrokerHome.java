/*
 * Parses the broker home reply into BrokerInfo, which holds num, money and income as text and a
 * nested Shop.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

/** Broker home summary and the bound store. */
public class BrokerHome extends BaseEntity<BrokerHome.BrokerInfo> {
    public static class BrokerInfo {
        public String num;
        public String money;
        public String income;
        /**
         * Null when the reply has no shop key, so check it before calling getId on it.
         */
        public Shop shop;

        public String getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }

        public String getIncome() {
            return income;
        }

        public Shop getShop() {
            return shop;
        }

        public static class Shop {
            public String id; // empty: no store bound

            public String getId() {
                return id;
            }
        }
    }
}
