/*
 * Reply with a list of bank cards as its data. Each Bank holds only String fields, which is why it
 * can be Serializable and travel as an Intent extra. Every value, including the default flag,
 * stays text as sent.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** The user's bank cards. */
public class BankListEntity extends BaseEntity<List<BankListEntity.Bank>> {
    /** Travels in an Intent (BindBankActivity "data"). */
    public static class Bank implements Serializable {
        public String id;
        public String title;
        public String cardholder;
        public String card_no;
        /**
         * A string flag, not a boolean, so callers compare its text.
         */
        public String is_default;
        /**
         * Kept as text, so leading zeros and formatting survive.
         */
        public String mobile;
        public String branch;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCardholder() {
            return cardholder;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getIs_default() {
            return is_default;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBranch() {
            return branch;
        }
    }
}
