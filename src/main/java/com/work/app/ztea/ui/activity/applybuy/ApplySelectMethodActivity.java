/*
 * Shows a two-page chooser for how an applied-for product is collected: a ViewPager holds one
 * fragment per method and is linked to a TabLayout whose tabs get custom title-and-indicator
 * views. The product id from the launching intent is read first and handed to both fragments, so
 * it must be set before initTab runs. A selection listener keeps the tab colours in step, and the
 * screen closes itself when an event-bus event with code 35 arrives.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.library.ForumFragmentAdapter;
import com.work.app.ztea.ui.fragment.Applybuy.ApplySelectAddressFragment;
import com.work.app.ztea.ui.fragment.Applybuy.ApplySelectZiTiFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 申购单 提货方式
 */
public class ApplySelectMethodActivity extends BaseActivity {
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    private List<Fragment> mFragments;           // fragment对象集合
    private ForumFragmentAdapter mAdapter;       // viewpager适配器
    private List<String> mStringList;            // 标题List
    public int typeIn = 0;                       //传入类型
    public String id = ""; //产品id

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_applymethod;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("选择提货方式");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before initTab, because addFragment passes id into each fragment's newInstance;
        // if the extra is missing, getStringExtra returns null and the empty default is
        // overwritten.
        id = getIntent().getStringExtra("id");
        initTab();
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
            // The returned view is not needed here, since getTabView already attaches it to the
            // tab through setCustomView.
            getTabView(mContext, mStringList.get(i), tab);
        }
        //TabLayout选中事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs that received a custom view in getTabView are restyled; the selected
                // tab turns its text and indicator red.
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
        // Titles and fragments are added in the same order, so position 0 is self pickup and
        // position 1 is platform delivery; the first argument of each newInstance matches that
        // position.
        mStringList.add("自提");
        mStringList.add("平台配送");
        mFragments.add(ApplySelectZiTiFragment.newInstance(0, id));
        mFragments.add(ApplySelectAddressFragment.newInstance(1, id));
    }

    //添加tab
    public View getTabView(Context context, String curTitle, TabLayout.Tab tab) {
        View view = View.inflate(context, R.layout.tab_item_coupon, null);
        tab.setCustomView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_item_text);
        View txt_indicator = (View) view.findViewById(R.id.tab_item_indicator);
        txt_title.setText(curTitle);
        // The first tab's starting highlight is chosen by matching its title, so renaming the
        // title in addFragment without changing this check leaves no tab highlighted at start.
        if (curTitle.equalsIgnoreCase("自提")) {
            txt_title.setTextColor(context.getResources().getColor(R.color.red_main));
            txt_indicator.setBackgroundColor(context.getResources().getColor(R.color.red_main));
        } else {
            txt_title.setTextColor(context.getResources().getColor(R.color.color_address_black));
            txt_indicator.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        return view;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Code 35 closes this screen; every other event code is ignored.
        switch (eventCenter.getEventCode()) {
            case 35:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
