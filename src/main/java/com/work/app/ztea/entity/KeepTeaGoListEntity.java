/*
 * Maps a JSON array of ways to store tea into KeepTeaGo rows by key name. Each row holds a title,
 * remark, image and video address and a recharge_standard, all as text that stays null when the
 * reply leaves it out.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Ways to store tea (寄存). */
public class KeepTeaGoListEntity extends BaseEntity<List<KeepTeaGoListEntity.KeepTeaGo>> {
    public static class KeepTeaGo {
        public String title;
        public String remark;
        public String image;
        public String video;
        /**
         * Kept as text as sent; any amount in it must be parsed by the caller.
         */
        public String recharge_standard;

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getImage() {
            return image;
        }

        public String getVideo() {
            return video;
        }

        public String getRecharge_standard() {
            return recharge_standard;
        }
    }
}
