/*
 * Reply carrying the promotion's start and end and its image. The bounds are strings, so comparing
 * them with the current time needs parsing first.
 */
package com.work.app.ztea.entity;

/** Time window of the promotion shown at start. */
public class ActionTimeEntity extends BaseEntity<ActionTimeEntity.ActionTime> {
    public static class ActionTime {
        public String activity_start;
        public String activity_end;
        public String image;

        public String getActivity_start() {
            return activity_start;
        }

        public String getActivity_end() {
            return activity_end;
        }

        public String getImage() {
            return image;
        }
    }
}
