/*
 * Holds the booking goods page reply as parsed by Gson, with BookingGoods as the payload type
 * given to BaseEntity. BookingGoods nests one goods record, one statistic block, a list of
 * returned bookings and a list of buyers. Gson fills each public field from the JSON key of the
 * same name by reflection and does not call the getters. A key missing from the reply leaves its
 * field null. Prices, counts and amounts all arrive as text, so any sum or comparison must parse
 * them first.
 */
package com.work.app.ztea.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Booking goods page: goods, buyers, booking statistic, returned bookings. */
public class BookingGoodsEntity extends BaseEntity<BookingGoodsEntity.BookingGoods> {
    /**
     * Root of the payload; its parts are filled independently, so one can be null while the others
     * are set.
     */
    public static class BookingGoods {
        public GoodsBean goods;
        public String url;
        public Booking_statistic booking_statistic;
        /**
         * Null when the reply has no such key, but an empty list when the reply sends an empty
         * array, so callers must check both cases.
         */
        public List<BookOrderBackBean> book_order_back;
        public List<BuyerBean> buyers;

        public GoodsBean getGoods() {
            return goods;
        }

        public String getUrl() {
            return url;
        }

        public Booking_statistic getBooking_statistic() {
            return booking_statistic;
        }

        public List<BookOrderBackBean> getBook_order_back() {
            return book_order_back;
        }

        public List<BuyerBean> getBuyers() {
            return buyers;
        }

        /**
         * Full description of the booked goods. Number-like fields such as price, market_price and
         * number are Strings, so Gson accepts either a bare JSON number or a quoted one. A blank
         * value reaches callers as an empty string, not as zero.
         */
        public static class GoodsBean {
            public String id;
            public String title;
            public String image;
            public String image_large;
            public String market_price;
            public String price;
            public String unit;
            public String voice;
            public String brand;
            public String guige;
            /**
             * package is a reserved word in Java, so the field needs another name, and the
             * annotation maps the JSON key onto it; without the annotation Gson would look for a
             * packageX key and leave this field null.
             */
            @SerializedName("package")
            public String packageX;
            public String raw_material;
            public String product_ownership;
            /**
             * To build a java.util.Date, parse the text as a long and multiply by 1000; for
             * example, 1500000000 becomes 1500000000000 milliseconds.
             */
            public String production_date; // Unix seconds
            public String shelf_life;
            public String place_of_origin;
            public String number;
            public String storage_conditions;
            public String link;
            public String sharelink;
            public String remark;
            /**
             * Extra price tiers as title and value text pairs; null when the key is absent.
             */
            public List<MultipriceBean> multiprice;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getImage_large() {
                return image_large;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public String getVoice() {
                return voice;
            }

            public String getBrand() {
                return brand;
            }

            public String getGuige() {
                return guige;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getRaw_material() {
                return raw_material;
            }

            public String getProduct_ownership() {
                return product_ownership;
            }

            public String getProduction_date() {
                return production_date;
            }

            public String getShelf_life() {
                return shelf_life;
            }

            public String getPlace_of_origin() {
                return place_of_origin;
            }

            public String getNumber() {
                return number;
            }

            public String getStorage_conditions() {
                return storage_conditions;
            }

            public String getLink() {
                return link;
            }

            public String getSharelink() {
                return sharelink;
            }

            public String getRemark() {
                return remark;
            }

            public List<MultipriceBean> getMultiprice() {
                return multiprice;
            }

            public static class MultipriceBean {
                public String title;
                public String value;

                public String getTitle() {
                    return title;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * Counts and money totals of the booking, all kept as text. Nothing here ties the figures
         * together, so a screen that needs, for example, assigned plus unassigned must parse both
         * and add them itself.
         */
        public static class Booking_statistic {
            public String unit_price;
            public String quota_count;
            public String assigned_count;
            public String unassign_count;
            public String dealer_book_count;
            public String dealer_book_amount;
            public String paid_amount;
            public String add_apply_count;

            public String getUnit_price() {
                return unit_price;
            }

            public String getQuota_count() {
                return quota_count;
            }

            public String getAssigned_count() {
                return assigned_count;
            }

            public String getUnassign_count() {
                return unassign_count;
            }

            public String getDealer_book_count() {
                return dealer_book_count;
            }

            public String getDealer_book_amount() {
                return dealer_book_amount;
            }

            public String getPaid_amount() {
                return paid_amount;
            }

            public String getAdd_apply_count() {
                return add_apply_count;
            }
        }

        /**
         * Only the status key of each returned-booking row is mapped; Gson drops any other keys in
         * those rows.
         */
        public static class BookOrderBackBean {
            public String status;

            public String getStatus() {
                return status;
            }
        }

        /**
         * A buyer as an id and name pair, both as text.
         */
        public static class BuyerBean {
            public String id;
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
