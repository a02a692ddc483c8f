/*
 * Parses a list of Store entries, each a flat set of text fields read through getters.
 */
package com.work.app.ztea.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Stored tea list. */
public class StoreListEntity extends BaseEntity<List<StoreListEntity.Store>> {
    public static class Store {
        public String id;
        public String goods_id;
        public String title;
        public String image;
        public String guige;
        /**
         * The reply key is package, a reserved word in Java, so Gson's SerializedName maps it onto
         * packageX instead.
         */
        @SerializedName("package")
        public String packageX;
        public String raw_material;
        /**
         * Kept as text: parse it to a long and multiply by 1000 before building a java.util.Date,
         * so "1000" becomes 1000000 milliseconds.
         */
        public String crdate; // Unix seconds

        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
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

        public String getCrdate() {
            return crdate;
        }
    }
}
