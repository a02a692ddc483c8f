/*
 * Parses the broker income reply into Detail: commission amounts and a withdrawal rule as text, a
 * numeric service_rate, and one page of Profit records in lists.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Broker income: commissions and a page of records. */
public class ProfitDetail extends BaseEntity<ProfitDetail.Detail> {
    public static class Detail {
        /**
         * Commission amounts are text, and nothing here keeps them consistent with each other or
         * with the records in lists.
         */
        public String total_commission;
        public String available_commission;
        public String withdrawal_rule;
        /**
         * The only numeric field. Gson parses it as a double and leaves 0.0 when the key is
         * absent, so a zero rate cannot be told apart from a missing one.
         */
        public double service_rate;
        /**
         * total_num is text and counts records independently of the single page held in lists.
         */
        public String total_num;
        public String seven_commission;
        public String yes_commission;
        public String today_commission;
        public List<Profit> lists;

        public String getTotal_commission() {
            return total_commission;
        }

        public String getAvailable_commission() {
            return available_commission;
        }

        public String getWithdrawal_rule() {
            return withdrawal_rule;
        }

        public double getService_rate() {
            return service_rate;
        }

        public String getTotal_num() {
            return total_num;
        }

        public String getSeven_commission() {
            return seven_commission;
        }

        public String getYes_commission() {
            return yes_commission;
        }

        public String getToday_commission() {
            return today_commission;
        }

        public List<Profit> getLists() {
            return lists;
        }
    }

    public static class Profit {
        public String types; // "1": money out
        public String gold;
        public String remark;
        public String crdate;

        public String getTypes() {
            return types;
        }

        public String getGold() {
            return gold;
        }

        public String getRemark() {
            return remark;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
