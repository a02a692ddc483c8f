package com.work.app.ztea.ui.fragment;

import android.content.Intent;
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
import com.work.app.ztea.ui.activity.broker.BrokerActivity;
import com.work.app.ztea.ui.activity.broker.StoreOrderActivity;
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

    /** The last mine-info reply: what the entries hand on (real name, bank card). */
    private MineHomeEntity.Mine mine;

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
        addEntry("经纪人", v -> startActivity(new Intent(mContext, BrokerActivity.class).putExtra("name", mine == null || TextUtils.isEmpty(mine.getIdcard())).putExtra("bank", mine == null || TextUtils.isEmpty(mine.getCardno()))));
        addEntry("经纪人订单", v -> startActivity(new Intent(mContext, StoreOrderActivity.class).putExtra("isStore", true)));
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
                    mine = entity.data;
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
