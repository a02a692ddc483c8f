/*
 * Parses a launch-order reply whose payload type has no fields.
 */
package com.work.app.ztea.entity.broker;

import com.work.app.ztea.entity.BaseEntity;

/** Reply of launching an order. */
public class LaunchOrder extends BaseEntity<LaunchOrder.Data> {
    public static class Data {
    }
}
