/*
 * Shows the user's ratings in two tabs, each a MyRatingFragment told which tab it is by the
 * "point" argument (0, then 1). initData calls initTab, which fills the titles and fragments
 * through addFragment before building the pager adapter from them, then ties the TabLayout to the
 * ViewPager.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.library.ForumFragmentAdapter;
import com.work.app.ztea.ui.fragment.mine.MyRatingFragment;
import com.work.app.ztea.utils.VaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */

public class MyRatingActivity extends BaseActivity {

    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    private ForumFragmentAdapter mAdapter;
    private List<Fragment> mFragments;
    private List<String> mStringList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_rating;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的评论");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTab();
    }

    private void initTab() {
        // 修改indicator宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                VaUtils.setIndicator(tabLayout, 40, 40);
            }
        });
        mFragments = new ArrayList<>();
        mStringList = new ArrayList<>();
        // Must run before the adapter is created, because the adapter is handed these two lists.
        addFragment();
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), mFragments, mStringList);
        viewPager.setAdapter(mAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("商品"));
        tabLayout.addTab(tabLayout.newTab().setText("文字"));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_address_black), getResources().getColor(R.color.red));
    }

    private void addFragment() {
        mStringList.add("商品");
        mStringList.add("文章");
        // One fragment is created per title, so the title list's size sets the page count. Index i
        // equals the point value given to that fragment: page 0 gets 0 and page 1 gets 1.
        for (int i = 0; i < mStringList.size(); i++) {
            MyRatingFragment forumAllFragment = new MyRatingFragment();
            mFragments.add(forumAllFragment);
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putInt("point",0);
                    break;
                case 1:
                    bundle.putInt("point",1);
                    break;
            }

            forumAllFragment.setArguments(bundle);
        }
    }


}
