/*
 * Shows paged recharge records along with their overall total. It overrides the same hooks of
 * BaseRecyclerViewRefreshActivity as the other list screens in this package: content layout,
 * vertical layout manager, row adapter and loadData. loadData posts the token and mPage to
 * Api.rechargeHistory, writes the total to tv_total_price and hands the row list to
 * onLoadDataSuccess. Rows reuse item_account_detail_info but mark amounts as incoming.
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

//充值总
public class RechargeTotalActivity extends BaseRecyclerViewRefreshActivity<AccountDetailEntity.AccountDetail.GoodsListBean >{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("充值总汇");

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
               // Recharges are shown as incoming: a gold value of "200" becomes "+200" in red, the
               // reverse of the withdrawal list's "-" prefix and dark text.
               helper.setText(R.id.tv_price, "+"+item.getGold());
               helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.red));
               // crdate is a seconds count as a decimal string; multiplying by 1000 gives
               // milliseconds, so "1500000000" becomes 1500000000000 for Date.
               helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
           }
        };
    }

    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;


    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        // Both callbacks hide this dialog, so a failed request does not leave it on screen.
        showProgressDialog();
        Api.rechargeHistory(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Failures are passed with the activity context to Utils.gotoAction, which chooses
                // the reaction.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","rechargeHistory = "+s);
                AccountDetailEntity entity = AbGsonUtil.json2Bean(s, AccountDetailEntity.class);
                // There is no else branch: when the entity is null, not OK or has no data, neither
                // the total nor the list is updated.
                if(entity != null && entity.isOk() && entity.data!=null){
                    // Example: a total of "80" is shown as "¥ 80元".
                    tv_total_price.setText("¥ "+entity.data.getTotal()+"元");
                    onLoadDataSuccess(entity.data.getGoods_list());
                }
            }
        });

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge_total;
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        // Enables the base class's load-more; each request sends the current mPage.
        return true;
    }




}
