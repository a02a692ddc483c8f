/*
 * Lists the broker's returned or refunded orders in a paged list with pull-to-refresh and
 * load-more. getOrders requests one page with the user's token, then clears the list on refresh or
 * appends on load-more. Page records the last page that returned records. The first load runs as a
 * refresh from page 0.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.work.app.ztea.entity.broker.Orders;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 退货/退款订单
 */
public class RefundActivity extends BaseActivity {
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter<Orders.Order> mAdapter;
    /**
     * Zero-based index of the last page appended; a load-more asks for Page + 1, and a refresh
     * resets it to 0.
     */
    private int Page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("退货退款订单");
        setVisibleLeft(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getOrders(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getOrders(false);
            }
        });
        // Every row hides the action button, the second divider and the pickup marker, and shows a
        // fixed returned/refunded label, so only the order details remain.
        mAdapter = new RecyclerAdapter<Orders.Order>(APP.getInstance(), new int[]{R.layout.item_broker_order_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final Orders.Order order) {
                helper.setVisible(R.id.btn, View.GONE);
                helper.setVisible(R.id.line2, View.GONE);
                helper.setText(R.id.tvType, "已退货/退款");
                helper.setVisible(R.id.isPick, View.GONE);
                // Each value gets a fixed label; for example, a goods_num of 3 reads "共3件商品".
                helper.setText(R.id.orderNumber, "订单编号 " + order.getNumber());
                helper.setText(R.id.title, order.getTitle());
                helper.setText(R.id.price, "￥" + order.getPrice());
                helper.setText(R.id.tvNum, "共" + order.getGoods_num() + "件商品");
                helper.setText(R.id.total, "合计￥ " + order.getGoods_money());
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Glide loads the product image into the row's iv view, using this activity's
                // context.
                Glide.with((Context) mContext).load(order.getImage()).into((ImageView) helper.getView(R.id.iv));
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getOrders(final boolean refresh) {
        LoginEntity.Login user = UserService.getUserInfo();
        final int page = refresh ? 0 : Page + 1;
        // The fixed value 7 is passed to brokerOrders ahead of the page on every request, and the
        // reply is parsed into Orders.
        Api.brokerOrders(user.getToken(), 7, page, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
                // The indicator finished is the one that started the request, chosen by refresh;
                // here it finishes without a failure flag.
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String
                    responseString) {
                hideProgressDialog();
                Log.d("params", "refunds = " + responseString);
                Logger.json(responseString);
                Orders orders = AbGsonUtil.json2Bean(responseString, Orders.class);
                // The list changes only when the reply reports success and carries data;
                // notifyDataSetChanged and finishing the indicator run either way.
                if (orders.isOk() && orders.data != null) {
                    if (orders.data.getLists().size() > 0) {
                        if (refresh) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(orders.data.getLists());
                        // Page advances only when records arrived. With Page at 1 and an empty
                        // page 2, Page stays 1, so the next load-more asks for page 2 again.
                        Page = refresh ? 0 : page;
                    } else {
                        // An empty refresh clears the list, so orders from an earlier load are not
                        // left on screen.
                        if (refresh) {
                            mAdapter.clear();
                        }
                    }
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

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load at start-up runs as a refresh.
        getOrders(true);
    }
}
