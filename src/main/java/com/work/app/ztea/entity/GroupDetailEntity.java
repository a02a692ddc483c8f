/*
 * Maps one partner group's reply into its title and its member rows.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** One partner group and its members. */
public class GroupDetailEntity extends BaseEntity<GroupDetailEntity.GroupDetail> {
    public static class GroupDetail {
        public String title;
        public List<MemberBean> member;

        public String getTitle() {
            return title;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        /** Travels in an ArrayList extra ("memberBeans"). */
        public static class MemberBean implements Serializable {
            /**
             * This MemberBean differs from GroupListEntity's: it is Serializable and has no
             * level_id or check flag. Because it holds only Strings, an ArrayList of them can be
             * passed as a serializable extra, but a non-serializable field added here would break
             * that.
             */
            public String id;
            public String name;
            public String level;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLevel() {
                return level;
            }
        }
    }
}
