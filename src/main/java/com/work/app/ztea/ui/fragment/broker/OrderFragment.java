/*
 * Shows a broker's orders in a paged RecyclerView, with a row of status tabs that filter the list
 * and per-row buttons for cancelling, shipping, tracking, calling and closing a deal. The field
 * TYPE is the shared state: it comes from the arguments in onCreate, and is replaced by a tab
 * click or by activityType 1 in initView. getOrders reads it to build each request and to accept
 * the reply, and the adapter's convert reads it to pick each row's label and buttons. getOrders
 * uses mAdapter, which initView creates, so no load may start before initView has run. Cancelling
 * or closing a deal posts to the server and, on an ok reply, reloads page 0.
 */
package com.work.app.ztea.ui.fragment.broker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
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
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.broker.Orders;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.broker.OrderDetailInfoActivity;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class OrderFragment extends BaseFragment {


    private static final String ING = "ing";

    /**
     * Key under which newInstance stores the status code and onCreate reads it back.
     */
    private static final String ORDER_TYPE = "type";
    /**
     * Holds one of the status constants below; it is sent as the list filter and also compared in
     * the adapter for every row. 0, the value when no arguments arrive, matches no constant, so
     * convert then sets no status label.
     */
    private int TYPE;//订单状态
    /**
     * A fragment created with this code hides the tab row in initView and shows rows without
     * action buttons.
     */
    private int CANCEL = 6;
    private int CONFIRM = 1;//待确认
    private int SHARE = 2;//待转发
    private int POST = 3;//待发货
    private int POSTED = 4;//已发货
    private int DONE = 5;//已完成
    private int PAY = 8;//待付款
    /**
     * Created in initView; getOrders clears and fills it, so getOrders must not run before
     * initView.
     */
    private RecyclerAdapter<Orders.Order> mAdapter;
    /**
     * Index of the last page that arrived with at least one order. Load more asks for Page + 1,
     * and refresh resets it to 0 only when page 0 is non-empty. For example, with Page 2, load
     * more requests page 3; an empty page 3 leaves Page at 2, so the next load more asks for page
     * 3 again.
     */
    private int Page = 0;
    /**
     * When it is 1, initView preselects the share tab instead of keeping the status code passed
     * in.
     */
    private int activityType = 0;

    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    //订单状态部分
    @ViewInject(R.id.tvConfirm)
    TextView tvConfirm;
    /**
     * Each tab is a pair of views: the tv-prefixed one receives its count in setUI, and the
     * selected tab's pair turns red_main while every other pair turns color_address_black.
     */
    @ViewInject(R.id.confirm)
    TextView confirm;

    @ViewInject(R.id.l_confirm)
    LinearLayout l_confirm;
    @ViewInject(R.id.l_share)
    LinearLayout l_share;
    @ViewInject(R.id.l_post)
    LinearLayout l_post;
    @ViewInject(R.id.l_posted)
    LinearLayout l_posted;
    @ViewInject(R.id.l_done)
    LinearLayout l_done;
    /**
     * Whole tab row; initView hides it for the cancelled list.
     */
    @ViewInject(R.id.l_status)
    LinearLayout l_status;
    @ViewInject(R.id.tvPosted)
    TextView tvPosted;
    @ViewInject(R.id.posted)
    TextView posted;

    @ViewInject(R.id.tvPost)
    TextView tvPost;
    @ViewInject(R.id.post)
    TextView post;
    @ViewInject(R.id.tvDone)
    TextView tvDone;
    @ViewInject(R.id.done)
    TextView done;

    @ViewInject(R.id.tvShare)
    TextView tvShare;
    @ViewInject(R.id.share)
    TextView share;

    @ViewInject(R.id.tvPay)
    TextView tvPay;
    @ViewInject(R.id.pay)
    TextView pay;
    @ViewInject(R.id.l_pay)
    LinearLayout l_pay;

    /**
     * Public no-argument constructor, which Android uses to rebuild a fragment; state therefore
     * comes back through the arguments, not through constructor parameters.
     */
    public OrderFragment() {

    }

    /**
     * type is the status code that filters the list, and Type becomes activityType; both are
     * copied into the arguments that onCreate reads.
     */
    public static OrderFragment newInstance(int type, int Type) {
        OrderFragment fragment = new OrderFragment();
        // Both values travel in the arguments Bundle, so an instance the framework rebuilds keeps
        // them.
        fragment.activityType = Type;
        Bundle args = new Bundle();
        args.putInt(ORDER_TYPE, type);
        args.putInt("activityType", Type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Restores TYPE and activityType from the arguments. Without arguments, both keep their field
     * defaults of 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            TYPE = getArguments().getInt(ORDER_TYPE);
            activityType = getArguments().getInt("activityType");
        }
    }

    /**
     * Each case recolours all six tab pairs so that only the clicked one is red, sets TYPE, and
     * reloads page 0. Because TYPE changes before getOrders runs, a reply still pending for the
     * previous tab no longer matches TYPE and is dropped.
     */
    @OnClick({R.id.l_confirm, R.id.l_share, R.id.l_posted, R.id.l_post, R.id.l_pay, R.id.l_done})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.l_confirm:
                System.out.println("l_confirm");
                tvConfirm.setTextColor(getResources().getColor(R.color.red_main));
                confirm.setTextColor(getResources().getColor(R.color.red_main));

                tvShare.setTextColor(getResources().getColor(R.color.color_address_black));
                share.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
                post.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
                posted.setTextColor(getResources().getColor(R.color.color_address_black));

                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
                pay.setTextColor(getResources().getColor(R.color.color_address_black));

                // TYPE must be set before getOrders(true), because getOrders copies TYPE at call
                // time both for the request and for checking the reply.
                TYPE = CONFIRM;
                getOrders(true);

                break;

            case R.id.l_pay:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));

                tvShare.setTextColor(getResources().getColor(R.color.color_address_black));
                share.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
                post.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
                posted.setTextColor(getResources().getColor(R.color.color_address_black));

                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPay.setTextColor(getResources().getColor(R.color.red_main));
                pay.setTextColor(getResources().getColor(R.color.red_main));

                TYPE = PAY;
                getOrders(true);

                break;

            case R.id.l_share:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));

                tvShare.setTextColor(getResources().getColor(R.color.red_main));
                share.setTextColor(getResources().getColor(R.color.red_main));

                tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
                post.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
                posted.setTextColor(getResources().getColor(R.color.color_address_black));

                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
                pay.setTextColor(getResources().getColor(R.color.color_address_black));

                TYPE = SHARE;
                getOrders(true);

                break;

            case R.id.l_post:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));

                tvShare.setTextColor(getResources().getColor(R.color.color_address_black));
                share.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPost.setTextColor(getResources().getColor(R.color.red_main));
                post.setTextColor(getResources().getColor(R.color.red_main));

                tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
                posted.setTextColor(getResources().getColor(R.color.color_address_black));

                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
                pay.setTextColor(getResources().getColor(R.color.color_address_black));

                TYPE = POST;
                getOrders(true);

                break;

            case R.id.l_posted:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));

                tvShare.setTextColor(getResources().getColor(R.color.color_address_black));
                share.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
                post.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPosted.setTextColor(getResources().getColor(R.color.red_main));
                posted.setTextColor(getResources().getColor(R.color.red_main));

                tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
                done.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
                pay.setTextColor(getResources().getColor(R.color.color_address_black));

                TYPE = POSTED;
                getOrders(true);

                break;

            case R.id.l_done:
                tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
                confirm.setTextColor(getResources().getColor(R.color.color_address_black));

                tvShare.setTextColor(getResources().getColor(R.color.color_address_black));
                share.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
                post.setTextColor(getResources().getColor(R.color.color_address_black));

                tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
                posted.setTextColor(getResources().getColor(R.color.color_address_black));

                tvDone.setTextColor(getResources().getColor(R.color.red_main));
                done.setTextColor(getResources().getColor(R.color.red_main));

                tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
                pay.setTextColor(getResources().getColor(R.color.color_address_black));

                TYPE = DONE;
                getOrders(true);

                break;
        }

    }


    /**
     * Configures the tab row, the refresh callbacks and the adapter. When activityType is 1, it
     * also switches to the share tab and starts a load.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (TYPE == CANCEL) {
            l_status.setVisibility(View.GONE);
        } else {
            l_status.setVisibility(View.VISIBLE);
        }
        // Pull to refresh reloads page 0, which clears the list. Load more requests the page after
        // Page and appends to the list.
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
        // Builds the row adapter on a single item layout; convert runs each time a row is bound to
        // an order.
        mAdapter = new RecyclerAdapter<Orders.Order>(APP.getInstance(), new int[]{R.layout.item_broker_order_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final Orders.Order item) {
                // The branch depends on the fragment-wide TYPE, not on a status field of the
                // order, so every row in the list gets the same label and button set.
                if (TYPE == CANCEL) {
                    helper.setVisible(R.id.btn, View.GONE);
                    helper.setVisible(R.id.line2, View.GONE);
                    helper.setText(R.id.tvType, "已取消");
                    //成交
                    helper.setVisible(R.id.tvIsDeal, View.GONE);
                } else if (TYPE == CONFIRM) {
                    helper.setText(R.id.tvType, "待确认");
                    helper.setVisible(R.id.btn, View.VISIBLE);
                    helper.setVisible(R.id.line2, View.VISIBLE);
                    helper.setVisible(R.id.tvConnect, View.VISIBLE);
                    helper.setVisible(R.id.tvCancel, View.VISIBLE);
                    helper.setVisible(R.id.tvPost, View.GONE);
                    helper.setVisible(R.id.tvPosted, View.GONE);
                    helper.setVisible(R.id.tvIsDeal, View.GONE);
                } else if (TYPE == SHARE) {
                    helper.setText(R.id.tvType, "待转发");
                    helper.setVisible(R.id.btn, View.VISIBLE);
                    helper.setVisible(R.id.line2, View.VISIBLE);
                    helper.setVisible(R.id.tvConnect, View.VISIBLE);
                    helper.setVisible(R.id.tvCancel, View.VISIBLE);
                    helper.setVisible(R.id.tvPost, View.GONE);
                    helper.setVisible(R.id.tvPosted, View.GONE);
                    //成交
                    helper.setVisible(R.id.tvIsDeal, View.GONE);
                } else if (TYPE == POST) {
                    helper.setText(R.id.tvType, "待发货");
                    helper.setVisible(R.id.btn, View.VISIBLE);
                    helper.setVisible(R.id.line2, View.VISIBLE);
                    helper.setVisible(R.id.tvConnect, View.VISIBLE);
                    // is_pick must be non-null here, because equals is called on it. "0" shows the
                    // ship button, and any other value shows the deal button instead.
                    if (item.getIs_pick().equals("0")) {//门店订单不显示发货
                        helper.setVisible(R.id.tvPost, View.VISIBLE);
                        //成交
                        helper.setVisible(R.id.tvIsDeal, View.GONE);
                    } else {
                        helper.setVisible(R.id.tvPost, View.GONE);
                        //成交
                        helper.setVisible(R.id.tvIsDeal, View.VISIBLE);
                    }
                    helper.setVisible(R.id.tvCancel, View.GONE);
                    helper.setVisible(R.id.tvPosted, View.GONE);
                } else if (TYPE == POSTED) {
                    helper.setText(R.id.tvType, "已发货");
                    helper.setVisible(R.id.btn, View.VISIBLE);
                    helper.setVisible(R.id.line2, View.VISIBLE);
                    helper.setVisible(R.id.tvPosted, View.VISIBLE);
                    helper.setVisible(R.id.tvCancel, View.GONE);
                    helper.setVisible(R.id.tvPost, View.GONE);
                    helper.setVisible(R.id.tvConnect, View.VISIBLE);
                    //成交
                    helper.setVisible(R.id.tvIsDeal, View.GONE);
                } else if (TYPE == DONE) {
                    //已完成
                    helper.setText(R.id.tvType, "已完成");
                    helper.setVisible(R.id.btn, View.GONE);
                    helper.setVisible(R.id.line2, View.GONE);
                    //成交
                    helper.setVisible(R.id.tvIsDeal, View.GONE);
                } else if (TYPE == PAY) {//待付款
                    helper.setText(R.id.tvType, "待支付");
                    helper.setVisible(R.id.btn, View.GONE);
                }
                // Independently of the tab, the pick-up tag shows only when is_pick is exactly
                // "1".
                if (item.getIs_pick().equals("1")) {
                    //门店自提
                    helper.setVisible(R.id.isPick, View.VISIBLE);
                } else {
                    //不是门店自提
                    helper.setVisible(R.id.isPick, View.GONE);
                }
                // Runs after the tab branches, so a null or empty contact hides the call button
                // even where a branch has just made it visible.
                if (item.getContact() == null || "".equals(item.getContact())) {
                    helper.setVisible(R.id.tvConnect, View.GONE);
                }
                helper.setText(R.id.orderNumber, "订单编号 " + item.getNumber());
                helper.setText(R.id.title, item.getTitle());
                // The fields are concatenated as they arrive, with no number formatting, so price
                // and total show whatever text the server sent.
                helper.setText(R.id.price, "￥" + item.getPrice());
                helper.setText(R.id.tvNum, "共" + item.getGoods_num() + "件商品");
                helper.setText(R.id.total, "合计￥ " + item.getGoods_money());
                // Cancel asks for confirmation first; only the positive button calls CancelOrder
                // with this row's id.
                helper.setOnClickListener(R.id.tvCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new com.adorkable.iosdialog.AlertDialog(getActivity()).builder().setMsg("您是否决定取消订单").setTitle("提示").setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CancelOrder(item.getId());
                            }
                        }).show();
                    }
                });
                // Tapping anywhere else on the row opens the detail screen, passing the order id
                // and the current TYPE, so the detail screen sees the tab that was active at the
                // moment of the tap.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        bundle.putInt("type", TYPE);
                        readyGo(OrderDetailInfoActivity.class, bundle);
                    }
                });
                // Opens the logistics screen for this order's id; the button is made visible only
                // in the shipped list.
                helper.setOnClickListener(R.id.tvPosted, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("id", item.getId()));
                    }
                });
                // Glide loads the order image asynchronously into the row's ImageView, using
                // mContext.
                Glide.with((Context) mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv));
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself, so no call permission is needed.
                helper.setOnClickListener(R.id.tvConnect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + item.getContact());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                //门店订单 处理是否成交
                helper.setOnClickListener(R.id.tvIsDeal, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a deal also goes through a confirmation dialog; only "确认成交"
                        // calls isDeal for this order.
                        new com.adorkable.iosdialog.AlertDialog(getActivity()).builder().setMsg("是否成交？").setTitle("温馨提示").setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确认成交", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isDeal(item);
                            }
                        }).show();
                    }
                });


            }
        };
        // A vertical LinearLayoutManager is the default, so the orders stack one per line.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Mirrors the l_share case of OnClick: it recolours the tabs, sets TYPE to SHARE and
        // reloads, overriding the status code from the arguments.
        if (activityType == 1) {
            Log.e("页面类型", "" + activityType);
            tvConfirm.setTextColor(getResources().getColor(R.color.color_address_black));
            confirm.setTextColor(getResources().getColor(R.color.color_address_black));

            tvShare.setTextColor(getResources().getColor(R.color.red_main));
            share.setTextColor(getResources().getColor(R.color.red_main));

            tvPost.setTextColor(getResources().getColor(R.color.color_address_black));
            post.setTextColor(getResources().getColor(R.color.color_address_black));

            tvPosted.setTextColor(getResources().getColor(R.color.color_address_black));
            posted.setTextColor(getResources().getColor(R.color.color_address_black));

            tvDone.setTextColor(getResources().getColor(R.color.color_address_black));
            done.setTextColor(getResources().getColor(R.color.color_address_black));

            tvPay.setTextColor(getResources().getColor(R.color.color_address_black));
            pay.setTextColor(getResources().getColor(R.color.color_address_black));

            TYPE = SHARE;
            getOrders(true);
        }
    }

    /**
     * 成交
     */
    private void isDeal(Orders.Order item) {
        // Sends the user's token and the order id to Api.isDeal. An ok reply reloads page 0, which
        // refreshes both the rows and the tab counts; a reply that is not ok shows the server's
        // msg. On failure, the throwable is passed to Utils.gotoAction.
        showProgressDialog();
        Api.isDeal(UserService.getUserInfo().getToken(), item.getId(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d("params", "isDealonFail = " + s);
                Logger.json(s);
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "isDeal = " + s);
                Logger.json(s);
                BaseEntity obj = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (obj.isOk()) {
                    getOrders(true);
                } else {
                    showToast(obj.msg);
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void CancelOrder(String id) {
        // Posts the order id with the status argument "0" through Api.orderStatus. Only an ok
        // reply gives feedback, a toast followed by a reload of page 0; a reply that is not ok
        // closes the dialog silently.
        showProgressDialog();
        Api.orderStatus(UserService.getUserInfo().getToken(), id, "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                BaseEntity obj = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (obj.isOk()) {
                    showToast("已取消");
                    getOrders(true);
                }
            }
        });
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The progress dialog opened here is closed by either callback of the first getOrders
        // request.
        showProgressDialog();
        getOrders(true);
    }

    /**
     * 订单列表
     */
    private void getOrders(final boolean refresh) {
        // Clearing at once empties the list while the request is in flight; the success path
        // clears again just before adding, in case rows were added in the meantime.
        if (refresh) {
            mAdapter.clear();
        }
        // Refresh always asks for page 0, and load more asks for Page + 1. For example, with Page
        // 0, load more sends page 1.
        int page = 0;
        if (refresh) {
            page = 0;
        } else {
            page = Page + 1;
        }
        // The page and the tab are copied into final locals so that the callback uses the values
        // this request was made with, even if Page or TYPE change before the reply arrives.
        final int p = page;
        final int type = TYPE;
        Api.brokerOrders(UserService.getUserInfo().getToken(), type, page, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Ends whichever indicator this call started, so that the refresh or load-more
                // spinner does not stay active after an error.
                hideProgressDialog();
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "orders = " + s);
                Logger.json(s);
                // The reply is parsed into Orders; only an ok reply for the still-selected tab,
                // with non-null data, changes the rows and the counts.
                Orders orders = AbGsonUtil.json2Bean(s, Orders.class);
                // A reply for a tab that is no longer shown leaves the list untouched.
                if (orders.isOk() && type == TYPE) {
                    if (orders.data != null) {
                        // A non-empty page is appended, and Page moves to it. An empty page clears
                        // the list only on refresh; on load more it leaves both the rows and Page
                        // unchanged.
                        if (orders.data.getLists().size() > 0) {
                            if (refresh) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(orders.data.getLists());
                            // On load more, p is the page just received; for example, after page 3
                            // arrives, Page becomes 3, so the next load more asks for page 4.
                            Page = refresh ? 0 : p;
                        } else {
                            if (refresh) {
                                mAdapter.clear();
                            }
                        }
                        // The tab counts are updated from every accepted reply, including an empty
                        // page, so they stay current after a cancellation or a closed deal.
                        setUI(orders.data);
                    }
                }
                // Runs even when the reply was rejected, so the clear done at the start of a
                // refresh is still shown on screen.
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
     * Writes each tab's count from the matching numbered field of the reply; the pay tab reads
     * num7. Appending "" turns each number into text, so setText treats it as a string and not as
     * a resource id.
     */
    private void setUI(Orders.OrdersData data) {
        //状态标签数字
        tvConfirm.setText(data.getNum1() + "");
        tvShare.setText(data.getNum2() + "");
        tvPost.setText(data.getNum3() + "");
        tvPosted.setText(data.getNum4() + "");
        tvDone.setText(data.getNum5() + "");

        tvPay.setText(data.getNum7() + "");
    }
}
