/*
 * Pickup tab of the purchase-booking flow: a pull-to-refresh list of pickup stores, with
 * load-more. loadData requests page mPage of stores and hands the reply's list to
 * onLoadDataSuccess. Tapping a row opens ApplyAppointmentActivity with the goods id, that store's
 * id and selectType 1. As on the delivery tab, the goods id arrives only in the arguments bundle
 * from newInstance. initData stays empty because the rows come through loadData, not through a
 * one-off fetch.
 */
package com.work.app.ztea.ui.fragment.Applybuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.broker.Stores;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.applybuy.ApplyAppointmentActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 申购提货方式：自提，选择提货门店后去预约
 */
public class ApplySelectZiTiFragment extends BaseRecyclerViewPullRefreshFragment {

    private String goodsId;

    /** type is the tab position (0); ApplyAppointmentActivity takes selectType 1 as 自提. */
    public static ApplySelectZiTiFragment newInstance(int type, String goodsId) {
        ApplySelectZiTiFragment fragment = new ApplySelectZiTiFragment();
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_apply_ziti;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        goodsId = getArguments().getString("goodsId");
        // Sets up refresh and load-more on the view, and supplies the text shown when no store
        // comes back.
        initPullRefreshAndLoadMore(view, "暂无提货门店");
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Rows use item_apply_ziti and show each store's name, address and phone.
        mAdapter = new RecyclerAdapter<Stores.Store>(mContext, R.layout.item_apply_ziti) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, Stores.Store item) {
                helper.setText(R.id.tv_shop_name, item.getName());
                helper.setText(R.id.tv_shop_address, item.getAddress());
                helper.setText(R.id.tv_shop_mobile, item.getMobile());
                // Recycled rows get a fresh listener on every bind, so a tap always uses the store
                // now shown in that row, not the one first bound to the view.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store id goes in "addressId", the key the booking screen shares with
                        // the delivery tab's address id, and selectType 1 marks self-pickup.
                        startActivity(new Intent(mContext, ApplyAppointmentActivity.class).putExtra("goodsId", goodsId)
                                .putExtra("addressId", item.getId()).putExtra("selectType", 1));
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        Api.getStores2(UserService.getUserInfo().getToken(), mPage, "", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The progress dialog is closed on both outcomes, so a failed page does not leave
                // it on screen.
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Stores entity = AbGsonUtil.json2Bean(responseString, Stores.class);
                // A reply that does not parse or is not ok adds nothing to the list.
                if (entity != null && entity.isOk()) {
                    onLoadDataSuccess(entity.data);
                }
            }
        });
    }
}
