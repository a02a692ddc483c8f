/*
 * Maps the list of the user's partner groups, each holding its members. Besides the server fields,
 * Group and MemberBean carry open, checkAll and check. Gson leaves these false because the reply
 * has no such keys, and they are the only fields with setters, so a list screen can flip them as
 * groups expand and members are ticked. Nothing here keeps checkAll in step with the members'
 * check flags; code that toggles one must update the others itself.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** The user's partner groups. */
public class GroupListEntity extends BaseEntity<List<GroupListEntity.Group>> {
    public static class Group {
        public String id;
        public String title;
        /**
         * num is the server's count as text and is not recomputed from member, so the two can
         * differ.
         */
        public String num;
        /**
         * Null when the key is absent, so an expanded group must check it before listing members.
         */
        public List<MemberBean> member;
        public boolean open; // set on the phone only, not by the server
        public boolean checkAll; // set on the phone only, not by the server

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean isCheckAll() {
            return checkAll;
        }

        public void setCheckAll(boolean checkAll) {
            this.checkAll = checkAll;
        }

        public static class MemberBean {
            public String id;
            public String name;
            public String level;
            /**
             * level_id sits next to the level text, so a caller can send the id while showing the
             * text.
             */
            public String level_id;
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

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
