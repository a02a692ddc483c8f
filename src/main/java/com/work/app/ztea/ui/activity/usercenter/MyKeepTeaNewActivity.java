/*
 * Shows two fragment pages behind tabs with custom label views, and asks for storage permission
 * when opened. initView restores the remembered tab index and requests permission. initData builds
 * matching title and fragment lists and wires them to the pager and tabs. It then gives each tab
 * an inflated label view, which the tab listener resizes and recolors on selection. Permission
 * results pass through EasyPermissions back into this activity's callback methods.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.work.app.ztea.R;
import com.work.app.ztea.adapter.MyViewpagerAdapter;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.ui.fragment.mine.MyKeepTeaNewFragment;
import com.work.app.ztea.ui.fragment.mine.MyKeepTeaNewGoFragment;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyKeepTeaNewActivity extends BaseActivity {
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private MyViewpagerAdapter adapter;
    @ViewInject(R.id.tbLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    private static final String KEY_INDEX = "key_index";
    /**
     * Static, so every instance shares it and it outlives a single activity. It holds the last
     * selected tab position and is restored from the saved-state bundle when one is given.
     */
    private static int index;
    private TabLayout.Tab one;
    private TabLayout.Tab two;

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(KEY_INDEX, 0);
        }
        requestPermission();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both lists are cleared first so a repeat call does not append duplicate pages. Their
        // order must match: the title at index 0 belongs to the fragment at index 0.
        mTitles.clear();
        mTitles.add("去存茶");
        mTitles.add("我的存茶");

        mFragmentList.clear();
        mFragmentList.add(MyKeepTeaNewGoFragment.newInstance());
        mFragmentList.add(MyKeepTeaNewFragment.newInstance());

        adapter = new MyViewpagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so the tab references are only
        // fetched after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Keeps the tab selection in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);



        // Each tab gets its own inflated view. The first starts at size 18, like a selected tab,
        // and the second at 16; the second only drops to 14 after it has been selected and then
        // left.
        View inflate = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        one.setCustomView(inflate);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        tv_name.setText("去存茶");
        tv_name.setTextSize(18);


        View inflate1 = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        two.setCustomView(inflate1);
        TextView tv_name1 = inflate1.findViewById(R.id.tv_name);
        tv_name1.setText("我的存茶");
        tv_name1.setTextSize(16);


        //绑定监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The new position is stored in the shared index and the pager is moved to match,
                // which covers taps on a tab. Size 18 and white mark the selected label.
                index = tab.getPosition();
                Log.e("去存茶位置", index + "");
                viewPager.setCurrentItem(index);
                if (tab.getCustomView() != null) {
                    TextView tv_name = tab.getCustomView().findViewById(R.id.tv_name);
                    tv_name.setTextSize(18);
                    tv_name.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The null check skips tabs without a custom view. An unselected label shrinks to
                // 14 and takes the color_order_back color.
                if (tab.getCustomView() != null) {
                    TextView tv_name = tab.getCustomView().findViewById(R.id.tv_name);
                    tv_name.setTextSize(14);
                    tv_name.setTextColor(getResources().getColor(R.color.color_order_back));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @OnClick({R.id.im_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_keep_new;
    }

    private void requestPermission() {
        // Android 6.0 需要开启读取 SD 卡权限！
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            if (!EasyPermissions.hasPermissions(mContext,
                    permissions)) {
                // Shows the rationale text and asks with request code 1. Nothing is asked when
                // both permissions are already held.
                EasyPermissions.requestPermissions(this,
                        "保存图片需要读取sd卡的权限",
                        1,
                        permissions);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("保存图片权限", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.e("保存图片权限", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // The settings dialog appears only when the user has chosen not to be asked again, since a
        // new request would show no prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return from the settings screen opened by AppSettingsDialog arrives with its default
        // request code; here it is only logged.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Log.e("保存图片权限", "onPermissionsDenied:" + "------>自定义设置授权后返回APP");
        }
    }
}
