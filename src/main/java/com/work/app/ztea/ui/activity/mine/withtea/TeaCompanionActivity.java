/*
 * Shows a two-page tabbed screen with a customer list fragment and an invitation fragment in a
 * ViewPager. initTab fills the fragment and title lists through addFragment, hands them to the
 * pager adapter, links the tabs to the pager, then styles the tabs.
 */
package com.work.app.ztea.ui.activity.mine.withtea;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.library.ForumFragmentAdapter;
import com.work.app.ztea.ui.fragment.chaban.CompanionThreeFragment;
import com.work.app.ztea.ui.fragment.chaban.CompanionTwoFragment;
import com.work.app.ztea.utils.VaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的茶伴
 */

public class TeaCompanionActivity extends BaseActivity {
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    private List<Fragment> mFragments;
    private List<String> mStringList;
    private ForumFragmentAdapter mAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_tea_companion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的茶伴");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTab();
    }

    private void initTab() {
        // Posted so the indicator spacing runs later on the UI thread, after the tabs below have
        // been added and linked.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //设置tabTitle的间距
                VaUtils.setIndicator(tabLayout, 20, 20);
            }
        });
        mFragments = new ArrayList<Fragment>();
        mStringList = new ArrayList<>();
        // Must run before the adapter is built, because the adapter takes these two lists. Titles
        // and fragments are added in the same order, so index 0 is "我的客户" with
        // CompanionTwoFragment.
        addFragment();
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), mFragments, mStringList);
        viewPager.setAdapter(mAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("我的客户"));
        tabLayout.addTab(tabLayout.newTab().setText("尊金邀约"));

        // Linking to a pager that has an adapter makes TabLayout remove the tabs already present
        // and build one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置tab为可滚动模式
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);//设置tab填充模式

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));//设置下划线颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_address_black), getResources().getColor(R.color.red));// 设置tab默认字体颜色和选中状态字体颜色
    }

    /**
     * The title order must match the fragment order, because the two lists are paired by index.
     */
    private void addFragment() {
        mStringList.add("我的客户");
        mStringList.add("尊金邀约");

        CompanionTwoFragment companionTwoFragment = new CompanionTwoFragment();

        mFragments.add(companionTwoFragment);

        CompanionThreeFragment companionThreeFragment = new CompanionThreeFragment();

        mFragments.add(companionThreeFragment);
    }

}
