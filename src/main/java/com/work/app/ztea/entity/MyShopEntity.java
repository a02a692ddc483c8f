/*
 * Holds shop pages as a list of MyShop objects, each bundling one page's header, banner list,
 * contact list and goods list. The header is a single ShopBean; the other three are lists of their
 * own nested types. Any of the four can be null when the reply leaves it out, so callers check
 * before reading or iterating.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** A shop page: header, banners, contacts, goods (camelCase keys). */
public class MyShopEntity extends BaseEntity<List<MyShopEntity.MyShop>> {
    public static class MyShop {
        public ShopBean shop;
        public List<ShopBannersBean> shopBanners;
        public List<ShopContactsBean> shopContacts;
        public List<ShopGoodsInfoListBean> shopGoodsInfoList;

        public ShopBean getShop() {
            return shop;
        }

        public List<ShopBannersBean> getShopBanners() {
            return shopBanners;
        }

        public List<ShopContactsBean> getShopContacts() {
            return shopContacts;
        }

        public List<ShopGoodsInfoListBean> getShopGoodsInfoList() {
            return shopGoodsInfoList;
        }

        /**
         * id and collectionCount are int and read 0 when unset. goodsSaleCount is a String, so it
         * can be shown as received but must be parsed before arithmetic.
         */
        public static class ShopBean {
            public int id;
            public String name;
            public String remark;
            public String logo;
            public String goodsSaleCount;
            public int collectionCount;
            /**
             * collectionStatus is a primitive boolean, so an absent value is indistinguishable
             * from an explicit false. Its getter follows the isX bean naming used for booleans.
             */
            public boolean collectionStatus;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }

            public String getLogo() {
                return logo;
            }

            public String getGoodsSaleCount() {
                return goodsSaleCount;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            public boolean isCollectionStatus() {
                return collectionStatus;
            }
        }

        /**
         * Each banner pairs a full image URL with a linkInfo string whose format this class does
         * not fix.
         */
        public static class ShopBannersBean {
            public String bannerUrlFull;
            public String linkInfo;

            public String getBannerUrlFull() {
                return bannerUrlFull;
            }

            public String getLinkInfo() {
                return linkInfo;
            }
        }

        /**
         * contactType is an int, so a contact sent without a type reads 0. No code other than 1 is
         * given a meaning here.
         */
        public static class ShopContactsBean {
            public int contactType; // 1: phone
            public String contactNumber;

            public int getContactType() {
                return contactType;
            }

            public String getContactNumber() {
                return contactNumber;
            }
        }

        public static class ShopGoodsInfoListBean {
            public String id;
            public String title;
            public String image;
            public String price;
            /**
             * activityType is an int code, 0 when unset. activityProPrice is kept beside the plain
             * price, and nothing here links the two, so choosing which price to show is left to
             * the caller.
             */
            public int activityType;
            public String activityProPrice;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public int getActivityType() {
                return activityType;
            }

            public String getActivityProPrice() {
                return activityProPrice;
            }
        }
    }
}
