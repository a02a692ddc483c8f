/*
 * Holds the draw page reply as one NewProductsShow object split into nested parts. InfoBean holds
 * the draw's text, times and the user's standing. OthersBean rows list participants, TicketBean
 * rows list tickets, and ShareBean holds sharing data. num sits beside them as a plain string.
 * Each part is read on its own, and any nested object or list may be null when absent, so readers
 * check before use.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** New product draw page: info, participants, the user's tickets, share. */
public class NewProductsShowEntity extends BaseEntity<NewProductsShowEntity.NewProductsShow> {
    public static class NewProductsShow {
        public String num;
        public InfoBean info;
        public List<OthersBean> others;
        public List<TicketBean> ticket;
        public ShareBean share;

        public String getNum() {
            return num;
        }

        public InfoBean getInfo() {
            return info;
        }

        public List<OthersBean> getOthers() {
            return others;
        }

        public List<TicketBean> getTicket() {
            return ticket;
        }

        public ShareBean getShare() {
            return share;
        }

        public static class InfoBean {
            public String title;
            public String image;
            public String price;
            public String market_price;
            public String remark;
            public String remind;
            /**
             * Start, end and notice moments each arrive as separate date and time strings. A full
             * moment needs both parts joined by the reader.
             */
            public String activity_start_date;
            public String activity_start_time;
            public String activity_end_date;
            public String activity_end_time;
            public String notice_time_date;
            public String notice_time_time;
            /**
             * This single-string form parses with a SimpleDateFormat built on exactly that
             * pattern. A value that does not match makes parse throw ParseException.
             */
            public String notice_time_android; // yyyy-MM-dd HH:mm:ss
            /**
             * The fields from ticket_num down are Integer, so each is null when unset, and int n =
             * getTicket_num() then throws NullPointerException. Also, == between two Integers
             * outside -128..127 compares references, so use equals or intValue.
             */
            public Integer ticket_num;
            public Integer type;
            public Integer is_prize;
            public Integer prize_num;
            public Integer is_buy;
            public Integer orders_id;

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

            public String getRemark() {
                return remark;
            }

            public String getRemind() {
                return remind;
            }

            public String getActivity_start_date() {
                return activity_start_date;
            }

            public String getActivity_start_time() {
                return activity_start_time;
            }

            public String getActivity_end_date() {
                return activity_end_date;
            }

            public String getActivity_end_time() {
                return activity_end_time;
            }

            public String getNotice_time_date() {
                return notice_time_date;
            }

            public String getNotice_time_time() {
                return notice_time_time;
            }

            public String getNotice_time_android() {
                return notice_time_android;
            }

            public Integer getTicket_num() {
                return ticket_num;
            }

            public Integer getType() {
                return type;
            }

            public Integer getIs_prize() {
                return is_prize;
            }

            public Integer getPrize_num() {
                return prize_num;
            }

            public Integer getIs_buy() {
                return is_buy;
            }

            public Integer getOrders_id() {
                return orders_id;
            }
        }

        public static class OthersBean {
            public String image;
            /**
             * A participant carries only an image and a nickname.
             */
            public String nickname;

            public String getImage() {
                return image;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class TicketBean {
            public String code_show;
            /**
             * This is_prize is a String, while InfoBean.is_prize is an Integer. The same name
             * therefore needs equals here but a null-checked intValue there.
             */
            public String is_prize;

            public String getCode_show() {
                return code_show;
            }

            public String getIs_prize() {
                return is_prize;
            }
        }

        /**
         * ShareBean has the same five strings as QrCodeEntity.QrCode but is a separate type, so
         * one cannot be passed where the other is expected.
         */
        public static class ShareBean {
            public String image;
            public String share;
            public String title;
            public String content;
            public String path;

            public String getImage() {
                return image;
            }

            public String getShare() {
                return share;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
