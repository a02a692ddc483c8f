/*
 * Parses a reply whose payload is a list of Profit records, each with money, remark and crdate as
 * text. Unlike ProfitDetail.Profit, it has no types field.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Withdrawal records. */
public class Profits extends BaseEntity<List<Profits.Profit>> {
    public static class Profit {
        public String money;
        public String remark;
        public String crdate;

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
