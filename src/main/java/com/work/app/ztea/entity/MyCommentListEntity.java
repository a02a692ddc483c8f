/*
 * Holds review rows as a List of CommentList, one element per review. Each element pairs the
 * reviewed goods and its bought quantity, price and points with the reviewer's name, u_image,
 * content and ratings. Every value stays a String as received, so readers parse before any numeric
 * use.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** The user's goods reviews. */
public class MyCommentListEntity extends BaseEntity<List<MyCommentListEntity.CommentList>> {
    public static class CommentList {
        public String goods_id;
        public String name;
        public String u_image;
        public String content;
        /**
         * ratings is text, so a star count or comparison must parse it first.
         */
        public String ratings;
        /**
         * To get milliseconds, parse into a long before multiplying by 1000. In int arithmetic any
         * value above 2147483 overflows, since 2147484 × 1000 already exceeds Integer.MAX_VALUE.
         */
        public String crdate; // Unix seconds
        public String title;
        public String image;
        public String attribute;
        public String quantity;
        public String price;
        public String integral;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getU_image() {
            return u_image;
        }

        public String getContent() {
            return content;
        }

        public String getRatings() {
            return ratings;
        }

        public String getCrdate() {
            return crdate;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
