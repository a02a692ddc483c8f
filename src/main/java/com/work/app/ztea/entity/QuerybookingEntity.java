/*
 * Holds the allocation of one booking. Unlike most entities here, it extends BaseBeanEntity and
 * declares its own data field. That field is a DataBean holding a booking_list of per-user rows
 * and one booking_statistic summary. Every count and amount is a String, so sums and comparisons
 * need parsing first.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Booking allocation of one booking; read through getCode() and getData(). */
public class QuerybookingEntity extends BaseBeanEntity {
    /**
     * data is declared here rather than inherited, so getData returns this field. It is null when
     * the reply has none, so check it before reaching into booking_list or booking_statistic.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<BookingListBean> booking_list;
        public BookingStatisticBean booking_statistic;

        public List<BookingListBean> getBooking_list() {
            return booking_list;
        }

        public BookingStatisticBean getBooking_statistic() {
            return booking_statistic;
        }

        /**
         * One row per user in the booking, carrying user identity, level, quantity, price, a
         * status string, resize_count, reason and confirmed_count.
         */
        public static class BookingListBean {
            public String id;
            public String user_id;
            public String user_name;
            public String user_phone;
            public String level;
            /**
             * quantity and confirmed_count are separate strings. Their difference, e.g. "10" and
             * "6" giving 4, exists only after both are parsed.
             */
            public String quantity;
            public String price;
            public String status;
            public String resize_count;
            public String reason;
            public String confirmed_count;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_phone() {
                return user_phone;
            }

            public String getLevel() {
                return level;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getPrice() {
                return price;
            }

            public String getStatus() {
                return status;
            }

            public String getResize_count() {
                return resize_count;
            }

            public String getReason() {
                return reason;
            }

            public String getConfirmed_count() {
                return confirmed_count;
            }
        }

        /**
         * The summary for the whole booking. Its figures are sent as separate strings, and this
         * class never checks them against each other or against the rows.
         */
        public static class BookingStatisticBean {
            public String unit_price;
            /**
             * assigned_count and unassign_count arrive independently, so nothing here ensures they
             * add up to any total.
             */
            public String assigned_count;
            public String unassign_count;
            public String confirmed_count;
            /**
             * paid_amount and payable_amount are both strings. A difference such as "100" minus
             * "40" giving 60 must be computed by the caller after parsing.
             */
            public String paid_amount;
            public String payable_amount;

            public String getUnit_price() {
                return unit_price;
            }

            public String getAssigned_count() {
                return assigned_count;
            }

            public String getUnassign_count() {
                return unassign_count;
            }

            public String getConfirmed_count() {
                return confirmed_count;
            }

            public String getPaid_amount() {
                return paid_amount;
            }

            public String getPayable_amount() {
                return payable_amount;
            }
        }
    }
}
