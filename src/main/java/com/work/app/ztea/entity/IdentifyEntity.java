/*
 * Wraps an Identify payload of two public String fields, result and status.
 */
package com.work.app.ztea.entity;

public class IdentifyEntity extends BaseEntity<IdentifyEntity.Identify> {
    public static class Identify{
        public String result;
                public String status;
    }
}
