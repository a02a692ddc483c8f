/*
 * Holds the draw entry reply. data is one NewProductsData item, while slideShow is a separate list
 * declared on the entity itself rather than inside data. getData returns the inherited data field
 * typed as NewProductsData, so callers read it without a cast.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** New product draw (新品抽签) entry; slideShow sits beside data. */
public class NewProductsEntity extends BaseEntity<NewProductsEntity.NewProductsData> {
    public List<SlideShowData> slideShow;

    public List<SlideShowData> getSlideShow() {
        return slideShow;
    }

    public NewProductsData getData() {
        return data;
    }

    public static class NewProductsData {
        public String id;
        public String title;
        public String image;
        public String price;
        public String market_price;
        /**
         * jump_type is an Integer, so it is null when unset. Unboxing it to an int or switching on
         * it throws NullPointerException, so check for null first.
         */
        public Integer jump_type;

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

        public String getMarket_price() {
            return market_price;
        }

        public Integer getJump_type() {
            return jump_type;
        }
    }

    /**
     * Each slide carries only an image string.
     */
    public static class SlideShowData {
        public String image;

        public String getImage() {
            return image;
        }
    }
}
