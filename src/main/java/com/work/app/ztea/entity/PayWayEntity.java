/*
 * Wraps a PayWay payload of four int enable_ fields in the BaseEntity envelope, stored and
 * returned without checks.
 */
package com.work.app.ztea.entity;

public class PayWayEntity extends BaseEntity<PayWayEntity.PayWay> {

    public static class PayWay {
        /**
         * Each flag reads 0 when never set; nothing here limits values to 0 or 1, so the caller
         * decides which values mean enabled.
         */
        private int enable_wx;
        private int enable_alipay;
        private int enable_ICBC;
        private int enable_jft;

        /**
         * Returns the raw int; no boolean conversion happens here.
         */
        public int getEnable_wx() {
            return enable_wx;
        }

        public void setEnable_wx(int enable_wx) {
            this.enable_wx = enable_wx;
        }

        public int getEnable_alipay() {
            return enable_alipay;
        }

        public void setEnable_alipay(int enable_alipay) {
            this.enable_alipay = enable_alipay;
        }

        public int getEnable_ICBC() {
            return enable_ICBC;
        }

        public void setEnable_ICBC(int enable_ICBC) {
            this.enable_ICBC = enable_ICBC;
        }

        public int getEnable_jft() {
            return enable_jft;
        }

        public void setEnable_jft(int enable_jft) {
            this.enable_jft = enable_jft;
        }
    }

}
