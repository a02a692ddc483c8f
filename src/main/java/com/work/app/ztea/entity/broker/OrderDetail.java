/*
 * Parses several replies into one Data payload, so each reply fills only the members it sends and
 * the rest stay null. Data keeps flat text fields for ids, flags, contact, money, counts and
 * times. It also points to the nested types declared beside it: Good for three goods lists, and
 * Shop, GoodsInfo, ShopInfo, AddressInfo, Info and OrdersInfo. Every nested type is a static class
 * of OrderDetail rather than of Data. Each is only read through getters, and nothing is computed
 * or checked here.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/**
 * Broker order detail; the same reply shape also carries the apply-buy detail and result and the custom-made
 * package lists, so Data holds all their members.
 */
public class OrderDetail extends BaseEntity<OrderDetail.Data> {
    /**
     * Which members are set depends on the reply that was parsed. Read a member only where the
     * call that fills it was made, and treat null as not sent.
     */
    public static class Data {
        public String id;
        public String orders_id;
        /**
         * state, hidden and is_pick are text flags. Compare them with equals on the string,
         * because == on strings compares references.
         */
        public String state;
        public String hidden;
        public String is_pick;
        public String title;
        public String goods_title;
        public String date;
        public String remark;
        public String name;
        public String mobile;
        public String address;
        /**
         * Counts and money arrive as text and are never summed here, so parse them to numbers
         * before any arithmetic; for example, "3" and "9.90".
         */
        public String goods_count;
        public String total_money;
        public String purchase_money;
        /**
         * crdate and each of the *_time fields are separate texts. Each stays null when the reply
         * omits its key, so test each one before formatting it.
         */
        public String crdate;
        public String confirm_time;
        public String send_time;
        public String finish_time;
        public String cancel_time;
        public String end_time;
        public String delivery_time;
        /**
         * The total_* and this_* counts are independent texts; nothing here relates the this_
         * counts to the totals.
         */
        public String total_num;
        public String total_apply_user;
        public String total_apply_num;
        public String this_num;
        public String this_apply_num;
        public String this_success_num;
        /**
         * Shop is the compact form with name, logo, address, contact and ratings. shopInfo,
         * further down, holds a split address instead.
         */
        public Shop shop;
        /**
         * These three lists share the Good type, so code that renders a Good works for any of
         * them. Each list is null, not empty, when its key is absent.
         */
        public List<Good> goods_list;
        public List<Good> lists;
        public List<Good> series;
        /**
         * A single-goods summary of image, title and price, held apart from the three lists.
         */
        public GoodsInfo goodsInfo;
        public ShopInfo shopInfo;
        public AddressInfo addressInfo;
        /**
         * Info and OrdersInfo are small nested objects; check each for null before reading it.
         */
        public Info info;
        public OrdersInfo ordersInfo;

        public String getId() {
            return id;
        }

        public String getOrders_id() {
            return orders_id;
        }

        public String getState() {
            return state;
        }

        public String getHidden() {
            return hidden;
        }

        public String getIs_pick() {
            return is_pick;
        }

        public String getTitle() {
            return title;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getDate() {
            return date;
        }

        public String getRemark() {
            return remark;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getPurchase_money() {
            return purchase_money;
        }

        public String getCrdate() {
            return crdate;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public String getTotal_num() {
            return total_num;
        }

        public String getTotal_apply_user() {
            return total_apply_user;
        }

        public String getTotal_apply_num() {
            return total_apply_num;
        }

        public String getThis_num() {
            return this_num;
        }

        public String getThis_apply_num() {
            return this_apply_num;
        }

        public String getThis_success_num() {
            return this_success_num;
        }

        public Shop getShop() {
            return shop;
        }

        public List<Good> getGoods_list() {
            return goods_list;
        }

        public List<Good> getLists() {
            return lists;
        }

        public List<Good> getSeries() {
            return series;
        }

        public GoodsInfo getGoodsInfo() {
            return goodsInfo;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public AddressInfo getAddressInfo() {
            return addressInfo;
        }

        public Info getInfo() {
            return info;
        }

        public OrdersInfo getOrdersInfo() {
            return ordersInfo;
        }
    }

    /**
     * One entry type serves all three lists, so it holds the members of each. image and img_url
     * are separate keys; read each as the reply sends it.
     */
    public static class Good {
        public String id;
        public String title;
        public String image;
        public String img_url;
        public String price;
        public String purchase_price;
        public String goods_num;
        public String goods_attr;
        public String unit;
        public String pieces;
        /**
         * min_num and stock are text, so parse them before comparing: as strings, "10" sorts
         * before "9".
         */
        public String min_num;
        public String stock;
        public String remark;
        public String guige;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getPrice() {
            return price;
        }

        public String getPurchase_price() {
            return purchase_price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_attr() {
            return goods_attr;
        }

        public String getUnit() {
            return unit;
        }

        public String getPieces() {
            return pieces;
        }

        public String getMin_num() {
            return min_num;
        }

        public String getStock() {
            return stock;
        }

        public String getRemark() {
            return remark;
        }

        public String getGuige() {
            return guige;
        }
    }

    /**
     * Compact shop object used by Data.shop. Unlike ShopInfo, it carries logo, contact and ratings
     * but no split address.
     */
    public static class Shop {
        public String name;
        public String logo;
        public String address;
        public String contact;
        public String ratings;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getRatings() {
            return ratings;
        }
    }

    /**
     * Three text fields read as sent; price is not parsed here.
     */
    public static class GoodsInfo {
        public String image;
        public String title;
        public String price;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Keeps the address as four separate parts plus name and mobile; no joined address is built
     * here.
     */
    public static class ShopInfo {
        public String name;
        public String province;
        public String city;
        public String area;
        public String address;
        public String mobile;

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * Holds the same split address parts as ShopInfo, plus its own id and a contact name. The two
     * are unrelated types, so one cannot be passed where the other is expected.
     */
    public static class AddressInfo {
        public String id;
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * Five text fields; is_prize and activity_status are flags held as strings.
     */
    public static class Info {
        public String is_prize;
        public String activity_status;
        public String notice;
        public String date;
        public String publish_time;

        public String getIs_prize() {
            return is_prize;
        }

        public String getActivity_status() {
            return activity_status;
        }

        public String getNotice() {
            return notice;
        }

        public String getDate() {
            return date;
        }

        public String getPublish_time() {
            return publish_time;
        }
    }

    /**
     * Carries its own id and state, distinct from Data.id and Data.state.
     */
    public static class OrdersInfo {
        public String id;
        public String state;

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }
    }
}
