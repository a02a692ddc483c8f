/*
 * Wraps an ApplyShop payload in the BaseEntity envelope; the payload only stores values through
 * plain getters and setters.
 */
package com.work.app.ztea.entity;

public class ApplyShopBean extends BaseEntity<ApplyShopBean.ApplyShop> {

    public static class ApplyShop {
        /**
         * checkStatus and inviteCount are ints, so an unset value reads as 0 rather than null and
         * cannot be told apart from a real 0.
         */
        private int checkStatus;
        /**
         * protocol, userLevel, userName and checkResult are Strings and read as null when never
         * set.
         */
        private String protocol;
        private String userLevel;
        private int inviteCount;
        private String userName;
        private String checkResult;
        /**
         * Returns the stored int unchanged; this class maps no status number to a meaning.
         */
        public int getCheckStatus() {
            return checkStatus;
        }
        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }
        public String getProtocol() {
            return protocol;
        }
        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }
        public String getUserLevel() {
            return userLevel;
        }
        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }
        public int getInviteCount() {
            return inviteCount;
        }
        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getCheckResult() {
            return checkResult;
        }
        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }


    }


}
