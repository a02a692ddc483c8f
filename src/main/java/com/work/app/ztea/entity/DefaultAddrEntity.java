/*
 * Maps the default address reply into one DefaultAddr object, not a list, filled by Gson from keys
 * of the same names. Province, city and area are separate strings, so a screen that shows a full
 * address joins them itself. Any key the reply omits leaves its field null.
 */
package com.work.app.ztea.entity;

/** The user's default delivery address. */
public class DefaultAddrEntity extends BaseEntity<DefaultAddrEntity.DefaultAddr> {
    public static class DefaultAddr {
        public String id;
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}
