/*
 * Holds one goods order as an OrderDetail object with buyer details, money and points totals,
 * pick-up data, a ShopInfoBean and a list of GoodsListBean rows. The whole tree is Serializable so
 * it travels in one Intent extra. Only order_id, order_type and a row's activity_id can be changed
 * after reading.
 */
package com.work.app.ztea.entity;

import java.io.Serializable;
import java.util.List;

/** One goods order. */
public class OrderDetailEntity extends BaseEntity<OrderDetailEntity.OrderDetail> {
    /** Travels in an Intent ("goodsOrder"); order_id and order_type are set by the callers. */
    public static class OrderDetail implements Serializable {
        /**
         * These two are serialized with everything else. Stamp them with the setters before the
         * object is put into the Intent, or the receiving screen reads null.
         */
        public String order_id;
        public String order_type;
        public String number;
        public String name;
        public String mobile;
        /**
         * Totals and ship_money are strings. A sum such as total_money "30" plus ship_money "5"
         * giving 35 exists only after parsing.
         */
        public String total_money;
        public String total_integral;
        public String ship_money;
        /**
         * direct_order is a string flag, so compare it with equals and treat null as its own case.
         */
        public String direct_order;
        public String pick_end_time; // Unix seconds
        public String pick_guide;
        public ShopInfoBean shopInfo;
        public List<GoodsListBean> goods_list;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getTotal_integral() {
            return total_integral;
        }

        public String getShip_money() {
            return ship_money;
        }

        public String getDirect_order() {
            return direct_order;
        }

        public String getPick_end_time() {
            return pick_end_time;
        }

        public String getPick_guide() {
            return pick_guide;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * GoodsListBean is Serializable because OrderDetail holds a List of them. Without it,
         * writing an order with a non-empty list throws NotSerializableException.
         */
        public static class GoodsListBean implements Serializable {
            public String title;
            public String img_url;
            public String goods_attr;
            public String goods_num;
            public String price;
            public String integral;
            /**
             * activity_id is an int with a setter but no getter here, and it reads 0 until set.
             * Whatever value is set travels with the row when serialized.
             */
            public int activity_id;

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getPrice() {
                return price;
            }

            public String getIntegral() {
                return integral;
            }

            public void setActivity_id(int activity_id) {
                this.activity_id = activity_id;
            }
        }

        /**
         * ShopInfoBean is Serializable for the same reason as GoodsListBean. A null shopInfo
         * serializes fine, but a non-null one would fail without this.
         */
        public static class ShopInfoBean implements Serializable {
            public String name;
            public String open_time;
            public String mobile;
            public String address;
            /**
             * lat and lng are strings, so map use needs Double.parseDouble on both. That call
             * throws NullPointerException for null and NumberFormatException for an empty string.
             */
            public String lat;
            public String lng;

            public String getName() {
                return name;
            }

            public String getOpen_time() {
                return open_time;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
