/*
 * Parses a list of Store entries, each with id, name, address, mobile, ratings and logo as text.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

import java.util.List;

/** Stores a broker can bind to. */
public class Stores extends BaseEntity<List<Stores.Store>> {
    public static class Store {
        /**
         * The id is text; pass it as is to Api.bindStore, which posts it as storeId.
         */
        public String id;
        public String name;
        public String address;
        public String mobile;
        public String ratings;
        public String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRatings() {
            return ratings;
        }

        public String getLogo() {
            return logo;
        }
    }
}
