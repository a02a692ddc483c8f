/*
 * Lists new-product subscription goods page by page and lets the user switch between two row
 * styles, proxy and custom, with a radio group. The selected style lives in types:
 * onCheckedChanged sets it and refreshes, and the adapter reads it on every bind. It decides which
 * half of the row layout is shown and which detail screen a tap opens. loadData sends only the
 * user's token and page number, so the same goods come back for either style; types changes only
 * how they are shown and where taps lead. The top-right action opens the user's own orders.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.ProxyOrderEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 新品订单
 */

public class ProxyOrderActivity extends BaseRecyclerViewRefreshActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rb_proxy_setting)
    RadioButton mRbProxySetting;
    @ViewInject(R.id.rb_custom_setting)
    RadioButton mRbCustomSetting;
    @ViewInject(R.id.rg_proxy_setting)
    RadioGroup mRgProxySetting;

    /**
     * "1" is the proxy style and "2" the custom style; starting at "2" means rows render in the
     * custom style until the group reports a change.
     */
    private String types = "2";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("新品订单");
        setRightTitle("我的征订", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(MyOrderActivity.class);
            }
        });
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mRgProxySetting.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button gets white text and the other gets black; an id outside the two cases
        // leaves types and colours as they were but still refreshes.
        switch (checkedId) {
            case R.id.rb_proxy_setting:
                types = "1";
                mRbProxySetting.setTextColor(getResources().getColor(R.color.color_white));
                mRbCustomSetting.setTextColor(getResources().getColor(R.color.color_address_black));
                break;
            case R.id.rb_custom_setting:
                types = "2";
                mRbProxySetting.setTextColor(getResources().getColor(R.color.color_address_black));
                mRbCustomSetting.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }
        // Refreshing rebinds the rows, so visibility and click targets follow the new types.
        mBGARefreshLayout.beginRefreshing();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<ProxyOrderEntity.ProxyOrder.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_proxy_order_all}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ProxyOrderEntity.ProxyOrder.GoodsListBean item) {
                // The item layout holds both styles; exactly one block is visible when types is
                // "1" or "2", and both would be hidden for any other value.
                helper.setVisible(R.id.rl_item_proxy, TextUtils.equals(types, "1") ? View.VISIBLE : View.GONE);
                helper.setVisible(R.id.rl_item_custom, TextUtils.equals(types, "2") ? View.VISIBLE : View.GONE);
                if (TextUtils.equals(types, "1")) {
                    Glide.with(mContext).load(item.getWide_img()).into((ImageView) helper.getView(R.id.iv_item_head_proxy));
                    helper.setText(R.id.tv_item_title_proxy, item.getTitle());
                } else if (TextUtils.equals(types, "2")) {
                    Glide.with(mContext).load(item.getWide_img()).into((ImageView) helper.getView(R.id.iv_custom_proxy_head));
                    helper.setText(R.id.tv_custom_proxy_title, item.getTitle());
                }
                // is_sample serves as both flag and id: empty or "0" hides the sample button, and
                // any other value is passed as the goods id to GoodsDetailActivity.
                helper.setVisible(R.id.tv_btn_1, TextUtils.isEmpty(item.getIs_sample()) || TextUtils.equals(item.getIs_sample(), "0") ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ProxyOrderActivity.this, GoodsDetailActivity.class).putExtra("id", item.getIs_sample()).putExtra("rgtype", "1"));
                    }
                });
                // The second button and the whole row open the same screen: VipProxyDetailActivity
                // when types is "1", CustomProxyDetailActivity otherwise, each given the item id.
                helper.getView(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(types, "1")) {
                            startAct(VipProxyDetailActivity.class, item.getId());
                        } else {
                            startAct(CustomProxyDetailActivity.class, item.getId());
                        }
                    }
                });
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(types, "1")) {
                            startAct(VipProxyDetailActivity.class, item.getId());
                        } else {
                            startAct(CustomProxyDetailActivity.class, item.getId());
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        // Needs a logged-in user, since the token is read before the request is built.
        String token = UserService.getUserInfo().getToken();
        Api.booking(token, String.valueOf(mPage), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                ProxyOrderEntity bean = AbGsonUtil.json2Bean(responseString, ProxyOrderEntity.class);
                if (bean != null && bean.isOk()) {
                    // An ok response without data is passed on as an empty list so the list load
                    // still completes.
                    if (bean.data == null) {
                        onLoadDataSuccess(new ArrayList<ProxyOrderEntity.ProxyOrder.GoodsListBean>());
                        return;
                    }
                    onLoadDataSuccess(bean.data.getGoods_list());
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_proxy_order;
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

}
