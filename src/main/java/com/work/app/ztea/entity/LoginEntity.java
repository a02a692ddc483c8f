/*
 * Wraps the user record returned after login. Unlike the other entities, Login keeps its fields
 * private, yet Gson still fills them by reflection using the field names. Setters exist only for
 * token, name, idcard, level, alipay_id, wx_openid, trade_password and the phone-side flag, so a
 * saved copy can follow those changes in place. Every other field, such as id, username, mobile
 * and avatar, has no setter, so only a fresh parse sets it.
 */
package com.work.app.ztea.entity;

/**
 * Reply of the logins and the phone binding; its Login is the saved current user (UserService).
 */
public class LoginEntity extends BaseEntity<LoginEntity.Login> {

    public static class Login {
        private String id;
        /**
         * Replaced in place by setToken, so every holder of this same object sees the new value.
         */
        private String token;
        private String username;
        private String mobile;
        private String name;
        private String idcard;
        private String avatar;
        private String level;
        private String number;
        /**
         * is_IM and nobind are text flags, so checks must compare strings.
         */
        private String is_IM;
        private String nobind;
        private String alipay_id;
        private String wx_openid;
        private String trade_password;
        // set on the phone only, not by the server
        private boolean shouldNotToastBindStore;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getNumber() {
            return number;
        }

        public String getIs_IM() {
            return is_IM;
        }

        public String getNobind() {
            return nobind;
        }

        public String getAlipay_id() {
            return alipay_id;
        }

        public void setAlipay_id(String alipay_id) {
            this.alipay_id = alipay_id;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }

        public String getTrade_password() {
            return trade_password;
        }

        public void setTrade_password(String trade_password) {
            this.trade_password = trade_password;
        }

        /**
         * Gson leaves this flag false after every parse because no key carries it, so a true value
         * set on the phone is lost once a new reply replaces this Login.
         */
        public boolean isShouldNotToastBindStore() {
            return shouldNotToastBindStore;
        }

        public void setShouldNotToastBindStore(boolean shouldNotToastBindStore) {
            this.shouldNotToastBindStore = shouldNotToastBindStore;
        }
    }
}
