/*
 * Maps shipment tracking into one Logistics object: the carrier name, the waybill number, an image
 * and a list of tracking steps, each with a time and a context text.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Shipment tracking. */
public class LogisticsDataEntity extends BaseEntity<LogisticsDataEntity.Logistics> {
    public static class Logistics {
        public String shipping_name;
        public String invoice_num;
        public String image;
        /**
         * Steps keep the order of the reply's array, and nothing here sorts them by time; the list
         * is null when the key is missing.
         */
        public List<DataBean> data;

        public String getShipping_name() {
            return shipping_name;
        }

        public String getInvoice_num() {
            return invoice_num;
        }

        public String getImage() {
            return image;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * time is text as sent and is not parsed here.
             */
            public String time;
            public String context;

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
