/*
 * Holds the user's subordinates as a list of Subordinate rows. Each row is Serializable, so an
 * ArrayList of them can ride in an extra and be restored on another screen. Besides the received
 * fields, each row carries a check flag, the only field with a setter, which holds selection state
 * made on the phone.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** The user's subordinates / partners. */
public class MySubordinateListEntity extends BaseEntity<List<MySubordinateListEntity.Subordinate>> {
    /** Travels in ArrayList extras ("list", "listData"). */
    public static class Subordinate implements Serializable {
        public String id;
        public String name;
        public String level;
        public String mobile;
        /**
         * has_sub is a string flag, not a boolean, so test it with equals.
         */
        public String has_sub;
        public String gold;
        public String crdate; // Unix seconds
        public boolean check; // set on the phone only, not by the server

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHas_sub() {
            return has_sub;
        }

        public String getGold() {
            return gold;
        }

        public String getCrdate() {
            return crdate;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * setCheck changes the row in place. Because check is not transient, a list passed through
         * an extra carries the current selections with it.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
