/*
 * Holds one page of account movements as a list in the data part. Each Account is a flat set of
 * string fields taken from the reply.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** 账户明细 list. */
public class AccountListEntity extends BaseEntity<List<AccountListEntity.Account>> {
    public static class Account {
        /**
         * Compared as text, so a type of "4" with gold "20" shows as -20.
         */
        public String type; // "1" and "4": money out (shown with "-")
        public String gold;
        public String remark;
        public String crdate; // Unix seconds

        public String getType() {
            return type;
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
