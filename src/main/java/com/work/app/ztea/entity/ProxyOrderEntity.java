/*
 * Holds the proxy goods reply as one ProxyOrder wrapping a goods_list of GoodsListBean rows with
 * id, title, wide_img and is_sample. This GoodsListBean is a different type from OrderDetail's and
 * is not Serializable.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Proxy / booking goods list. */
public class ProxyOrderEntity extends BaseEntity<ProxyOrderEntity.ProxyOrder> {
    public static class ProxyOrder {
        public List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {
            public String id;
            public String title;
            public String wide_img;
            /**
             * is_sample is a string flag, so compare it with equals and treat null separately.
             */
            public String is_sample;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getWide_img() {
                return wide_img;
            }

            public String getIs_sample() {
                return is_sample;
            }
        }
    }
}
