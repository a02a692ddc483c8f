/*
 * Parses a goods search reply whose payload is one Search object wrapping goods_list, a list of
 * GoodsListBean entries that carry id, title, link and type as text. Search also has a setter for
 * the list, so the same shape can be filled in code as well as from a reply.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Goods search results; Search is also the saved search history (UserService). */
public class SearchListEntity extends BaseEntity<SearchListEntity.Search> {
    public static class Search {
        public List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public static class GoodsListBean {
            public String id;
            public String title;
            public String link;
            public String type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getLink() {
                return link;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
