/*
 * Builds banner pages for a ViewPager: each page is a center-cropped ImageView that Glide fills
 * from the entry's image. The pager adds each page to its container and removes it again.
 */
package com.work.app.ztea.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.work.app.ztea.entity.BannerImgBean;

import java.util.List;

/**
 * One image page per banner entry. Keeps the caller's list, so a refilled list shows after notifyDataSetChanged.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<BannerImgBean> images;

    public MyPagerAdapter(Context context, List<BannerImgBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(position).getImage()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, which reloads each image.
        return POSITION_NONE;
    }
}
