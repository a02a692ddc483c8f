/*
 * Shows a coupons screen with three swipeable tabs, titled unused, used and expired, each backed
 * by a CouponFragment built with its tab index. initTab fills a title list and a fragment list in
 * step and hands both to the pager adapter. It then binds the TabLayout to the ViewPager and swaps
 * in a custom view for each tab. A selection listener recolors each custom view's text and
 * indicator bar, while getTabView sets the starting colors so that only the first tab begins
 * highlighted.
 */
package com.work.app.ztea.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.library.ForumFragmentAdapter;
import com.work.app.ztea.ui.fragment.mine.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    private List<Fragment> mFragments;
    private List<String> mStringList;
    private ForumFragmentAdapter mAdapter;

    /**
     * Public, so code holding this activity can read it; stays 0 when the intent carries no
     * "typeIn" extra.
     */
    public int typeIn = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("优惠券");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tabs are built before typeIn is read, so nothing done during tab setup sees the
        // extra's value.
        initTab();
        typeIn = getIntent().getIntExtra("typeIn", 0);

    }

    private void initTab() {
        mFragments = new ArrayList<>();
        mStringList = new ArrayList<>();
        //存放Tab的名称
        addFragment();
        // Both lists must keep the same length and order, because the fragment at position i
        // belongs to the title at position i.
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), mFragments, mStringList);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views can only be attached here, after setupWithViewPager has created the tabs;
        // looping over the title list relies on it matching the page count.
        for (int i = 0; i < mStringList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            //为每个Tab设置自定义布局
            getTabView(mContext, mStringList.get(i), tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中改变字体颜色
                if (tab.getCustomView() != null) {
                    // A selected tab gets R.color.red on both its bar and its text; a tab without
                    // a custom view is left unchanged.
                    View indicator = tab.getCustomView().findViewById(R.id.tab_item_indicator);
                    indicator.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView text =  tab.getCustomView().findViewById(R.id.tab_item_text);
                    text.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中改变字体颜色
                if (tab.getCustomView() != null) {
                    View indicator = tab.getCustomView().findViewById(R.id.tab_item_indicator);
                    indicator.setBackgroundColor(getResources().getColor(R.color.transparent));
                    TextView text = tab.getCustomView().findViewById(R.id.tab_item_text);
                    text.setTextColor(mContext.getResources().getColor(R.color.color_address_black));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //ViewPager滑动时同步选中Tab
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void addFragment() {
        mStringList.add("未使用");
        mStringList.add("已使用");
        mStringList.add("已过期");
        for (int i = 0; i < mStringList.size(); i++) {          //循环创建Fragment
            // Indexes 0, 1 and 2 are passed in the same order as the titles, so the fragment at
            // position i receives i.
            mFragments.add(CouponFragment.newInstance(i));
        }
    }

    //添加自定义布局的Tab
    public View getTabView(Context context, String title, TabLayout.Tab tab) {
        View v = View.inflate(context, R.layout.tab_item_coupon, null);
        // The view is attached to the tab before it is filled in, so the tab shows the finished
        // text and colors.
        tab.setCustomView(v);
        TextView tv_title = v.findViewById(R.id.tab_item_text);
        View indicator = v.findViewById(R.id.tab_item_indicator);
        tv_title.setText(title);
        // The match is by title, not position: with the titles above, only the first tab starts
        // with red_main text and a visible bar, and the other two get black text and a transparent
        // bar.
        if(title.equalsIgnoreCase("未使用")){
            tv_title.setTextColor(context.getResources().getColor(R.color.red_main));
            indicator.setBackgroundColor(context.getResources().getColor(R.color.red_main));
        }else {
            tv_title.setTextColor(context.getResources().getColor(R.color.color_address_black));
            indicator.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        return v;
    }
}
