/*
 * Parses a list of RequestOrder entries. Each entry is a flat set of text fields plus more_image,
 * a list of image strings, and a grabbed flag. The grabbed flag is the only field with a setter.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Grab-order hall: sale ("2") and buy requests. */
public class RequestOrders extends BaseEntity<List<RequestOrders.RequestOrder>> {
    public static class RequestOrder {
        public String id;
        public String seller_id;
        /**
         * types and status are text codes, so compare them with equals, for example
         * "2".equals(getTypes()).
         */
        public String types;
        public String status;
        public String title;
        public String image;
        public String num;
        public String unit;
        public String price;
        public String store;
        public String area;
        public String mobile;
        public String remark;
        public String crdate;
        /**
         * Extra images beside image; null when absent, so check before iterating.
         */
        public List<String> more_image;
        /**
         * A Java boolean defaults to false, so every entry starts ungrabbed after parsing unless
         * the reply sends a grabbed key.
         */
        public boolean grabbed; // set on the phone only, not by the server

        public String getId() {
            return id;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getTypes() {
            return types;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }

        public String getPrice() {
            return price;
        }

        public String getStore() {
            return store;
        }

        public String getArea() {
            return area;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRemark() {
            return remark;
        }

        public String getCrdate() {
            return crdate;
        }

        public List<String> getMore_image() {
            return more_image;
        }

        /**
         * Changes only this in-memory entry; nothing here sends the change to the server.
         */
        public void setGrabbed(boolean grabbed) {
            this.grabbed = grabbed;
        }
    }
}
