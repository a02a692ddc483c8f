/*
 * Parses a reply whose payload carries a single orders_id string, returned through its getter.
 */
package com.work.app.ztea.entity;

/** Reply of starting a broker order again. */
public class StartAgainOrderEntity extends BaseEntity<StartAgainOrderEntity.StartAgainOrder> {
    public static class StartAgainOrder {
        public String orders_id;

        public String getOrders_id() {
            return orders_id;
        }
    }
}
