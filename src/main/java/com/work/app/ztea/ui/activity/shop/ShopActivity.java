/*
 * Two tabs share fl_content: the user's own shop and the recommended shop. Each fragment is added
 * once, under the tag "tab" plus its index, and after that is only shown or hidden, so switching
 * tabs keeps its state. After a restore, the fragments the manager brings back are taken over by
 * tag.
 */
package com.work.app.ztea.ui.activity.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.shop.MineShopFragment;
import com.work.app.ztea.ui.fragment.shop.SuperiorShopFragment;

/**
 * 店铺: the user's own shop and the recommended shop, one tab each.
 */
public class ShopActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    TabLayout tab_layout;

    /**
     * Fresh instances are made with every activity; after a restore they are swapped for the
     * restored ones in initView.
     */
    private Fragment[] fragments = {new MineShopFragment(), new SuperiorShopFragment()};

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                // Without this the array would hold new, unadded fragments, and showTab would add
                // second copies over the restored ones.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        setVisibleLeft(true);
        setTopTitle("店铺");
        tab_layout.addTab(tab_layout.newTab().setText("我的店铺"));
        tab_layout.addTab(tab_layout.newTab().setText("尊享店铺"));
        // The listener is attached after the tabs, so the first tab's automatic selection does not
        // call showTab; initData shows tab 0 itself.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // Added only on its first display; later calls just show it.
                if (!fragments[i].isAdded()) {
                    ft.add(R.id.fl_content, fragments[i], "tab" + i);
                }
                ft.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
