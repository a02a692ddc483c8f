/*
 * Shows one broker order in detail and lets the user act on it. initData loads the order by id
 * through Api.brokerOrderDetail, and getData stores the parsed OrderDetail and passes its data to
 * setUI. setUI picks the status text, the colours and which button group to show, and the goods
 * list is filled through the RecyclerAdapter. The click handler routes the operation button by its
 * current label, so the labels set in setUI decide what a tap does. Cancel and delivery requests
 * call getData again on success to redraw the page, while startAgain replaces the field id with a
 * newly created order before sharing it. The isStore flag switches prices, sections and buttons
 * between the store side and the broker side.
 */
package com.work.app.ztea.ui.activity.broker;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.components.Stars;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.StartAgainOrderEntity;
import com.work.app.ztea.entity.broker.OrderDetail;
import com.work.app.ztea.entity.broker.ShareCode;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

public class OrderDetailInfoActivity extends BaseActivity {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.ll_cancel)
    LinearLayout llCancel;
    @ViewInject(R.id.store_info)
    LinearLayout store_info;
    @ViewInject(R.id.store_img)
    ImageView   store_img;
    @ViewInject(R.id.store_name)
    TextView    store_name;
    @ViewInject(R.id.starCon)
    Stars       stars;
    @ViewInject(R.id.store_address)
    TextView    store_address;
    @ViewInject(R.id.store_phone)
    TextView    store_phone;
    @ViewInject(R.id.l_order_info)
    LinearLayout l_order_info;
    @ViewInject(R.id.l_buy)
    LinearLayout l_buy;
    @ViewInject(R.id.buyTime)
    TextView     buyTime;
    @ViewInject(R.id.l_done)
    LinearLayout l_done;
    @ViewInject(R.id.doneTime)
    TextView     doneTime;
    @ViewInject(R.id.cancelTime)
    TextView     cancelTime;
    @ViewInject(R.id.l_cancel)
    LinearLayout l_cancel;
    @ViewInject(R.id.address_name)
    TextView     address_name;
    @ViewInject(R.id.address_phone)
    TextView     address_phone;
    @ViewInject(R.id.address_text)
    TextView     address_text;
    @ViewInject(R.id.tvNote)
    TextView     tvNote;

    // 发货弹出框
    @ViewInject(R.id.cancel_post)
    TextView     cancel_post;
    @ViewInject(R.id.yes_post)
    TextView     yes_post;
    @ViewInject(R.id.l_post)
    LinearLayout l_post;
    @ViewInject(R.id.etCompany)
    EditText     etCompany;
    @ViewInject(R.id.etIdCard)
    EditText     etIdCard;
    @ViewInject(R.id.l_confirm)
    LinearLayout l_confirm;
    @ViewInject(R.id.confirmTime)
    TextView     confirmTime;
    /**
     * Panel whose height showCheckMenu and hideCheckMenu animate between 0 and 280dp. It holds the
     * two text fields that deliverGood reads.
     */
    @ViewInject(R.id.l_fh)
    LinearLayout l_fh;
    @ViewInject(R.id.postTime)
    TextView     postTime;
    @ViewInject(R.id.l_buttons)
    LinearLayout l_buttons;
    /**
     * This text is both the label and the command, because OnClick switches on it. Each label
     * string set in setUI must match a case there exactly, or the tap does nothing.
     */
    @ViewInject(R.id.operation)
    TextView     operation;
    @ViewInject(R.id.operation_store)
    TextView     operation_store;
    @ViewInject(R.id.tv_status)
    TextView     tv_status;
    @ViewInject(R.id.l_status)
    LinearLayout l_status;
    @ViewInject(R.id.l_address)
    LinearLayout l_address;
    @ViewInject(R.id.deliver_time)
    TextView     deliver_time;
    @ViewInject(R.id.l_deliver_time)
    LinearLayout l_deliver_time;
    @ViewInject(R.id.l_note)
    LinearLayout l_note;
    @ViewInject(R.id.call)
    ImageView    call;
    @ViewInject(R.id.orderType)
    TextView     orderType;

    @ViewInject(R.id.btn_group_new)
    LinearLayout btn_group_new;
    @ViewInject(R.id.btn_group_new_cancel)
    TextView     btn_group_new_cancel;
    @ViewInject(R.id.btn_group_new_share)
    TextView     btn_group_new_share;
    @ViewInject(R.id.tvTotal)
    TextView     tvTotal;
    @ViewInject(R.id.l_share_buttons)
    LinearLayout l_share_buttons;
    @ViewInject(R.id.btn_share)
    TextView     btn_share;
    @ViewInject(R.id.btn_share_cancel)
    TextView     btn_share_cancel;


    /**
     *  入口类型，8 表示待支付订单
     */
    private int type;
    /**
     *  是否是门店端
     */
    private boolean isStore;
    /**
     * Last parsed detail response. It is null until the first getData reply arrives, and the call,
     * logistics and re-share clicks read it.
     */
    private OrderDetail orderDetail;
    /**
     * Goods list adapter. getData refills it with replaceAll on every successful load.
     */
    private RecyclerAdapter<OrderDetail.Good> mAdapter;
    /**
     * Order id sent with every request in this screen. It is taken from the intent, and startAgain
     * replaces it with the id of the newly created order.
     */
    private String id = "";

    /**
     * 为 1 时用 sureTypeName 覆盖状态文字
     */
    private int sureType = 0;

    /**
     * Text that replaces the status when sureType is 1. It is read with Bundle.getString, so it is
     * null when the extra is missing.
     */
    private String sureTypeName = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_detail_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            //设置软键盘的mode：弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("订单详情");
        setVisibleLeft(true);
        // type and sureType fall back to 0 when missing. The other three values are read from
        // getExtras, so the starting intent must carry an extras bundle.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getExtras().getString("id");
        isStore = getIntent().getExtras().getBoolean("isStore");
        sureType = getIntent().getIntExtra("sureType", 0);
        sureTypeName = getIntent().getExtras().getString("sureTypeName");

        // The adapter is attached before any data arrives, so getData can call replaceAll on it.
        initAdapter();

    }

    private void initAdapter() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
        mAdapter = new RecyclerAdapter<OrderDetail.Good>(this, new int[]{R.layout.item_order_info}) {


            @Override
            protected void convert(RecyclerAdapterHelper helper, OrderDetail.Good item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.stock, "剩余：" + item.getGoods_num());
                // Store users see the purchase price and brokers see the sale price, matching the
                // totals choice in setUI.
                helper.setText(R.id.price, "￥ " + (isStore ? item.getPurchase_price() : item.getPrice()));
                helper.setText(R.id.num, "X" + item.getGoods_num());
                helper.setText(R.id.unit, "规格：" + item.getGoods_attr());
                Glide.with(OrderDetailInfoActivity.this)
                        .load(item.getImg_url())
                        .into((ImageView) helper.getView(R.id.iv));
            }
        };
        recycler.setAdapter(mAdapter);
    }


    @OnClick({R.id.cancel_post, R.id.yes_post,
            R.id.btn_group_new_share, R.id.btn_share,
            R.id.operation, R.id.operation_store,
            R.id.btn_group_new_cancel, R.id.btn_share_cancel,
            R.id.call,})
    public void OnClick(View v) {
        // Both cancel buttons share one action, and so do both share buttons. Each acts on the
        // current id field, which startAgain may have changed.
        switch (v.getId()) {
            case R.id.btn_group_new_cancel:
            case R.id.btn_share_cancel:
                CancelOrder(id);
                break;
            case R.id.btn_group_new_share:
            case R.id.btn_share:
                getShareCode();
                break;
            case R.id.call:
                // The dial dialog opens only when the loaded order has a shop with a non-empty
                // contact. Otherwise the tap does nothing.
                if(orderDetail.data != null && orderDetail.data.getShop() != null && !TextUtils.isEmpty(orderDetail.data.getShop().getContact())) {
                    new AlertDialog(mContext).builder().setTitle("是否拨打电话").setMsg(orderDetail.data.getShop().getContact())
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + orderDetail.data.getShop().getContact());
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }).show();
                }
                break;
            case R.id.cancel_post:
                hideCheckMenu();
                break;
            case R.id.operation:
                // Dispatch depends on the label setUI last wrote. For example, a broker order in
                // state "2" is labelled "查看物流", so it opens the logistics screen.
                switch (operation.getText().toString()) {
                    case "订单转发":
                        getShareCode();
                        break;
                    case "查看物流":
                        startActivity(new Intent(this, LogisticsActivity.class)
                                .putExtra("id", orderDetail.data.getOrders_id()));
                        break;
                    case "去发货":
                        showCheckMenu();
                        break;
                    case "去转发":
                        startAgain(orderDetail.data.getOrders_id());
                        break;
                    case "取消":
                        CancelOrder(id);
                        break;
                }
                break;
            case R.id.operation_store:
                switch (operation_store.getText().toString()) {
                    // The store's only action is confirming, and it runs behind a second
                    // confirmation dialog.
                    case "确认":
                        new AlertDialog(this).builder().setTitle("确认订单")
                                .setMsg("请确认订单信息是否正确，并点击确认按钮")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton("确认", new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               ConfirmOrder();
                                                           }
                                                       }
                        ).show();
                        break;
                }
                break;
            case R.id.yes_post:
                deliverGood();
                break;
        }
    }

    /**
     * Asks the server for a new order and then opens sharing for it. Without a logged-in user with
     * a token, it hides the progress dialog and opens the login screen instead.
     */
    private void startAgain(String orders_id) {
        showProgressDialog();
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            hideProgressDialog();
            startActivity(new Intent(this, CodeLoginNewActivity.class));
            return;
        }
        // The request carries the field id, the order currently shown.
        Api.startAgain(userInfo.getToken(), id, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "重新发起订单" + responseString);
                StartAgainOrderEntity startAgainOrderEntity = AbGsonUtil.json2Bean(responseString, StartAgainOrderEntity.class);
                // On success the new order's id becomes the field id before getShareCode runs, so
                // later requests here target the new order. If data is null, nothing happens and
                // no message is shown.
                if (startAgainOrderEntity.data != null) {
                    id = startAgainOrderEntity.data.getOrders_id();
                    getShareCode();
                }
            }
        });
    }


    /**
     * 发货
     */
    private void deliverGood() {
        // Both fields must be non-blank after trimming, so "  " counts as empty. The field's hint
        // is shown as the toast message.
        if (TextUtils.isEmpty(etCompany.getText().toString().trim())) {
            showToast(etCompany.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(etIdCard.getText().toString().trim())) {
            showToast(etIdCard.getHint().toString());
            return;
        }
        showProgressDialog();
        Api.deliverGood(UserService.getUserInfo().getToken(), id, etCompany.getText().toString().trim(),
                etIdCard.getText().toString().trim(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideProgressDialog();
                        Log.d("params", "deliver = " + responseString);
                        Logger.json(responseString);
                        BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                        // On success the panel collapses, a toast appears and getData redraws the
                        // page with the new state. A non-ok reply leaves the panel open without a
                        // message.
                        if (baseEntity.isOk()) {
                            hideCheckMenu();
                            showToast("提交成功");
                            getData();
                        }
                    }
                });
    }

    /**
     * 获取分享码
     */
    private void getShareCode() {
        showProgressDialog();
        // Fetches share data for the current id and opens the WeChat share through WxUtils.
        Api.shareOrderByBroker(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "share_code = " + responseString);
                Logger.json(responseString);
                ShareCode shareCode = AbGsonUtil.json2Bean(responseString, ShareCode.class);
                // The share opens only when the reply is ok and carries data. An empty content
                // value falls back to the fixed text "Tea尊享".
                if (shareCode.isOk() && shareCode.data != null) {
                    WxUtils.getInstance(OrderDetailInfoActivity.this).showShare(OrderDetailInfoActivity.this,
                            shareCode.data.getImage(), shareCode.data.getShare(), shareCode.data.getTitle(), TextUtils.isEmpty(shareCode.data.getContent()) ? "Tea尊享"
                                    : shareCode.data.getContent(), shareCode.data.getPath());
                }
            }
        });
    }

    /**
     * 确认订单
     */
    private void ConfirmOrder() {
        // Sends the store's confirmation for the current id. On success it only shows a toast and
        // does not reload, so the page keeps its old status until getData runs again.
        showProgressDialog();
        Api.confirmOrderByStore(
                UserService.getUserInfo().getToken(),
                id,
                new TextHttpResponseHandler()

                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        hideProgressDialog();
                        Log.d("params", "store_confirm = " + responseString);
                        Logger.json(responseString);
                        BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                        if (baseEntity.isOk()) {
                            showToast("确认成功");
                        }

                    }
                });
    }



    /**
     * The parameter shadows the field id, and every caller passes the field. The order is
     * cancelled by sending status "0" through Api.orderStatus.
     */
    private void CancelOrder(String id) {
        showProgressDialog();
        Api.orderStatus(UserService.getUserInfo().getToken(), id, "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // On success the page reloads, and setUI then takes the cancelled-state branch if
                // the server reports state "4".
                if (baseEntity.isOk()) {
                    showToast("已取消");
                    getData();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getData does not show a progress dialog itself but hides one when the reply arrives. The
        // initial load therefore opens it here.
        showProgressDialog();
        getData();
    }

    /**
     * Loads the detail for the current id. The reply replaces orderDetail, redraws the header
     * sections and refills the goods list.
     */
    public void getData() {
        Api.brokerOrderDetail(UserService.getUserInfo().getToken(), id, new
                TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideProgressDialog();
                        Log.d("params", "ordersdetail = " + responseString);
                        Logger.json(responseString);
                        orderDetail = AbGsonUtil.json2Bean(responseString, OrderDetail.class);

                        // Only an ok reply updates the page. On any other reply the previous
                        // content stays.
                        if (orderDetail.isOk()) {
                            setUI(orderDetail.data);
                            mAdapter.replaceAll(orderDetail.data.getGoods_list());
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void setUI(OrderDetail.Data data) {
        // Only "0" counts as online purchase. Any other value, null included, shows the offline
        // label.
        if ("0".equals(data.getIs_pick())) {
            orderType.setText("线上购买");
        } else {
            orderType.setText("线下购买");
        }

        if (TextUtils.isEmpty(data.getAddress())) {
            l_address.setVisibility(View.GONE);
        } else {
            l_address.setVisibility(View.VISIBLE);
        }
        // Store users see the purchase total and brokers see the sale total. For example,
        // goods_count 3 with total 99.00 gives "总计3件，合计 ￥99.00".
        tvTotal.setText("总计" + data.getGoods_count() + "件，合计 ￥" + (isStore ? data.getPurchase_money() : data.getTotal_money()));
        // The whole time block hides only when all six timestamps are empty. end_time is checked
        // here but has no row of its own.
        if (TextUtils.isEmpty(data.getCrdate())
                && TextUtils.isEmpty(data.getConfirm_time())
                && TextUtils.isEmpty(data.getSend_time())
                && TextUtils.isEmpty(data.getFinish_time())
                && TextUtils.isEmpty(data.getCancel_time())
                && TextUtils.isEmpty(data.getEnd_time())) {
            l_order_info.setVisibility(View.GONE);
        }
        // The time rows below are only ever made visible in this method, so a row shown on an
        // earlier load stays visible after a refresh.
        if (!TextUtils.isEmpty(data.getCrdate())) {
            l_buy.setVisibility(View.VISIBLE);
            buyTime.setText(data.getCrdate());
        }
        if (!TextUtils.isEmpty(data.getConfirm_time())) {
            l_confirm.setVisibility(View.VISIBLE);
            confirmTime.setText(data.getConfirm_time());
        }
        if (!TextUtils.isEmpty(data.getSend_time())) {
            l_post.setVisibility(View.VISIBLE);
            postTime.setText(data.getSend_time());
        }
        if (!TextUtils.isEmpty(data.getFinish_time())) {
            l_done.setVisibility(View.VISIBLE);
            doneTime.setText(data.getFinish_time());
        }
        if (!TextUtils.isEmpty(data.getCancel_time())) {
            l_cancel.setVisibility(View.VISIBLE);
            cancelTime.setText(data.getCancel_time());
        }
        //门店的就没有门店信息
        if (isStore) {
            // Store users get the delivery deadline and note rows instead of shop info. The note
            // row hides when the remark is empty.
            store_info.setVisibility(View.GONE);
            l_deliver_time.setVisibility(View.VISIBLE);
            tvNote.setText(data.getRemark());
            // The deadline is the number of days followed by fixed text, so "3" shows "3日内发货".
            deliver_time.setText(data.getDelivery_time() + "日内发货");
            if (TextUtils.isEmpty(data.getRemark())) {
                l_note.setVisibility(View.GONE);
            } else {
                l_note.setVisibility(View.VISIBLE);
            }
        } else {
            store_info.setVisibility(View.VISIBLE);
            // Brokers see the shop card with logo, name, address and rating. The card is hidden
            // again when the shop name is null or empty.
            Glide.with(this)
                    .load(data.getShop().getLogo())
                    .into(store_img);
            store_name.setText(data.getShop().getName());
            store_address.setText(data.getShop().getAddress());
            stars.setNum(data.getShop().getRatings());
            if (data.getShop().getName() == null || "".equals(data.getShop().getName())) {
                store_info.setVisibility(View.GONE);
            }
        }
        // The contact number is set on both sides, but the card holding it is hidden for store
        // users.
        store_phone.setText(data.getShop().getContact());
        address_name.setText(data.getName());
        address_phone.setText(data.getMobile());
        address_text.setText(data.getAddress());

        UserService.getUserInfo();
        // Status table checked top to bottom, and the first matching branch wins. Each branch
        // calls equals on hidden and state, so both must be non-null. For example, a broker order
        // with hidden "1", state "0" and an empty shop name shows btn_group_new with "待确认". A
        // combination no branch matches leaves the earlier visibility and text unchanged.
        if (!isStore && data.getHidden().equals("1") && data.getState().equals("0")) {
            //待确认-- 底下按钮：取消
            if (data.getShop().getName() != null && !"".equals(data.getShop().getName())) {
                l_buttons.setVisibility(View.VISIBLE);
                operation.setText("取消");
            }else {
                l_buttons.setVisibility(View.GONE);
                btn_group_new.setVisibility(View.VISIBLE);
            }
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
            tv_status.setText("待确认");
        } else if (!isStore && data.getHidden().equals("0") && data.getState().equals("0")) {
            //待转发 -- 只显示转发按钮组
            l_buttons.setVisibility(View.GONE);
            l_share_buttons.setVisibility(View.VISIBLE);
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
            tv_status.setText("待转发");
        } else if (!isStore && data.getState().equals("1")) {
            //已确认--待发货-- 底下按钮：去发货
            l_buttons.setVisibility(View.VISIBLE);
            operation.setText("去发货");
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
            tv_status.setText("去发货");
        } else if (isStore && data.getState().equals("1")) {
            //门店端只有状态无底部按钮
            l_buttons.setVisibility(View.GONE);
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
            tv_status.setText("待发货");
        } else if (!isStore && data.getState().equals("2")) {
            //已发货，底下按钮：查看物流
            l_buttons.setVisibility(View.VISIBLE);
            operation.setText("查看物流");
            tv_status.setText("已发货");
            l_status.setBackgroundColor(getResources().getColor(R.color.status_E4FFE8));
            tv_status.setTextColor(getResources().getColor(R.color.status_528E5D));
        } else if (!isStore && data.getState().equals("3")) {
            l_buttons.setVisibility(View.GONE);
            tv_status.setText("已完成");
            l_status.setBackgroundColor(getResources().getColor(R.color.status_E4FFE8));
            tv_status.setTextColor(getResources().getColor(R.color.status_528E5D));
        } else if (!isStore && data.getState().equals("4")) {
            //取消订单，底下按钮：去转发
            btn_group_new.setVisibility(View.GONE);
            l_share_buttons.setVisibility(View.GONE);
            l_buttons.setVisibility(View.GONE);
            tv_status.setText("已取消");
            operation_store.setVisibility(View.GONE);
            l_status.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
            tv_status.setTextColor(getResources().getColor(R.color.color_666666));
            l_buttons.setVisibility(View.VISIBLE);
            operation.setText("去转发");
        } else if (isStore && data.getHidden().equals("1") && data.getState().equals("0")) {
            //门店的待确认底部按钮：确认
            l_buttons.setVisibility(View.VISIBLE);
            operation.setVisibility(View.GONE);
            operation_store.setText("确认");
            operation_store.setVisibility(View.VISIBLE);
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
            tv_status.setText("待确认");
        } else if (isStore && data.getHidden().equals("0") && data.getState().equals("0")) {
            //门店已确认，底部无按钮
            l_buttons.setVisibility(View.GONE);
            tv_status.setText("已确认");
            operation_store.setVisibility(View.GONE);
            l_status.setBackgroundColor(getResources().getColor(R.color.status_E4FFE8));
            tv_status.setTextColor(getResources().getColor(R.color.status_528E5D));
        } else if (isStore && data.getState().equals("4")) {
            //取消，无底部按钮
            l_buttons.setVisibility(View.GONE);
            tv_status.setText("已取消");
            operation_store.setVisibility(View.GONE);
            l_status.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
            tv_status.setTextColor(getResources().getColor(R.color.color_666666));
        } else if (isStore && data.getState().equals("3")) {
            //完成，无底部按钮
            l_buttons.setVisibility(View.GONE);
            tv_status.setText("已完成");
            operation_store.setVisibility(View.GONE);
            l_status.setBackgroundColor(getResources().getColor(R.color.status_E4FFE8));
            tv_status.setTextColor(getResources().getColor(R.color.status_528E5D));
        } else if (isStore && data.getState().equals("2")) {
            //已发货，无底部按钮
            l_buttons.setVisibility(View.GONE);
            operation.setText("查看物流");
            tv_status.setText("已发货");
            l_status.setBackgroundColor(getResources().getColor(R.color.status_E4FFE8));
            tv_status.setTextColor(getResources().getColor(R.color.status_528E5D));
        }

        // Entry type 8 runs after the status table and overrides it. It shows the call icon, hides
        // the cancel row, the address and every button group, and sets the status to "待支付".
        if (type == 8) {
            call.setVisibility(View.VISIBLE);
            l_cancel.setVisibility(View.GONE);
            l_address.setVisibility(View.GONE);
            l_buttons.setVisibility(View.GONE);
            btn_group_new.setVisibility(View.GONE);
            l_share_buttons.setVisibility(View.GONE);
            //订单还没支付
            tv_status.setText("待支付");
            l_status.setBackgroundColor(getResources().getColor(R.color.status_FFEFE4));
            tv_status.setTextColor(getResources().getColor(R.color.status_8E5252));
        }
        //由入口指定的状态文字
        if (sureType == 1) {
            tv_status.setText(sureTypeName);
        }
    }


    /**
     * 显示发货选择
     */
    private void showCheckMenu() {

        // Grows the panel from 0 to 280dp over 200ms, converting dp to pixels for the current
        // screen.
        ValueAnimator va = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, 280));
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                // Changing LayoutParams.height alone does not redraw the view. requestLayout on
                // every frame makes each new height take effect.
                l_fh.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                l_fh.requestLayout();
            }
        });
        va.start();
    }

    /**
     * 隐藏发货选择
     */
    private void hideCheckMenu() {

        // Same animation in reverse, from 280dp down to 0, always starting at the full height.
        ValueAnimator va = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, 280), 0);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                l_fh.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                l_fh.requestLayout();
            }
        });
        va.start();
    }
}
