/*
 * Runs the app's main screen: a bottom radio group switches between a shopping tab and a mine tab,
 * and a third, action fragment is shown at start only when the stored "action_time" flag is set.
 * initView creates or restores the three fragments and wires the tabs. initData then picks the
 * first page, starts a background location lookup, offers an update dialog and logs in to chat.
 * showTab is the one place where fragments are added, shown or hidden. onEventComing reacts to bus
 * events by returning to the home tab, offering the update again or opening the login screen.
 */
package com.work.app.ztea.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.VersionEntity;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.fragment.ActionFragment;
import com.work.app.ztea.ui.fragment.MineFragment;
import com.work.app.ztea.ui.fragment.ShoppingFragmentNew;
import com.work.app.ztea.utils.UserService;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 主页：底部标签（首页、我的）；活动期间先显示活动页，返回后到首页
 */
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.rg_tab)
    RadioGroup rg_tab;

    /**
     * Index 0 is the shopping fragment, 1 is mine and 2 is the action page; showTab adds each one
     * under the tag "tab" plus its index.
     */
    private Fragment[] fragments;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragments = new Fragment[]{new ShoppingFragmentNew(), new MineFragment(), new ActionFragment()};
        // After recreation the fragment manager has already restored the fragments it had added,
        // under those tags; reusing them stops showTab from adding a second copy over the restored
        // one.
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every button other than rb_mine maps to index 0, so index 2 is only reached from
                // initData.
                showTab(checkedId == R.id.rb_mine ? 1 : 0);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The action page is shown without checking any button, so a later check of rb_home is a
        // real change of selection and fires the listener that switches to index 0.
        if (UserService.getBoolean("action_time", false)) {
            showTab(2);
        } else {
            rg_tab.check(R.id.rb_home);
        }
        getLocationInfo();
        showUpdate();
        // a login screen set IM_STATUS before starting this one: log in to the customer-service chat
        if (!TextUtils.isEmpty(APP.IM_STATUS)) {
            APP.getContext().initChat();
            APP.getContext().LoginChat(UserService.getUserInfo().getMobile());
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are added lazily on first show; every other added fragment is hidden. For
        // example, showTab(1) after showTab(0) adds "tab1" and hides "tab0".
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == index) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.fl_content, fragment, "tab" + i);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // Commits at once so the fragment is attached before this returns, and does not throw if
        // the state has already been saved, for example when a bus event arrives after
        // onSaveInstanceState.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 定位：最近一次位置所在的城市以事件 11 发给首页；没有位置时什么也不发。地址查询走网络，不在主线程上做；
     * 结果回到主线程再发，那时首页已在收听。
     */
    public void getLocationInfo() {
        final LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first enabled provider that has a last known location is used; the
                    // loop returns after it whether or not the lookup found a city.
                    for (String provider : manager.getProviders(true)) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location == null) {
                            continue;
                        }
                        final List<Address> list = new Geocoder(MainActivity.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).getLocality())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new EventCenter(11, list.get(0).getLocality()));
                                }
                            });
                        }
                        return;
                    }
                } catch (SecurityException | IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** The version check of APP found a newer version. */
    private void showUpdate() {
        final VersionEntity.Version version = APP.mVersion;
        // A null version or any is_update value other than 1 shows no dialog.
        if (version == null || version.is_update != 1) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(version.title) ? "发现新版本" : version.title)
                .setMessage(version.content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty download link the button only closes the dialog.
                        if (!TextUtils.isEmpty(version.download)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.download)));
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        switch (eventCenter.getEventCode()) {
            // Codes 99 and 19 go home through the radio group listener; RadioGroup does nothing
            // when rb_home is already the checked button.
            case 99:
            case 19:
                rg_tab.check(R.id.rb_home);
                break;
            case 25:
                // Reads APP.mVersion again, so the dialog can appear when the version is set after
                // initData has run.
                showUpdate();
                break;
            case 2:
                // Code 2 shows the expired-login toast and opens the code login screen.
                showToast("登录已失效，请重新登录");
                readyGo(CodeLoginNewActivity.class);
                break;
        }
    }
}
