/*
 * Maps the stored-tea reply into two int counters and a list of stored rows, each of which may
 * carry attachment paths. in_num and out_num are primitive ints, so a missing key yields 0 and a
 * non-numeric value makes the whole parse fail. Every row field is text and stays null when its
 * key is absent.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Stored tea (存茶): counts and rows. */
public class KeepTeaEntity extends BaseEntity<KeepTeaEntity.KeepTea> {
    public static class KeepTea {
        /**
         * The counters come from the server and are not derived from lists, so they need not match
         * its size.
         */
        public int in_num;
        public int out_num;
        public List<ListsBean> lists;

        public int getIn_num() {
            return in_num;
        }

        public int getOut_num() {
            return out_num;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            public String id;
            public String goods_id;
            public String title;
            public String image;
            /**
             * Quantity and unit are separate strings; a label such as 3 plus a unit is joined by
             * the caller.
             */
            public String quantity;
            public String unit;
            public String house;
            public String store_time;
            /**
             * Comparing this with today needs a date parser that matches the server's text.
             */
            public String valid_time; // date text
            public String crdate;
            /**
             * is_pick is a text flag, so a check must compare strings.
             */
            public String is_pick;
            public String content;
            public String link;
            /**
             * Null when the key is absent; each entry holds only a path.
             */
            public List<AttachEntity> attach;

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

            public String getQuantity() {
                return quantity;
            }

            public String getUnit() {
                return unit;
            }

            public String getHouse() {
                return house;
            }

            public String getStore_time() {
                return store_time;
            }

            public String getValid_time() {
                return valid_time;
            }

            public String getCrdate() {
                return crdate;
            }

            public String getIs_pick() {
                return is_pick;
            }

            public String getContent() {
                return content;
            }

            public String getLink() {
                return link;
            }

            public List<AttachEntity> getAttach() {
                return attach;
            }

            /**
             * Only the path key of an attachment is mapped; Gson drops any other keys in the
             * entry.
             */
            public static class AttachEntity {
                public String path;

                public String getPath() {
                    return path;
                }
            }
        }
    }
}
