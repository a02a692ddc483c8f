/*
 * Shows paged sales-summary records along with their overall total, using the same
 * BaseRecyclerViewRefreshActivity hooks as the other list screens here. loadData sends the token
 * and mPage to Api.conSume, writes the total to tv_total_price and passes the row list to
 * onLoadDataSuccess. Rows reuse item_account_detail_info but take their amount from total_money
 * instead of gold. A progress dialog is open only while a request is in flight.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.AccountDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

//销售汇总
public class SaleTotalActivity extends BaseRecyclerViewRefreshActivity<AccountDetailEntity.AccountDetail.GoodsListBean> {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("销售汇总");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<AccountDetailEntity.AccountDetail.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_account_detail_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, AccountDetailEntity.AccountDetail.GoodsListBean item) {
                helper.setText(R.id.tv_title, TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
                // The amount comes from getTotal_money with a "-" prefix, so "300" shows as
                // "-300", drawn in the dark address color.
                helper.setText(R.id.tv_price, "-" + item.getTotal_money());
                helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_address_black));
                // crdate is seconds as a decimal string; multiplying by 1000 gives milliseconds,
                // so "1500000000" becomes 1500000000000 for Date.
                helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
            }
        };
    }

    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;

    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.conSume(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Failures go to Utils.gotoAction with the activity context.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "conSume = " + s);
                AccountDetailEntity entity = AbGsonUtil.json2Bean(s, AccountDetailEntity.class);
                // When isOk is false or data is missing, neither the total nor the list changes.
                if (entity.isOk() && entity.data != null) {
                    // Example: a total of "45" is shown as "¥ 45元".
                    tv_total_price.setText("¥ " + entity.data.getTotal()+"元");
                    onLoadDataSuccess(entity.data.getGoods_list());
                }
            }
        });
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_sale_total;
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        // Enables the base class's load-more; every request sends the current mPage.
        return true;
    }


}
