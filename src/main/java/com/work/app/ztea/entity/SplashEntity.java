/*
 * Parses a reply whose payload is a list of Splash entries, each holding one image string.
 */
package com.work.app.ztea.entity;

import java.util.List;

/** Splash adverts. */
public class SplashEntity extends BaseEntity<List<SplashEntity.Splash>> {
    public static class Splash {
        public String image;

        public String getImage() {
            return image;
        }
    }
}
