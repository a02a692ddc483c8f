/*
 * Holds the user's partners as a list of Partner rows with name, level text, level_id, a has_sub
 * string and a check flag set on the phone. Unlike Subordinate, Partner is not Serializable, so
 * writing a Partner list into an Intent as a Serializable extra fails at runtime.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** The user's partners. */
public class PartnerListEntity extends BaseEntity<List<PartnerListEntity.Partner>> {
    public static class Partner {
        public String id;
        public String name;
        public String level;
        public String level_id;
        public String has_sub;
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

        public String getLevel_id() {
            return level_id;
        }

        public String getHas_sub() {
            return has_sub;
        }

        /**
         * check is a primitive boolean, false for every row until setCheck changes it.
         */
        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
