/*
 * Reply for one booking order. BookingDetail holds the goods description, price tiers and buyers
 * that reuse BookingGoodsEntity's nested types, the quantity and money figures, two seller tiers,
 * a status, a statistics block and a list of back records. Gson fills the fields by name. Nearly
 * every field is a string; only status, and status and count in BookingBack, are int, so those
 * must arrive as numbers.
 */
package com.work.app.ztea.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One booking (征订) order. */
public class BookingDetailEntity extends BaseEntity<BookingDetailEntity.BookingDetail> {
    public static class BookingDetail {
        public String id;
        public String goods_id;
        public String book_order_id;
        public String title;
        public String image;
        public String market_price;
        public String unit;
        public String voice;
        public String brand;
        public String guige;
        /**
         * package is a reserved word in Java, so the field takes another name and this annotation
         * keeps the JSON key.
         */
        @SerializedName("package")
        public String packageX;
        public String raw_material;
        public String product_ownership;
        public String production_date; // Unix seconds
        public String shelf_life;
        public String place_of_origin;
        public String number;
        public String storage_conditions;
        public String link;
        public String sharelink;
        public String remark;
        public String price_title;
        /**
         * Parsed with BookingGoodsEntity's nested type, so changing that class changes how this
         * reply is read.
         */
        public List<BookingGoodsEntity.BookingGoods.GoodsBean.MultipriceBean> multiprice;
        public String buyer;
        public String buyer_name;
        /**
         * A list of buyers, held beside the single buyer and buyer_name fields above; both come
         * from the reply.
         */
        public List<BookingGoodsEntity.BookingGoods.BuyerBean> buyers;
        public String quantity;
        public String money;
        public String real_price;
        public String real_money;
        /**
         * Two parallel seller tiers, each a seller with a price and a rate, matched by their 1 and
         * 2 suffixes.
         */
        public String seller1;
        public String sell_price1;
        public String sell_rate1;
        public String seller2;
        public String sell_price2;
        public String sell_rate2;
        /**
         * An int, so if the reply has no status key it stays 0.
         */
        public int status;
        /**
         * Nothing here supplies a default, so a reply without this object leaves it null.
         */
        public BookingStatistic booking_statistic;
        /**
         * Null when the reply has no back records; callers check it before looping.
         */
        public List<BookingBack> booking_back;

        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getBook_order_id() {
            return book_order_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getMarket_price() {
            return market_price;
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

        public String getPrice_title() {
            return price_title;
        }

        public List<BookingGoodsEntity.BookingGoods.GoodsBean.MultipriceBean> getMultiprice() {
            return multiprice;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getBuyer_name() {
            return buyer_name;
        }

        public List<BookingGoodsEntity.BookingGoods.BuyerBean> getBuyers() {
            return buyers;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getMoney() {
            return money;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getReal_money() {
            return real_money;
        }

        public String getSeller1() {
            return seller1;
        }

        public String getSell_price1() {
            return sell_price1;
        }

        public String getSell_rate1() {
            return sell_rate1;
        }

        public String getSeller2() {
            return seller2;
        }

        public String getSell_price2() {
            return sell_price2;
        }

        public String getSell_rate2() {
            return sell_rate2;
        }

        public int getStatus() {
            return status;
        }

        public BookingStatistic getBooking_statistic() {
            return booking_statistic;
        }

        public List<BookingBack> getBooking_back() {
            return booking_back;
        }

        /**
         * One back record for the order: an int status and count, with a text reason and a time.
         */
        public static class BookingBack {
            public int status;
            public int count;
            public String reason;
            /**
             * Multiply by 1000 for milliseconds, for example "1600000000" becomes 1600000000000.
             */
            public String crdate; // Unix seconds

            public int getStatus() {
                return status;
            }

            public int getCount() {
                return count;
            }

            public String getReason() {
                return reason;
            }

            public String getCrdate() {
                return crdate;
            }
        }

        /**
         * Booking totals kept as strings: the price, plus a count and an amount for both booked
         * and confirmed quantities.
         */
        public static class BookingStatistic {
            public String booking_price;
            public String booking_count;
            public String booking_amount;
            public String confirmed_amount;
            public String confirmed_count;

            public String getBooking_price() {
                return booking_price;
            }

            public String getBooking_count() {
                return booking_count;
            }

            public String getBooking_amount() {
                return booking_amount;
            }

            public String getConfirmed_amount() {
                return confirmed_amount;
            }

            public String getConfirmed_count() {
                return confirmed_count;
            }
        }
    }
}
