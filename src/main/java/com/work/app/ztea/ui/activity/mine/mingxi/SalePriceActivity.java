/*
 * Shows paged sales-fee records along with their overall total, built on
 * BaseRecyclerViewRefreshActivity like the other list screens here. loadData sends the token and
 * mPage to Api.saleHistory, writes the total to tv_total_price and passes the rows to
 * onLoadDataSuccess. Each row shows an incoming amount with a drawable to its right. Tapping a row
 * opens SaleDetailActivity for that record, so the two screens depend on the same record id.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

//销售费用
public class SalePriceActivity extends BaseRecyclerViewRefreshActivity<AccountDetailEntity.AccountDetail.GoodsListBean >{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("销售费用");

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
           protected void convert(RecyclerAdapterHelper helper, final AccountDetailEntity.AccountDetail.GoodsListBean item) {
               helper.setText(R.id.tv_title,item.getRemark());
               // Fees are shown as incoming: a gold value of "25" becomes "+25" in red.
               helper.setText(R.id.tv_price, "+"+item.getGold());
               helper.setTextColor(R.id.tv_price, getResources().getColor(R.color.red));
               // crdate holds seconds as text; times 1000 gives milliseconds, e.g. "1500000000"
               // becomes 1500000000000.
               helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
               Drawable drawable = getResources().getDrawable(R.drawable.quanbu);
               // setCompoundDrawables draws using the bounds already set on the drawable, so they
               // are sized to its minimum width and height first; with empty bounds the icon would
               // not appear. The drawable goes in the right-hand slot.
               drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
               ((TextView) helper.getView(R.id.tv_price)).setCompoundDrawables(null,null,drawable,null);
               // The listener is set again on every bind, so a recycled row view always opens the
               // record it currently shows.
               helper.getItemView().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The row's id is sent along with the start request; SaleDetailActivity
                       // loads its record from the "id" string extra.
                       startAct(SaleDetailActivity.class,item.getId());
                   }
               });
           }
        };
    }

    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;


    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.saleHistory(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Failures are handed to Utils.gotoAction with the activity context.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","conSume = "+s);
                AccountDetailEntity entity = AbGsonUtil.json2Bean(s, AccountDetailEntity.class);
                // Only an OK response with data updates the total and the list; any other response
                // leaves both as they were.
                if(entity.isOk() && entity.data!=null){
                    // Example: a total of "300.5" is shown as "¥ 300.5元".
                    tv_total_price.setText("¥ "+entity.data.getTotal()+"元");
                    onLoadDataSuccess(entity.data.getGoods_list());
                }
            }
        });

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_sale_price;
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        // Turns on the base class's load-more; each request sends the current mPage.
        return true;
    }


}
