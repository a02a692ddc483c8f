/*
 * Wraps a Condition payload of three String lists, for brands, product ownership and product
 * dates, in the BaseEntity envelope.
 */
package com.work.app.ztea.entity;

import java.util.List;

public class QueryConditionEntity  extends BaseEntity<QueryConditionEntity.Condition>{
    public static class Condition {
        /**
         * Setters store the given list reference and getters return it, so changes made to a
         * returned list show up in this object; an unset list reads as null, not empty.
         */
        private List<String> brandList;
        private List<String> productOwnershipList;
        private List<String> productDateList;

        public List<String> getBrandList() {
            return brandList;
        }

        public void setBrandList(List<String> brandList) {
            this.brandList = brandList;
        }

        public List<String> getProductOwnershipList() {
            return productOwnershipList;
        }

        public void setProductOwnershipList(List<String> productOwnershipList) {
            this.productOwnershipList = productOwnershipList;
        }

        public List<String> getProductDateList() {
            return productDateList;
        }

        public void setProductDateList(List<String> productDateList) {
            this.productDateList = productDateList;
        }
    }
}
