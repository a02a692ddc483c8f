/*
 * Shows the signed-in user's paged message list and sends each tapped message to a screen chosen
 * by its flags. loadData fetches the page numbered by mPage and passes the rows to
 * onLoadDataSuccess. The row click handler in initAdapter tests the agent, recharge, order and
 * news flags in that order, and the first match wins; when none matches, it falls back to a detail
 * request. msgRead reports one message, or with an empty id all messages, as read, and
 * getOrderDetail fetches order data for the checkout screen. The network callbacks hide the shared
 * progress dialog and hand failures to Utils.gotoAction.
 */
package com.work.app.ztea.ui.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MessageEntity;
import com.work.app.ztea.entity.MsgDetailEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.broker.OrderDetailInfoActivity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.ui.activity.goods.PayResultActivity;
import com.work.app.ztea.ui.activity.mine.VipPrivilegeActivity;
import com.work.app.ztea.ui.activity.usercenter.DeclareActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 我的消息
 */

public class MessageActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的消息");
        // The right title button marks every message as read at once.
        setRightTitle("全部已读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id is what makes msgRead's success path show the server message and
                // refresh the whole list.
                msgRead("");
            }
        });
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dialog opened here stays up until a loadData callback hides it.
        showProgressDialog();
        initPullRefreshAndLoadMore();
    }
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
    }
    @Override
    protected boolean isLoadingMoreEnabled() {
        // Paging is on, so loadData is called with successive mPage values.
        return true;
    }
    @Override
    protected void initAdapter() {
        // One row layout serves all messages, and rows are built with the application context.
        mAdapter = new RecyclerAdapter<MessageEntity.Messages>(APP.getInstance(),new int[]{R.layout.item_message_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper adapterHelper, final MessageEntity.Messages item) {
                adapterHelper.setText(R.id.tv_title, item.getTitle());
                adapterHelper.setText(R.id.tv_content, item.getContent());
                // crdate is read as seconds and multiplied by 1000 into milliseconds, so "1500"
                // becomes 1500000 ms. Long.parseLong throws if crdate is empty or not numeric.
                adapterHelper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearMonthDayTwo(new Date(Long.parseLong(item.getCrdate())*1000)));
                // Only is_view equal to "1" counts as read and hides the unread marker. Any other
                // value, null included, shows it.
                adapterHelper.setVisible(R.id.iv_yxx, TextUtils.equals(item.getIs_view(),"1") ? View.GONE :View.VISIBLE);
                // The icon is chosen by the same is_view test, so it stays in step with the
                // marker.
                adapterHelper.setImageResource(R.id.iv_img, TextUtils.equals(item.getIs_view(),"1") ? R.drawable.ld :R.drawable.ld1);
                adapterHelper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 机构订单
                        if(!TextUtils.isEmpty(item.getIs_agent()) && !"0".equals(item.getIs_agent())){

                            // This branch is tested first, so a message carrying both an agent
                            // value and an order value opens the agent order screen. The is_agent
                            // value itself is passed on as the order id.
                            msgRead(item.getId());
                            Intent intent = new Intent(MessageActivity.this, OrderDetailInfoActivity.class);
                            intent.putExtra("id", item.getIs_agent());
                            intent.putExtra("isStore",true);
                            startActivity(intent);
                            return;
                        }
                        //跳转vip充值列表
                        if(TextUtils.equals(item.getTo_recharge(),"1")){
                            // Only a to_recharge of exactly "1" opens the membership recharge
                            // list.
                            msgRead(item.getId());
                            startActivity(new Intent(MessageActivity.this,VipPrivilegeActivity.class));
                            return;
                        }
                        //订单
                        if(!TextUtils.isEmpty(item.getIs_order()) && Integer.parseInt(item.getIs_order()) != 0){
                            msgRead(item.getId());
                            // Flipping the local flag and redrawing clears the unread marker at
                            // once, without waiting for a list reload.
                            if(TextUtils.equals(item.getIs_view(),"0")){
                                item.setIs_view("1");
                                notifyDataSetChanged();
                            }
                            // With no goods count, the message is treated as a declaration and
                            // opens DeclareActivity with is_order as its id.
                            if(TextUtils.isEmpty(item.getOrders_goods_num())){
                                startActivity(new Intent(MessageActivity.this, DeclareActivity.class)
                                        .putExtra("id", item.getIs_order()));
                            }else if(!TextUtils.isEmpty(item.getState()) && !TextUtils.equals(item.getState(),"0")){
                                // A state other than empty or "0" goes to the payment result
                                // screen. State "4" is sent as the Integer 7, and any other state
                                // as its own string, so "2" stays "2". Both arms are cast to
                                // Serializable so the ternary has one type and putExtra's
                                // Serializable overload is used; the receiver gets either type.
                                startActivity(new Intent(MessageActivity.this, PayResultActivity.class)
                                        .putExtra("orders_id", item.getOrders_id())
                                        .putExtra("is_main", "0")
                                        .putExtra("checkPay",TextUtils.equals(item.getState(),"4") ? (Serializable) 7 : (Serializable) item.getState()));
                            }else {
                                // An empty state or a state of "0" fetches the order details and
                                // opens checkout, with order type "2".
                                getOrderDetail(item.getOrders_id(),"2");
                            }
                            return;
                        }
                        //文章
                        if(!TextUtils.isEmpty(item.getIs_news()) && Integer.parseInt(item.getIs_news()) != 0){
                            // News messages open their url in the web view under a fixed
                            // article-details title.
                            msgRead(item.getId());
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_KEY_TITLE", "文章详情");
                            bundle.putString("BUNDLE_KEY_URL", item.getUrl());
                            readyGo(WebViewActivity.class, bundle);
                            return;
                        }
                        //消息详情
                        String token = UserService.getUserInfo().getToken();
                        showProgressDialog();
                        Api.msgDetail(token, item.getId(), new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                hideProgressDialog();
                                Utils.gotoAction(throwable, mContext);
                            }
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                hideProgressDialog();
                                Log.d("params", "msgDetail = " + responseString);
                                MsgDetailEntity msgDetailEntity = AbGsonUtil.json2Bean(responseString, MsgDetailEntity.class);
                                // An error response or missing data just closes the dialog, with
                                // no toast and no navigation.
                                if(msgDetailEntity.isOk() && msgDetailEntity.data != null){
                                    final MsgDetailEntity.MsgDetail data = msgDetailEntity.data;
                                    // The read flag changes only after the detail loads, so a
                                    // failed request leaves the row unread.
                                    if(TextUtils.equals(item.getIs_view(),"0")){
                                        item.setIs_view("1");
                                        notifyDataSetChanged();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                                    bundle.putString("BUNDLE_KEY_URL", data.getLink());
                                    readyGo(WebViewActivity.class, bundle);
                                }
                            }
                        });
                    }
                });
            }
        };
    }
    /**
     * Fetches an order with a fixed third argument of "0". On success it opens
     * GoodsBalanceActivity with the order data under "goodsOrder"; otherwise it toasts the server
     * message.
     */
    private void getOrderDetail(String orders_id,String types){
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.orderDetail(token ,orders_id ,"0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                OrderDetailEntity orderDetailEntity = AbGsonUtil.json2Bean(responseString, OrderDetailEntity.class);
                if(orderDetailEntity.isOk() && orderDetailEntity.data != null){
                    // The order id and type are written onto the returned data so the checkout
                    // screen receives them together with the order.
                    orderDetailEntity.data.setOrder_id(orders_id);
                    orderDetailEntity.data.setOrder_type(types);
                    startActivity(new Intent(MessageActivity.this, GoodsBalanceActivity.class)
                        .putExtra("goodsOrder", orderDetailEntity.data));
                }else {
                    showToast(orderDetailEntity.msg);
                }
            }
        });
    }
    /*** 预订单 */
    private void netGoodsOrder(String goods_id) {
        LoginEntity.Login login = UserService.getUserInfo();
        showProgressDialog();
        Api.bookingOrder(login.getToken(), goods_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingOrder = " + responseString);
                GoodsOrderEntity goodsOrderEntity = AbGsonUtil.json2Bean(responseString, GoodsOrderEntity.class);
                if(goodsOrderEntity.isOk() && goodsOrderEntity.data != null){
                    startActivity(new Intent(MessageActivity.this, GoodsBalanceActivity.class)
                            .putExtra("goodsOrder", goodsOrderEntity.data));
                }else {
                    showToast(goodsOrderEntity.msg);
                }
            }
        });
    }

    /**
     * 修改消息为已读的
     */
    private void msgRead(String id){
        // No dialog is shown here, but both callbacks hide it. The row click calls this while a
        // detail request may still have the dialog up, so either callback may close it first.
        Api.msgRead(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "msgRead = " + responseString);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if(baseEntity.isOk()){
                    // Only the mark-all call, with an empty id, shows a toast and refreshes on
                    // success. Single-message marks stay silent unless the server reports an
                    // error.
                    if(TextUtils.isEmpty(id)){
                        showToast(baseEntity.msg);
                        // Refreshing reloads the list from the server, so every row comes back
                        // with its updated read flag.
                        mBGARefreshLayout.beginRefreshing();
                    }
                }else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }
    @Override
    protected void loadData() {
        // The page number is sent as a string built from the base class's mPage counter.
        Api.msgList(UserService.getUserInfo().getToken(), String.valueOf(mPage), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "msgList = " + responseString);
                Logger.json(responseString);
                MessageEntity messageEntity = AbGsonUtil.json2Bean(responseString, MessageEntity.class);
                // A response that is not ok is dropped after the dialog closes, and the list is
                // left as it was.
                if (messageEntity.isOk()){
                    // The raw List cast passes the entity's data to the base class's generic page
                    // handler.
                    onLoadDataSuccess((List) messageEntity.data);
                }
            }
        });
    }
}
