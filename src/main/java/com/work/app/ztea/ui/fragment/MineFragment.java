package com.work.app.ztea.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MineHomeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.shop.MineShopActivity;
import com.work.app.ztea.ui.activity.shop.PreferredActivity;
import com.work.app.ztea.ui.activity.shop.ShopActivity;
import com.work.app.ztea.ui.activity.shop.SuperiorShopActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的：当前用户和各功能入口
 */
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_level)
    TextView tv_level;

    @ViewInject(R.id.ll_entries)
    LinearLayout ll_entries;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        addEntry("店铺", v -> readyGo(ShopActivity.class, null));
        addEntry("我的店铺", v -> readyGo(MineShopActivity.class, null));
        addEntry("尊享店铺", v -> readyGo(SuperiorShopActivity.class, null));
        addEntry("优选定制", v -> readyGo(PreferredActivity.class, null));
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        loadUser();
    }

    /** One row of the entry list. */
    private void addEntry(String title, View.OnClickListener listener) {
        TextView entry = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mine_entry, ll_entries, false);
        entry.setText(title);
        entry.setOnClickListener(listener);
        ll_entries.addView(entry);
    }

    private void loadUser() {
        LoginEntity.Login user = UserService.getUserInfo();
        if (TextUtils.isEmpty(user.getToken())) {
            tv_name.setText("未登录");
            tv_level.setText("");
            return;
        }
        tv_name.setText(user.getUsername());
        Api.getMineInfo(user.getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MineHomeEntity entity = AbGsonUtil.json2Bean(responseString, MineHomeEntity.class);
                if (entity != null && entity.isOk() && entity.data != null && tv_level != null) {
                    tv_level.setText("等级 " + entity.data.getLevel() + "    积分 " + entity.data.getIntegral());
                }
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // 2: session over; 24: login or account changed
        if (eventCenter.getEventCode() == 2 || eventCenter.getEventCode() == 24) {
            loadUser();
        }
    }
}
