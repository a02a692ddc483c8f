/*
 * Shows the broker's orders in two swipeable tabs, in progress ("进行中") and closed or cancelled
 * ("已关闭/已取消"), each backed by an OrderFragment. The ActivityType extra from the starting intent is
 * passed unchanged to both fragments, and defaults to 0 when absent.
 */
package com.work.app.ztea.ui.activity.broker;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.library.ForumFragmentAdapter;
import com.work.app.ztea.ui.fragment.broker.OrderFragment;
import com.work.app.ztea.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人 我的订单
 */
public class OrderActivity extends BaseActivity {
    /**
     * Intent extra key for the value forwarded to both fragments.
     */
    public final static String ActivityType = "ActivityType";
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    private ForumFragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mStringList = new ArrayList<>();
    private int activityType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("我的订单");
        setVisibleLeft(true);
        initTab();
    }

    private void initTab() {
        tabLayout.addTab(tabLayout.newTab().setText("进行中"));
        tabLayout.addTab(tabLayout.newTab().setText("已关闭/已取消"));
        // MODE_FIXED splits the width evenly between the tabs instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        LayoutUtils.reflex(tabLayout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_address_black), getResources().getColor(R.color.red));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // Each fragment gets a fixed first argument, 1 for the first tab and 6 for the second,
        // plus the ActivityType extra.
        fragments.add(OrderFragment.newInstance(1, getIntent().getIntExtra(ActivityType, 0)));
        fragments.add(OrderFragment.newInstance(6, getIntent().getIntExtra(ActivityType, 0)));
        // Titles are added in the same order as the fragments; the adapter gets both lists, so
        // they must stay aligned index for index.
        mStringList.add("进行中");
        mStringList.add("已关闭/已取消");
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), fragments, mStringList);
        viewPager.setAdapter(mAdapter);
        // Linking to the ViewPager rebuilds the tabs from the adapter's pages, replacing the tabs
        // added by hand above, and keeps swiping and tapping in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

}
