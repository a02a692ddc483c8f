/*
 * Shows the user's withdrawal records in a pull-to-refresh list that loads further pages on
 * demand. Refresh and load-more both go through getData, which requests page 0 or the page after
 * Page and then either replaces or appends the adapter's rows. Page holds the last page that
 * returned rows, and the first load runs from initData as a refresh.
 */
package com.work.app.ztea.ui.activity.broker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.broker.Profits;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class WithDrawalsActivity extends BaseActivity {

    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private RecyclerAdapter<Profits.Profit> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 界面布局
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_with_drawals;
    }

    /**
     * Index of the last page that returned rows; load-more asks for Page + 1, and Page is set only
     * when a response carries at least one record.
     */
    private int Page = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("提现记录");
        setVisibleLeft(true);

        smartRefreshLayout.setEnableLoadMore(true);//打开加载更多
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(false);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows a record's remark, date and amount.
        mAdapter = new RecyclerAdapter<Profits.Profit>(APP.getInstance(), new int[]{R.layout.item_profit}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, Profits.Profit profit) {
                helper.setText(R.id.title, profit.getRemark());
                helper.setText(R.id.date, profit.getCrdate());
                helper.setText(R.id.global, profit.getMoney());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 获取数据
     */
    private void getData(boolean isRefresh) {
        showProgressDialog();
        LoginEntity.Login loginEntity = UserService.getUserInfo();
        // Refresh restarts at page 0, and load-more asks for the page after the last filled one;
        // for example, after pages 0 and 1 have loaded, the next request is page 2.
        int page = isRefresh ? 0 : Page + 1;
        Api.getWithDrawInfo(loginEntity.getToken(), page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // Each path ends its own indicator, and passing false marks that refresh or load
                // as failed.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "withDrawals = " + responseString);
                Logger.json(responseString);

                Profits profits = AbGsonUtil.json2Bean(responseString, Profits.class);
                // Rows are cleared only on refresh, so load-more appends. An empty page on
                // load-more adds nothing and leaves Page as it was, so the next load-more asks for
                // the same page again.
                if (profits.isOk() && profits.data != null) {
                    if (profits.data.size() > 0) {
                        if (isRefresh) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(profits.data);
                        Page = isRefresh ? 0 : page;
                    } else {
                        if (isRefresh) {
                            mAdapter.clear();
                        }
                    }
                }

                // 刷新数据
                mAdapter.notifyDataSetChanged();
                // The indicator is finished on every success, including a response that isOk
                // rejects.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first page is loaded as a refresh, so the list starts from page 0.
        getData(true);
    }

}
