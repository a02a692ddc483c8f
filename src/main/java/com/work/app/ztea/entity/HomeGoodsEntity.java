/*
 * Goods declares no fields of its own and only nests CategoryBean, an id and name pair that Gson
 * reads by key name.
 */
package com.work.app.ztea.entity;

/** Home goods; only its category rows are used. */
public class HomeGoodsEntity extends BaseEntity<HomeGoodsEntity.Goods> {
    public static class Goods {
        public static class CategoryBean {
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
