/*
 * Holds version details as public fields on a nested Version type bound to BaseEntity.
 */
package com.work.app.ztea.entity;

public class VersionEntity extends BaseEntity<VersionEntity.Version>{

    public static class Version{

        /**
         * Primitive int, so unset reads 0.
         */
        public int is_update;

        public String version;
        public String versionnum;
        public String title;
        public String content;
        public String platform;
        public String url;
        public String download;
    }
}
