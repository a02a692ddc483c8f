/*
 * Shows pickup orders in two tabs, not yet picked up and already picked up, each backed by a
 * PickUpManagerFragment created with its tab position. initTab builds the titles and fragments,
 * sets them on a ViewPager and links that pager to a TabLayout. Each tab gets a custom view whose
 * text and indicator colours follow the selected tab. The typeIn intent extra is stored in a
 * public field and defaults to 0.
 */
package com.work.app.ztea.ui.activity.applybuy;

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
import com.work.app.ztea.ui.fragment.Applybuy.PickUpManagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提货管理
 */

public class PickUpManagerActivity extends BaseActivity {
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    private List<Fragment> mFragments;           // fragment对象集合
    private ForumFragmentAdapter mAdapter;       // viewpager适配器
    private List<String> mStringList;            // 标题List
    public int typeIn = 0;                       //传入类型

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pickupmanager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("提货管理");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTab();
        // This runs after initTab has created the fragments; getIntExtra yields 0 when the
        // launching intent has no typeIn extra.
        typeIn = getIntent().getIntExtra("typeIn",0);
    }

    //初始化Tab
    private void initTab() {
        mFragments = new ArrayList<>();
        mStringList = new ArrayList<>();
        addFragment();
        // view_pager设置适配器
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), mFragments, mStringList);
        viewPager.setAdapter(mAdapter);
        // 将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < mStringList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            getTabView(mContext, mStringList.get(i), tab);
        }
        //TabLayout选中事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs that received a custom view are restyled; the selected tab turns its
                // text and indicator red.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_item_indicator).setBackgroundColor(getResources().getColor(R.color.red));
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tab_item_text);
                    text.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The unselected tab hides its indicator with a transparent background and returns
                // to the dark text colour.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_item_indicator).setBackgroundColor(getResources().getColor(R.color.transparent));
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tab_item_text);
                    text.setTextColor(mContext.getResources().getColor(R.color.color_address_black));
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    //添加Fragment
    private void addFragment() {
        mStringList.add("未提货");
        mStringList.add("已提货");
        // The loop index is both the tab position and the newInstance argument, so fragment i sits
        // under title i: 0 for not picked up and 1 for picked up.
        for (int i = 0; i < mStringList.size(); i++) {
            mFragments.add(PickUpManagerFragment.newInstance(i));
        }
    }

    //添加tab
    public View getTabView(Context context, String curTitle, TabLayout.Tab tab) {
        // A fresh view is inflated for each tab from the same layout that the pickup-method screen
        // uses.
        View view = View.inflate(context, R.layout.tab_item_coupon, null);
        tab.setCustomView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_item_text);
        View txt_indicator = (View) view.findViewById(R.id.tab_item_indicator);
        txt_title.setText(curTitle);
        // The first tab's starting highlight is chosen by matching its title, so renaming that
        // title in addFragment without changing this check leaves no tab highlighted at start.
        if (curTitle.equalsIgnoreCase("未提货")) {
            txt_title.setTextColor(context.getResources().getColor(R.color.red_main));
            txt_indicator.setBackgroundColor(context.getResources().getColor(R.color.red_main));
        } else {
            txt_title.setTextColor(context.getResources().getColor(R.color.color_address_black));
            txt_indicator.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        return view;
    }
}
