/*
 * Parses a reply whose payload is one VipPrivilege object: text fields read through getters, plus
 * a list of image strings.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** VIP level page. */
public class VipPrivilegeEntity extends BaseEntity<VipPrivilegeEntity.VipPrivilege> {
    public static class VipPrivilege {
        public String level;
        public String up_name;
        public String amount;
        public String less;
        /**
         * is_gold is text, not a boolean, so compare it with equals on the expected string.
         */
        public String is_gold;
        public List<String> images;

        public String getLevel() {
            return level;
        }

        public String getUp_name() {
            return up_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getLess() {
            return less;
        }

        public String getIs_gold() {
            return is_gold;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
