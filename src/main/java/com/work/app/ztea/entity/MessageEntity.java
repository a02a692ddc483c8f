/*
 * Maps the message centre reply into Messages rows, read by key name with every value as text.
 * is_view is the only field with a setter, so a screen can mark a row as viewed in memory after
 * opening it, without fetching the list again.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Message centre list. */
public class MessageEntity extends BaseEntity<List<MessageEntity.Messages>> {
    public static class Messages {
        public String id;
        public String title;
        public String content;
        /**
         * Multiply the parsed value by 1000 for Java milliseconds; for example, 1500000000 gives
         * 1500000000000.
         */
        public String crdate; // Unix seconds
        public String is_view;
        /**
         * is_agent, is_order and is_news are separate text flags, so one message could have more
         * than one of them set; checks must compare strings.
         */
        public String is_agent;
        public String is_order;
        public String is_news;
        public String to_recharge;
        public String orders_goods_num;
        /**
         * orders_id and orders_goods_num are kept as text alongside the message, so a tap can
         * reach the linked order without another lookup here.
         */
        public String orders_id;
        public String state;
        public String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCrdate() {
            return crdate;
        }

        public String getIs_view() {
            return is_view;
        }

        /**
         * Changes only this object in memory; the reply it came from is not touched.
         */
        public void setIs_view(String is_view) {
            this.is_view = is_view;
        }

        public String getIs_agent() {
            return is_agent;
        }

        public String getIs_order() {
            return is_order;
        }

        public String getIs_news() {
            return is_news;
        }

        public String getTo_recharge() {
            return to_recharge;
        }

        public String getOrders_goods_num() {
            return orders_goods_num;
        }

        public String getOrders_id() {
            return orders_id;
        }

        public String getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }
    }
}
