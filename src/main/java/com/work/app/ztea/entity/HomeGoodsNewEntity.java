/*
 * One shape serves two replies, and each reply fills only the keys it sends. Gson matches each
 * public field to its key, so fields one page leaves out stay null, and code must null-check per
 * page. Good, SlideShowBean and PurchaseBean sit at the top level of the entity rather than inside
 * HomeGoodsNew, so lists and goods_list share the one Good type.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Shop home page and apply-buy (申购) page; the first home page is cached by UserService. */
public class HomeGoodsNewEntity extends BaseEntity<HomeGoodsNewEntity.HomeGoodsNew> {
    public static class HomeGoodsNew {
        /**
         * Status text as sent; the class does not turn it into a flag.
         */
        public String activity_status;
        public String notice;
        public String remark;
        /**
         * lists and goods_list come from different keys but hold the same Good type, so one
         * adapter can show either.
         */
        public List<Good> lists;
        public List<SlideShowBean> slideShow;
        public List<PurchaseBean> purchase;
        /**
         * Filter choices as bare strings, as in GoodsListEntity.
         */
        public List<String> years;
        public List<String> brands;
        public List<String> ownership;
        public List<Good> goods_list;

        public String getActivity_status() {
            return activity_status;
        }

        public String getNotice() {
            return notice;
        }

        public String getRemark() {
            return remark;
        }

        public List<Good> getLists() {
            return lists;
        }

        public List<SlideShowBean> getSlideShow() {
            return slideShow;
        }

        public List<PurchaseBean> getPurchase() {
            return purchase;
        }

        public List<String> getYears() {
            return years;
        }

        public List<String> getBrands() {
            return brands;
        }

        public List<String> getOwnership() {
            return ownership;
        }

        public List<Good> getGoods_list() {
            return goods_list;
        }
    }

    public static class Good {
        public String id;
        public String title;
        public String image;
        public String price;
        public String remark;
        public String product_ownership;
        /**
         * is_apply is text, so a check must compare strings rather than test a boolean.
         */
        public String is_apply;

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

        public String getRemark() {
            return remark;
        }

        public String getProduct_ownership() {
            return product_ownership;
        }

        public String getIs_apply() {
            return is_apply;
        }
    }

    public static class SlideShowBean {
        public String image;
        public String title;
        /**
         * A slide keeps a plain link and a separate linkmodel and linkid pair, all as text; the
         * class does not say which to use, so that choice lies with the caller.
         */
        public String link;
        public String linkmodel;
        public String linkid;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getLinkmodel() {
            return linkmodel;
        }

        public String getLinkid() {
            return linkid;
        }
    }

    public static class PurchaseBean {
        public String keyword;
        public String title;
        /**
         * times is kept as text and is not parsed here.
         */
        public String times;

        public String getKeyword() {
            return keyword;
        }

        public String getTitle() {
            return title;
        }

        public String getTimes() {
            return times;
        }
    }
}
