/*
 * Shows the user's commission earnings: summary figures plus a paged list of profit records from
 * the server. Pull-to-refresh, load-more, the first load and an OK return from the withdrawal
 * screen all call getProfits. getProfits requests one page with the user's token, then updates the
 * list, the summary views and the refresh layout. profitDetail keeps the last response and Page
 * keeps the last page appended. The withdrawal button reads profitDetail, so it does nothing until
 * a load has succeeded.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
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
import com.work.app.ztea.entity.broker.ProfitDetail;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的收益
 */
public class MyProfitActivity extends BaseActivity {
    /**
     * Request code used when opening the withdrawal screen; onActivityResult matches it to decide
     * whether to reload.
     */
    private final int UPDATE_DATA = 1001;
    @ViewInject(R.id.tvAvailable)
    TextView tvAvailable;
    @ViewInject(R.id.tvTotal)
    TextView tvTotal;
    @ViewInject(R.id.total_num)
    TextView total_num;
    @ViewInject(R.id.seven_commission)
    TextView seven_commission;
    @ViewInject(R.id.yes_commission)
    TextView yes_commission;
    @ViewInject(R.id.today_commission)
    TextView today_commission;
    @ViewInject(R.id.intoWithDraw)
    TextView intoWithDraw;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter<ProfitDetail.Profit> mAdapter;
    /**
     * Replaced on every successful HTTP reply, even one whose isOk() is false, and read by the
     * withdrawal button for the values it forwards.
     */
    private ProfitDetail profitDetail;
    /**
     * Zero-based index of the last page appended. A refresh resets it to 0, and a load-more
     * advances it only when records come back.
     */
    private int Page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_profit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("我的收益");
        setVisibleLeft(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getProfits(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getProfits(false);
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerAdapter<ProfitDetail.Profit>(APP.getInstance(), new int[]{R.layout.item_profit}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, ProfitDetail.Profit profit) {
                helper.setText(R.id.title, profit.getRemark());
                helper.setText(R.id.date, profit.getCrdate());
                // Only a types value of exactly "1" gets a minus sign; any other value, including
                // null, gets a plus. So types "1" with gold "20" shows "-20", and types "2" shows
                // "+20".
                if ("1".equals(profit.getTypes())) {
                    helper.setText(R.id.global, "-" + profit.getGold());
                } else {
                    helper.setText(R.id.global, "+" + profit.getGold());
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.intoWithDraw})
    public void OnClick(View view) {
        if (view.getId() == R.id.intoWithDraw) {
            // nothing loaded yet
            if (profitDetail == null || profitDetail.data == null) {
                return;
            }
            // Forwards the available amount, the withdrawal rule text and the service rate from
            // the latest response. The screen is opened for a result so this one can reload
            // afterwards.
            Bundle bundle = new Bundle();
            bundle.putString("availablePrice", profitDetail.data.getAvailable_commission());
            bundle.putString("withdrawal_rule", profitDetail.data.getWithdrawal_rule());
            bundle.putDouble("service_rate", profitDetail.data.getService_rate());
            readyGoForResult(WithDrawalOperationActivity.class, UPDATE_DATA, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads from page 0; a cancel leaves the list and figures as they
        // were.
        if (resultCode == RESULT_OK) {
            data.getExtras();
            switch (requestCode) {
                case UPDATE_DATA:
                    System.out.println("提现成功回来了");
                    getProfits(true);
                    break;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getProfits(true);
    }

    private void getProfits(final boolean refresh) {
        // Both callbacks hide the dialog again, so each request that is started closes it.
        showProgressDialog();
        LoginEntity.Login user = UserService.getUserInfo();
        // With Page at 2, a load-more asks for page 3, while a refresh always asks for page 0.
        final int page = refresh ? 0 : Page + 1;
        Api.getProfit(user.getToken(), page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // false marks the refresh or load-more as failed; the one finished is the one that
                // started, chosen by refresh.
                if (refresh) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "profit = " + responseString);
                Logger.json(responseString);
                profitDetail = AbGsonUtil.json2Bean(responseString, ProfitDetail.class);
                // The list and summary change only when the reply reports success and carries
                // data; the indicators still finish either way.
                if (profitDetail.isOk() && profitDetail.data != null) {
                    if (profitDetail.data.getLists().size() > 0) {
                        if (refresh) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(profitDetail.data.getLists());
                        // An empty load-more leaves Page unchanged, so the next one repeats it.
                        // With Page 2 and page 3 empty, the next request is page 3 again.
                        Page = refresh ? 0 : page;
                    } else {
                        if (refresh) {
                            mAdapter.clear();
                        }
                    }
                    setUI(profitDetail.data);
                }
                mAdapter.notifyDataSetChanged();
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * tvTotal takes its value as is. The other figures are appended to "" so each becomes a
     * String, and setText shows it as text rather than treating a number as a resource id.
     */
    private void setUI(ProfitDetail.Detail detail) {
        tvTotal.setText(detail.getTotal_commission());
        tvAvailable.setText("可提现金额（元）: ￥ " + detail.getAvailable_commission());
        total_num.setText(detail.getTotal_num() + "");
        seven_commission.setText(detail.getSeven_commission() + "");
        yes_commission.setText(detail.getYes_commission() + "");
        today_commission.setText(detail.getToday_commission() + "");
    }
}
