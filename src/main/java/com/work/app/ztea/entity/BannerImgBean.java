/*
 * A mutable holder for one image address, filled through setImage and read by whatever draws the
 * banner page.
 */
package com.work.app.ztea.entity;

/** One banner page (video cover or goods image), built on the phone. */
public class BannerImgBean {
    public String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
