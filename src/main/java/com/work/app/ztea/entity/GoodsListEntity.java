/*
 * Maps one page of the goods catalogue: the goods rows, a slide show of images, and three lists of
 * plain strings (brands, ownership and years) used as filter choices. Gson fills each public field
 * by its exact key name. A list missing from the reply stays null rather than empty, so adapters
 * must guard against null before iterating.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** A page of the goods catalogue with its filter options and banner. */
public class GoodsListEntity extends BaseEntity<GoodsListEntity.GoodsData> {
    public static class GoodsData {
        /**
         * Filter choices are bare strings with no ids, so a choice is identified only by its text.
         */
        public List<String> brands;
        public List<String> ownership;
        public List<String> years;
        public List<GoodsListBean> goods_list;
        public List<SlideShowBean> slideShow;

        public List<String> getBrands() {
            return brands;
        }

        public List<String> getOwnership() {
            return ownership;
        }

        public List<String> getYears() {
            return years;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public List<SlideShowBean> getSlideShow() {
            return slideShow;
        }

        /**
         * One catalogue row; every value, including the flags and times, is kept as text.
         */
        public static class GoodsListBean {
            public String id;
            public String title;
            public String image;
            /**
             * wide_img is a separate address from image; neither falls back to the other here.
             */
            public String wide_img;
            public String price;
            public String remark;
            public String product_ownership;
            /**
             * Both times are in seconds, so their difference is a length in seconds; for example,
             * a start of 1000 and an end of 4600 give 3600, which is one hour.
             */
            public String start_time; // Unix seconds
            public String activity_end; // Unix seconds
            public String type;
            /**
             * is_sample is text, not a boolean, so a check must compare strings, for example
             * "1".equals(is_sample), which also gives false when the key was missing and the field
             * is null.
             */
            public String is_sample;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getWide_img() {
                return wide_img;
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

            public String getStart_time() {
                return start_time;
            }

            public String getActivity_end() {
                return activity_end;
            }

            public String getType() {
                return type;
            }

            public String getIs_sample() {
                return is_sample;
            }
        }

        /**
         * A slide here carries only an image; unlike the slide rows of HomeGoodsNewEntity, it has
         * no link.
         */
        public static class SlideShowBean {
            public String image;

            public String getImage() {
                return image;
            }
        }
    }
}
