/*
 * Maps a reply whose payload is a JSON array of code and title pairs; Gson fills each Country by
 * key name, and a missing key leaves its field null.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Phone country codes. */
public class CountryListEntity extends BaseEntity<List<CountryListEntity.Country>> {
    public static class Country {
        public String code;
        public String title;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }
    }
}
