// Stand-in for cn.bingoogolapple.bgabanner.BGABanner (BGA banner library): a pager of one ImageView per model,
// filled by the caller's adapter, paging on a timer when autoplay is on.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /**
     * The autoplay interval is fixed at 3000 ms in this stub, and the constructor does not read it
     * from attrs; the library takes it from a layout attribute.
     */
    private static final long AUTO_PLAY_DELAY = 3000;

    private final ViewPager mViewPager;
    private final List<View> mViews = new ArrayList<>();
    private Adapter mAdapter;
    private boolean mAutoPlayAble = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                // Pages do not loop in this stub: after the last page, autoplay scrolls back
                // across all pages to the first, and no indicator dots are drawn. The library
                // loops its pages and shows dots.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /** One ImageView page per model, handed to the adapter with the model's index. The tips are not shown. */
    @SuppressWarnings("unchecked")
    public void setData(List<?> models, List<String> tips) {
        removeCallbacks(mAutoPlayTask);
        mViews.clear();
        for (int i = 0; i < models.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, imageView, models.get(i), i);
            }
            mViews.add(imageView);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mAutoPlayAble) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}
