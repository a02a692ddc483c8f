/*
 * Maps the detail reply for one goods item into a single Details object. Most values are Strings,
 * so both quoted and bare JSON numbers parse into them. is_favorites is a primitive int and
 * behaves differently on odd input. images holds a list of picture addresses, separate from the
 * single image and image_small fields.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Detail page of one goods. */
public class GoodsDetailsEntity extends BaseEntity<GoodsDetailsEntity.Details> {
    public static class Details {
        public String id;
        public String title;
        public String unit;
        public String price;
        public String image;
        public String image_small;
        /**
         * Null when the key is absent and empty when the array is empty; a gallery must handle
         * both cases before it reads an index.
         */
        public List<String> images;
        public String video_img;
        public String voice;
        public String sharelink;
        public String remark;
        public String guige;
        public String brand;
        public String product_ownership;
        /**
         * Stock is text, so a test for zero must parse it or compare strings.
         */
        public String stock;
        /**
         * To check whether the start has passed, compare the parsed value with
         * System.currentTimeMillis() / 1000; for example, 1700000000 against a current 1700000600
         * means it started 600 seconds ago.
         */
        public String start_time; // Unix seconds
        public String link;
        public String types;
        /**
         * As a primitive int, an absent key leaves 0 here rather than null. A value that is not a
         * whole number, such as an empty string, makes the parse of the whole reply throw.
         */
        public int is_favorites;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUnit() {
            return unit;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getImage_small() {
            return image_small;
        }

        public List<String> getImages() {
            return images;
        }

        public String getVideo_img() {
            return video_img;
        }

        public String getVoice() {
            return voice;
        }

        public String getSharelink() {
            return sharelink;
        }

        public String getRemark() {
            return remark;
        }

        public String getGuige() {
            return guige;
        }

        public String getBrand() {
            return brand;
        }

        public String getProduct_ownership() {
            return product_ownership;
        }

        public String getStock() {
            return stock;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getLink() {
            return link;
        }

        public String getTypes() {
            return types;
        }

        public int getIs_favorites() {
            return is_favorites;
        }

        public static class RecommendGoodsListBean {
            public String title;
            public String image;
            public String price;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
