/*
 * Feeds a ViewPager with one ImageView page per OrderDetail.Good, built when the pager asks for a
 * position and removed when the pager drops it. The page view itself is the key object returned to
 * the pager, which is why isViewFromObject compares identity. The list is fixed at construction,
 * and this class never calls notifyDataSetChanged.
 */
package com.work.app.ztea.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.work.app.ztea.entity.broker.OrderDetail;

import java.util.List;

/**
 * 轮播: one picture page per goods or package.
 */
public class MyBannerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<OrderDetail.Good> mList;

    public MyBannerAdapter(Context context, List<OrderDetail.Good> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its own key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the page and trims whatever overflows the image's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(mList.get(position).getImage()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
