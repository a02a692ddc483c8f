/*
 * Reply whose data is one flat profile record. Every value, including age and the join time, is a
 * string. Display code can show the values directly but must parse them before doing arithmetic.
 */
package com.work.app.ztea.entity;

/** Profile of a subordinate. */
public class BaseInfoEntity extends BaseEntity<BaseInfoEntity.BaseInfo> {
    public static class BaseInfo {
        public String image;
        public String name;
        public String gender;
        public String age;
        /**
         * Province, city and area are separate strings; joining them for display is left to the
         * caller.
         */
        public String province;
        public String city;
        public String area;
        public String store_address;
        public String mobile;
        /**
         * Multiply by 1000 for milliseconds, for example "1600000000" becomes 1600000000000.
         */
        public String crdate; // Unix seconds

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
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

        public String getStore_address() {
            return store_address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
