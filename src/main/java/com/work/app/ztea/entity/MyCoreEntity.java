/*
 * Holds the points history as a list of MyCore rows, each with a name, a levelname, a gold amount
 * and a crdate. All are kept as strings exactly as received, so any formatting or parsing belongs
 * to the reader.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Points (积分) history. */
public class MyCoreEntity extends BaseEntity<List<MyCoreEntity.MyCore>> {
    public static class MyCore {
        public String name;
        public String levelname;
        public String gold;
        public String crdate;

        public String getName() {
            return name;
        }

        public String getLevelname() {
            return levelname;
        }

        public String getGold() {
            return gold;
        }

        public String getCrdate() {
            return crdate;
        }
    }
}
