/*
 * Holds an achievement summary that BaseEntity carries as its data payload: a partner value, an
 * order count, and three order breakdowns for all orders, partner orders and own orders. The three
 * nested bean classes declare the same six String fields with the same accessors, so a figure such
 * as the deal amount is read the same way from each. Every figure is kept as text, and nothing
 * here parses or adds it up. Code that computes with these values must convert them itself and
 * handle null for any field left unset.
 */
package com.work.app.ztea.entity;

/**
 * Binding T to the nested Achievement class gives the inherited data field that type; nothing in
 * this class assigns data, so it stays null until set.
 */
public class AchievementEntity extends BaseEntity<AchievementEntity.Achievement> {

    public static class Achievement {

        /**
         * partner : 分销商
         * orders_num : 分销商订单数量
         * allorders : {"sale_money":"折扣金额（元）","cost":"成交金额（元）","users":"成交会员（个）","num":"成交订单（个）","win_money":"预估利润（元）"}
         * partnerorders : {"sale_money":"折扣金额（元）","cost":"成交金额（元）","users":"成交会员（个）","num":"成交订单（个）","win_money":"预估利润（元）"}
         * myorders : {"sale_money":"折扣金额（元）","cost":"成交金额（元）","users":"成交会员（个）","num":"成交订单（个）","win_money":"预估利润（元）"}
         */

        private String partner;
        /**
         * The order count is a String, not a number, so comparisons on it are text comparisons
         * unless the caller parses it first.
         */
        private String orders_num;
        /**
         * Breakdown for all orders. Its class is separate from the other two even though the
         * fields match, so a value of one bean type cannot be assigned to another.
         */
        private AllordersBean allorders;
        private PartnerordersBean partnerorders;
        /**
         * myorders holds the own-orders breakdown; like the other two it is null until set.
         */
        private MyordersBean myorders;

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getOrders_num() {
            return orders_num;
        }

        public void setOrders_num(String orders_num) {
            this.orders_num = orders_num;
        }

        public AllordersBean getAllorders() {
            return allorders;
        }

        public void setAllorders(AllordersBean allorders) {
            this.allorders = allorders;
        }

        public PartnerordersBean getPartnerorders() {
            return partnerorders;
        }

        public void setPartnerorders(PartnerordersBean partnerorders) {
            this.partnerorders = partnerorders;
        }

        public MyordersBean getMyorders() {
            return myorders;
        }

        public void setMyorders(MyordersBean myorders) {
            this.myorders = myorders;
        }

        /**
         * Field names keep the underscores of the keys listed in the Achievement comment, so
         * renaming a field breaks the match between those keys and these fields.
         */
        public static class AllordersBean {
            /**
             * sale_money : 折扣金额（元）
             * cost : 成交金额（元）
             * users : 成交会员（个）
             * num : 成交订单（个）
             * win_money : 预估利润（元）
             */

            private String sale_money;
            private String cost;
            private String users;
            private String num;
            private String win_money;
            /**
             * money is not among the keys documented above, yet all three beans declare it
             * alongside them with the same String type.
             */
            private String money;

            /**
             * Returns the raw string with no formatting or unit conversion.
             */
            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getUsers() {
                return users;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public String getSale_money() {
                return sale_money;
            }

            public void setSale_money(String sale_money) {
                this.sale_money = sale_money;
            }

            public String getWin_money() {
                return win_money;
            }

            public void setWin_money(String win_money) {
                this.win_money = win_money;
            }
        }

        /**
         * Same six fields and accessors as AllordersBean; a field added to one of the three beans
         * is absent from the others until it is added there too.
         */
        public static class PartnerordersBean {
            /**
             * sale_money : 折扣金额（元）
             * cost : 成交金额（元）
             * users : 成交会员（个）
             * num : 成交订单（个）
             * win_money : 预估利润（元）
             */

            private String sale_money;
            private String cost;
            private String users;
            private String num;
            private String win_money;
            private String money;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getUsers() {
                return users;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public String getSale_money() {
                return sale_money;
            }

            public void setSale_money(String sale_money) {
                this.sale_money = sale_money;
            }

            public String getWin_money() {
                return win_money;
            }

            public void setWin_money(String win_money) {
                this.win_money = win_money;
            }
        }

        /**
         * Third copy of the same layout, used for the myorders breakdown; its getters return
         * whatever was last set, or null if nothing was.
         */
        public static class MyordersBean {
            /**
             * sale_money : 折扣金额（元）
             * cost : 成交金额（元）
             * users : 成交会员（个）
             * num : 成交订单（个）
             * win_money : 预估利润（元）
             */

            private String sale_money;
            private String cost;
            private String users;
            private String num;
            private String win_money;
            private String money;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getUsers() {
                return users;
            }

            public void setUsers(String users) {
                this.users = users;
            }

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public String getSale_money() {
                return sale_money;
            }

            public void setSale_money(String sale_money) {
                this.sale_money = sale_money;
            }

            public String getWin_money() {
                return win_money;
            }

            public void setWin_money(String win_money) {
                this.win_money = win_money;
            }
        }
    }

}
