/*
 * Lists order statistics, one row per BookingListEntity.Booking with its image, title, total
 * money, and quantity with its unit. The refresh base class drives the list: initAdapter supplies
 * the row adapter, and loadData fetches with the user's token and hands the rows to
 * onLoadDataSuccess. isLoadingMoreEnabled returning false turns off fetching of further pages.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.BookingListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 订单统计
 */

public class OrderStatisActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_statis;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("订单统计");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dialog opened here is closed in both callbacks of loadData.
        showProgressDialog();
        initPullRefreshAndLoadMore();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
    }


    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<BookingListEntity.Booking>(APP.getInstance(), new int[]
                {R.layout.item_order_statis}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, BookingListEntity.Booking item) {
                helper.setText(R.id.tv_tea_name,item.getTitle());
                // Money is shown as a yen sign, a space, the value and the 元 suffix. For example,
                // a total of 128.00 gives "¥ 128.00元".
                helper.setText(R.id.tv_price,"¥ " + item.getTotal_money() + "元");
                // Quantity and the guige value are placed directly after one another, with no
                // separator.
                helper.setText(R.id.tv_number,item.getTotal_quantity() + item.getGuige());

                // Glide loads the booking image into the row's head view. mContext is cast to
                // Context for Glide.with.
                Glide.with((Context) mContext).load(item.getImage()).into((ImageView) helper.getView
                        (R.id.iv_item_head_statis));

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


        };
    }

    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        // Only the token is sent, with no page or filter argument, so each load asks for the whole
        // statistics list.
        Api.orderCount(token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "myBooking = " + responseString);
                BookingListEntity entity = AbGsonUtil.json2Bean(responseString, BookingListEntity
                        .class);
                // An ok response passes its data to the base class's onLoadDataSuccess. Otherwise
                // the server's msg is shown as a toast and the list is not touched.
                if (entity.isOk()) {
                    onLoadDataSuccess(entity.data);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        // Turns off load-more, which matches the single unpaged request in loadData.
        return false;
    }
}
