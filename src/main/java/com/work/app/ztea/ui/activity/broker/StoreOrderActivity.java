/*
 * Lists the broker's store orders in four status tabs (pending confirmation, confirmed, done,
 * cancelled), with paging, keyword search, confirming a pending order and opening an order's
 * detail screen. TYPE holds the selected tab's status code. OnClick recolours the tab views, sets
 * TYPE and reloads page 0, and getOrders sends TYPE, the page and the trimmed search text to the
 * server. Each successful response replaces or appends rows and, through setUI, refreshes the
 * per-status counts shown on the tabs. The isStore extra, read in initView, chooses purchase or
 * retail prices for every row, so the starting intent must carry an extras bundle.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.broker.Orders;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 店铺订单管理
 */
public class StoreOrderActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.etSearch)
    EditText etSearch;
    @ViewInject(R.id.tvSearch)
    TextView tvSearch;

    /**
     * Each tab case colours both of its text views (count and label) red_main and the other three
     * tabs' pairs color_address_black, sets TYPE, then reloads from page 0; the search button
     * reloads page 0 of the current tab.
     */
    @OnClick({R.id.l_confirm, R.id.l_confirmed, R.id.l_done, R.id.tvSearch, R.id.l_cancel})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.l_confirm:
                tvConfirm.setTextColor(getResources().getColor(R.color.red_main));
                confirm.setTextColor(getResources().getColor(R.color.red_main));
                tvConfirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                confirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                tvCancel.setTextColor(getResources().getColor(R.color.color_address_black));
                cancel.setTextColor(getResources().getColor(R.color.color_address_black));
                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));
                // TYPE must be set before getOrders, because the request and the row binding in
                // convert both read it.
                TYPE = CONFIRM;
                getOrders(true);
                break;
            case R.id.l_confirmed:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));
                tvConfirmed.setTextColor(getResources().getColor(R.color.red_main));
                confirmed.setTextColor(getResources().getColor(R.color.red_main));
                tvCancel.setTextColor(getResources().getColor(R.color.color_address_black));
                cancel.setTextColor(getResources().getColor(R.color.color_address_black));
                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));
                TYPE = CONFIRMED;
                getOrders(true);
                break;
            case R.id.l_done:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));
                tvConfirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                confirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                tvCancel.setTextColor(getResources().getColor(R.color.color_address_black));
                cancel.setTextColor(getResources().getColor(R.color.color_address_black));
                tvDone.setTextColor(getResources().getColor(R.color.red_main));
                done.setTextColor(getResources().getColor(R.color.red_main));
                TYPE = DONE;
                getOrders(true);
                break;
            case R.id.l_cancel:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));
                tvConfirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                confirmed.setTextColor(getResources().getColor(R.color.color_address_black));
                tvCancel.setTextColor(getResources().getColor(R.color.red_main));
                cancel.setTextColor(getResources().getColor(R.color.red_main));
                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));
                TYPE = CANCEL;
                getOrders(true);
                break;
            case R.id.tvSearch:
                // No keyword field is kept; getOrders reads etSearch at request time.
                getOrders(true);
                break;

        }
    }

    private RecyclerAdapter<Orders.Order> mAdapter;
    /**
     * Read from the "isStore" intent extra in initView; when true, rows show purchase price and
     * purchase money instead of price and goods money.
     */
    private boolean isStore;
    /**
     * Status codes sent to the server as the order type. Cancelled is 6 and done is 5, matching
     * getNum6 and getNum5 in setUI.
     */
    private final int CONFIRM = 1;//待确认
    private final int CONFIRMED = 2;//已确认
    private final int CANCEL = 6;//已取消
    private final int DONE = 5;//已完成

    @ViewInject(R.id.tvConfirm)
    TextView tvConfirm;
    @ViewInject(R.id.tvConfirmed)
    TextView tvConfirmed;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    @ViewInject(R.id.tvDone)
    TextView tvDone;

    @ViewInject(R.id.l_confirm)
    LinearLayout l_confirm;
    @ViewInject(R.id.l_confirmed)
    LinearLayout l_confirmed;
    @ViewInject(R.id.l_done)
    LinearLayout l_done;
    @ViewInject(R.id.l_cancel)
    LinearLayout l_post;

    @ViewInject(R.id.confirm)
    TextView confirm;
    @ViewInject(R.id.confirmed)
    TextView confirmed;
    @ViewInject(R.id.cancel)
    TextView cancel;
    @ViewInject(R.id.done)
    TextView done;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_store_order;
    }

    private int Page = 0;
    /**
     * Starts on the pending tab, so the first load in initData fetches pending orders.
     */
    private int TYPE = CONFIRM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("经纪人订单");
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrders(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                getOrders(false);
            }
        });

        mAdapter = new RecyclerAdapter<Orders.Order>(APP.getInstance(),
                new int[]{R.layout.item_store_order_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final Orders.Order item) {
                // The status label comes from the selected tab rather than from the order, except
                // on the confirmed tab; only the pending tab shows the tvYes confirm button.
                if (TYPE == CONFIRM) {
                    helper.setVisible(R.id.tvYes, View.VISIBLE);
                    helper.setText(R.id.tvType, "待确认");
                } else if (TYPE == CONFIRMED) {
                    helper.setVisible(R.id.tvYes, View.GONE);
                    // On the confirmed tab: state "0" with user_id "0" shows 已确认, state "0" with
                    // another user_id shows 待支付, "1" shows 待发货 and "2" shows 待收货; any other state
                    // sets no label here.
                    if (item.getState().equals("0")) {
                        if (item.getUser_id().equals("0")) {
                            helper.setText(R.id.tvType, "已确认");
                        } else {
                            helper.setText(R.id.tvType, "待支付");
                        }
                    } else if (item.getState().equals("1")) {
                        helper.setText(R.id.tvType, "待发货");
                    } else if (item.getState().equals("2")) {
                        helper.setText(R.id.tvType, "待收货");
                    }
                } else if (TYPE == CANCEL) {
                    helper.setVisible(R.id.tvYes, View.GONE);
                    helper.setText(R.id.tvType, "已取消");
                } else if (TYPE == DONE) {
                    helper.setVisible(R.id.tvYes, View.GONE);
                    helper.setText(R.id.tvType, "已完成");
                }
                helper.setText(R.id.orderNumber, "订单编号 " + item.getNumber());
                helper.setText(R.id.title, item.getTitle());
                // isStore picks the purchase figures for both the unit price and the total, e.g.
                // with isStore true the row shows getPurchase_price() and getPurchase_money().
                helper.setText(R.id.price, "￥" + (isStore ? item.getPurchase_price() : item.getPrice()));
                helper.setText(R.id.tvNum, "X" + item.getGoods_num());
                helper.setText(R.id.total, "合计￥ " + (isStore ? item.getPurchase_money() : item.getGoods_money()));
                // The listener is attached on every tab, but the button can only be tapped on the
                // pending tab, where it is visible.
                helper.setOnClickListener(R.id.tvYes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrder(item.getId());
                    }
                });
                // An is_pick value of "1" shows the isPick marker; any other value hides it.
                if (item.getIs_pick().equals("1"))
                    helper.setVisible(R.id.isPick, View.VISIBLE);
                else
                    helper.setVisible(R.id.isPick, View.GONE);
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen always gets isStore true, whatever the field holds,
                        // plus sureType 0 by default.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        bundle.putBoolean("isStore", true);
                        bundle.putInt("sureType", 0);
                        // 2 is the CONFIRMED code. Those orders open with sureType 1 and a
                        // sureTypeName chosen by the same state and user_id mapping as the list
                        // label; other states send no name.
                        if (TYPE == 2) {//已确认订单点击进去
                            bundle.putInt("sureType", 1);
                            if (item.getState().equals("0")) {
                                if (item.getUser_id().equals("0")) {
                                    bundle.putString("sureTypeName", "已确认");
                                } else {
                                    bundle.putString("sureTypeName", "待支付");
                                }
                            } else if (item.getState().equals("1")) {
                                bundle.putString("sureTypeName", "待发货");
                            } else if (item.getState().equals("2")) {
                                bundle.putString("sureTypeName", "待收货");
                            }
                        }
                        readyGo(OrderDetailInfoActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.tvConnect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the order's mobile number filled in,
                        // without placing the call.
                        intent.setData(Uri.parse("tel:" + item.getMobile()));
                        startActivity(intent);
                    }
                });

                Glide.with((Context) mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv));
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        setVisibleLeft(true);
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here: the activity needs to be started with an extras
        // bundle.
        isStore = bundle.getBoolean("isStore");
    }

    /**
     * Asks the server to confirm order id under a progress dialog; on an ok reply it shows a toast
     * and reloads page 0 of the current tab, which also refreshes the tab counts, and failures go
     * to Utils.gotoAction.
     */
    private void confirmOrder(String id) {
        showProgressDialog();
        LoginEntity.Login userInfo = UserService.getUserInfo();
        Api.confirmOrderByStore(userInfo.getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orders = " + responseString);
                Logger.json(responseString);
                BaseEntity be = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (be.isOk()) {
                    showToast("确认成功");
                    getOrders(true);
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then requests one page of orders for the current TYPE and the
     * trimmed search text. Refresh replaces the rows and load-more appends them, and every outcome
     * hides the dialog and stops the matching refresh or load-more indicator.
     */
    private void getOrders(final boolean isRefresh) {
        showProgressDialog();
        String key = etSearch.getText().toString().trim();

        LoginEntity.Login userInfo = UserService.getUserInfo();

        // Refresh always asks for page 0; load-more asks for Page + 1, e.g. after pages 0 and 1
        // have loaded it requests page 2.
        final int currPage = isRefresh ? 0 : Page + 1;
        Api.StoreOrders(userInfo.getToken(), TYPE, currPage, key, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orders = " + responseString);

                Logger.json(responseString);
                Orders orders = AbGsonUtil.json2Bean(responseString, Orders.class);
                // A response that is not ok, or has no data, leaves the rows, Page and counts
                // unchanged; the notify and indicator stop below still run.
                if (orders.isOk() && orders.data != null) {
                    if (orders.data.getLists().size() > 0) {
                        if (isRefresh)
                            mAdapter.clear();

                        mAdapter.addAll(orders.data.getLists());
                        // Page advances only when a non-empty page arrives, so an empty load-more
                        // retries the same page next time.
                        Page = isRefresh ? 0 : currPage;
                    } else {
                        // An empty refresh (for example a tab or search with no orders) clears the
                        // list; an empty load-more keeps the rows already shown.
                        if (isRefresh) {
                            mAdapter.clear();
                        }
                    }
                    // Runs on every ok response, including an empty page, so the tab counts stay
                    // current even when no rows are added.
                    setUI(orders.data);
                }
                mAdapter.notifyDataSetChanged();
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Writes each status count onto its tab: num1 for pending, num2 for confirmed, num6 for
     * cancelled and num5 for done, matching the status codes. Appending "" turns the count into a
     * String, so setText never takes a number as a string resource id.
     */
    private void setUI(Orders.OrdersData data) {
        tvConfirm.setText(data.getNum1() + "");
        tvConfirmed.setText(data.getNum2() + "");
        tvCancel.setText(data.getNum6() + "");
        tvDone.setText(data.getNum5() + "");
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load is page 0 of the pending tab, with whatever text the search field holds.
        getOrders(true);
    }
}
