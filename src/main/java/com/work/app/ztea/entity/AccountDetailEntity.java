/*
 * Holds the reply for an account ledger. The data part is an AccountDetail with a total string and
 * a goods_list of rows. All values are kept as strings, so the caller parses amounts and
 * timestamps.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Account ledgers (sale total, sale fees, recharge, cash): the total and one page of rows. */
public class AccountDetailEntity extends BaseEntity<AccountDetailEntity.AccountDetail> {
    public static class AccountDetail {
        public String total;
        /**
         * Nothing here supplies a default, so a reply without this key leaves it null.
         */
        public List<GoodsListBean> goods_list;

        public String getTotal() {
            return total;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            public String id;
            public String remark;
            public String gold;
            public String total_money;
            /**
             * Multiply by 1000 for a java.util.Date: "1600000000" becomes 1600000000000 ms.
             */
            public String crdate; // Unix seconds

            public String getId() {
                return id;
            }

            public String getRemark() {
                return remark;
            }

            public String getGold() {
                return gold;
            }

            public String getTotal_money() {
                return total_money;
            }

            public String getCrdate() {
                return crdate;
            }
        }
    }
}
