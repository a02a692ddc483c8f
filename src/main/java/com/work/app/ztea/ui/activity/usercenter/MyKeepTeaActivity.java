/*
 * Hosts two pages of the same stored-tea list fragment behind a tab strip; a "point" argument of 0
 * or 1 tells the two pages apart. initTab fills the title and fragment lists, binds them through
 * ForumFragmentAdapter to the pager and links the tab strip to the pager. setTitleNum and
 * resetData are public entry points: the first writes a count into a tab label, the second reloads
 * the second page.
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
import com.work.app.ztea.ui.fragment.mine.MyKeepTeaFragment;
import com.work.app.ztea.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class MyKeepTeaActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private List<Fragment> mFragments;
    private ForumFragmentAdapter mAdapter;
    private List<String> mStringList;
    /**
     * Never assigned in this class, so it stays 0 and the pager opens on the first page.
     */
    private int page;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_keeptea;
    }

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的存茶");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTab();
    }

    private void initTab() {
        mFragments = new ArrayList<>();
        mStringList = new ArrayList<>();
        // Must run before the adapter is built, because it fills both lists the adapter is given.
        addFragment();
        mAdapter = new ForumFragmentAdapter(getSupportFragmentManager(), mFragments, mStringList);
        viewPager.setAdapter(mAdapter);
        tabLayout.addTab(tabLayout.newTab().setText("我的存茶(0)"));
        tabLayout.addTab(tabLayout.newTab().setText("已提取(0)"));
        LayoutUtils.reflex(tabLayout);

        // 将TabLayout和ViewPager进行关联，让两者联动起来
        tabLayout.setupWithViewPager(viewPager);
        // 设置Tab居中显示
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        //设置tablayout下方的滑动条的颜色
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
        // 设置两个tab的文字颜色 第一个状态是正常状态的颜色，第二个状态是选中时候的颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_address_black), getResources().getColor(R.color.red));
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setCurrentItem(page);
    }

    private void addFragment() {
        mStringList.add("我的存茶(0)");
        mStringList.add("已提取(0)");

        // The loop count comes from mStringList, so both titles must be added first. Page 0 gets
        // point 0 and page 1 gets point 1.
        for (int i = 0; i < mStringList.size(); i++) {
            MyKeepTeaFragment myKeepTeaFragment = new MyKeepTeaFragment();
            mFragments.add(myKeepTeaFragment);
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putInt("point", 0);
                    break;
                case 1:
                    bundle.putInt("point", 1);
                    break;
            }
            myKeepTeaFragment.setArguments(bundle);
        }
    }

    /**
     * Left empty: page switching is handled by the pager link set up in initTab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setTitleNum(int position, int num) {
        // Position must be 0 or 1, the size of the list. Position 0 rebuilds the first label and
        // any other position the second; for example, setTitleNum(1, 3) makes the second label
        // "已提取(3)". The adapter is then notified so the tabs can pick up the new text.
        mStringList.set(position, position == 0 ? "我的存茶(" + num + ")" : "已提取(" + num + ")");
        mAdapter.notifyDataSetChanged();
    }

    public void resetData() {
        // Index 1 is the second page. The instanceof check guards the cast before that fragment's
        // resetData is called.
        Fragment fragment = mFragments.get(1);
        if (fragment instanceof MyKeepTeaFragment) {
            ((MyKeepTeaFragment) fragment).resetData();
        }
    }
}
