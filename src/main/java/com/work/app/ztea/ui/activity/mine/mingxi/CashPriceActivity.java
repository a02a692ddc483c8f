/*
 * Shows a paged list of withdrawal records along with their overall total. The list screen comes
 * from BaseRecyclerViewRefreshActivity, and this class supplies the content layout, a vertical
 * layout manager, a row adapter and loadData. loadData asks Api.withdrawalHistory for the page
 * held in mPage. Its handler fills the total label and passes the parsed rows to
 * onLoadDataSuccess, or an empty list when the response fails its checks. A progress dialog opens
 * before each request and is hidden in both the success and the failure callback.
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

import java.util.ArrayList;
import java.util.Date;

//提现总
public class CashPriceActivity extends BaseRecyclerViewRefreshActivity<AccountDetailEntity.AccountDetail.GoodsListBean >{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("提现总汇");

    }



    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;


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
        // Every row inflates item_account_detail_info; the adapter is built on the application
        // context, while colors are read from this activity's resources.
        mAdapter = new RecyclerAdapter<AccountDetailEntity.AccountDetail.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_account_detail_info}) {
           @Override
           protected void convert(RecyclerAdapterHelper helper, AccountDetailEntity.AccountDetail.GoodsListBean item) {
               helper.setText(R.id.tv_title, TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
               // Withdrawals are shown as outgoing amounts: a gold value of "50" becomes "-50",
               // drawn in the dark address color rather than red.
               helper.setText(R.id.tv_price, "-"+item.getGold());
               helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.color_address_black));
               // crdate holds seconds as a decimal string, so it is multiplied by 1000 to get the
               // milliseconds Date expects; "1500000000" becomes 1500000000000 ms before
               // formatting.
               helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
           }
        };
    }



    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.withdrawalHistory(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Network and server failures go to Utils.gotoAction with the throwable and the
                // activity context, which decides how the screen reacts.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","withdrawalHistory = "+s);
                AccountDetailEntity entity = AbGsonUtil.json2Bean(s, AccountDetailEntity.class);
                if(entity != null && entity.isOk() && entity.data!=null){
                    // Example: a total of "120.00" is shown as "¥ 120.00元".
                    tv_total_price.setText("¥ "+entity.data.getTotal()+"元");
                    onLoadDataSuccess(entity.data.getGoods_list());
                }else {
                    // A null, not-OK or data-less response still reaches onLoadDataSuccess, with
                    // an empty list, so the list callback runs for every reply that reaches
                    // onSuccess.
                    onLoadDataSuccess(new ArrayList<AccountDetailEntity.AccountDetail.GoodsListBean > ());
                }
            }
        });

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash_price;
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        // Returning true turns on the base class's load-more support; each request sends whatever
        // page number mPage holds at that moment.
        return true;
    }


}
