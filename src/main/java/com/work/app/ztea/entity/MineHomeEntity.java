/*
 * Holds the personal centre reply. BaseEntity is typed with the nested Mine class, so the reply's
 * data is a single Mine object. Its public fields are named after the reply's keys, and each
 * getter only returns its field. A String field that nothing sets stays null, so callers check
 * before use.
 */
package com.work.app.ztea.entity;

/** Personal centre summary: bound accounts, withdrawal switches, points, balance; the broker rules and the service phone. */
public class MineHomeEntity extends BaseEntity<MineHomeEntity.Mine> {
    public static class Mine {
        public String level;
        public String idcard;
        public String alipay_id;
        public String wx_openid;
        public String wx_nick;
        public String ali_nick;
        public String cardid;
        public String cardno;
        public String cardno_check;
        /**
         * The three withdrawal switches are int rather than boolean, so each holds 0 when unset.
         * Nothing here limits them to 0 or 1.
         */
        public int open_wx_withdrawal;
        public int open_ali_withdrawal;
        public int open_card_withdrawal;
        /**
         * integral and money are kept as text. Arithmetic needs Integer.parseInt or
         * Double.parseDouble first, and those throw on a null or non-numeric value.
         */
        public String integral;
        public String money;
        /** The broker rules page BrokerActivity shows before real-name verification. */
        public String agent_rule;
        public String customer_tel;

        public String getLevel() {
            return level;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getAlipay_id() {
            return alipay_id;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public String getWx_nick() {
            return wx_nick;
        }

        public String getAli_nick() {
            return ali_nick;
        }

        public String getCardid() {
            return cardid;
        }

        public String getCardno() {
            return cardno;
        }

        public String getCardno_check() {
            return cardno_check;
        }

        public int getOpen_wx_withdrawal() {
            return open_wx_withdrawal;
        }

        public int getOpen_ali_withdrawal() {
            return open_ali_withdrawal;
        }

        public int getOpen_card_withdrawal() {
            return open_card_withdrawal;
        }

        public String getIntegral() {
            return integral;
        }

        public String getMoney() {
            return money;
        }

        public String getAgent_rule() {
            return agent_rule;
        }

        public String getCustomer_tel() {
            return customer_tel;
        }
    }
}
