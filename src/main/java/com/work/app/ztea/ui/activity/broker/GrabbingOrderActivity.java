/*
 * Shows a paged list of buy and sell request orders in one of three modes picked by the "type"
 * intent extra: 0 for grabbing, 1 for purchase records, anything else for sale records. getOrders
 * fetches pages through Api.requestOrders for pull-to-refresh and load-more, and Page remembers
 * the last page appended. The status icon on each row runs an action that depends on the mode:
 * dialing the contact, grabbing a sale item, opening the order-info screen, or fetching share data
 * for WxUtils. The details link builds a new popup on each tap and dims the window until it
 * closes. Screens started with GRAB_FRESH reload the first page when they return RESULT_OK.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.maning.imagebrowserlibrary.MNImageBrowser;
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
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.entity.broker.RequestOrders;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购抢单界面
 */

public class GrabbingOrderActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Request code shared by the GrabbingOrderInfoActivity and GoodsBalanceActivity launches, so a
     * successful return from either one triggers a full refresh in onActivityResult.
     */
    private final int GRAB_FRESH = 1001;

    private RecyclerAdapter<RequestOrders.RequestOrder> mAdapter;
    /**
     * Index of the last page whose rows were appended. A non-empty refresh resets it to 0, and
     * only a load-more that returns rows advances it, so an empty or failed load-more asks for the
     * same next page again.
     */
    private int Page = 0;
    /**
     * Mode read once in initView. It is sent to the server in both requestOrders and
     * requestOrdersShare, and it picks the row-binding branch and the status-click branch.
     */
    private int type = 0;

    /**
     * Both fields are replaced on every details tap; contentView also serves as the anchor view
     * for showAtLocation.
     */
    private PopupWindow popupWindow;
    private View contentView;
    
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_grabbing_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // With no extra the default of 0 applies, so the screen opens in grab mode with the "抢单"
        // title.
        type = getIntent().getIntExtra("type",0);
        if (type == 0) {
            setTopTitle("抢单");
        } else if (type == 1) {
            setTopTitle("求购记录");
        } else {
            setTopTitle("出售记录");
        }
        setVisibleLeft(true);
        // Each listener calls getOrders with a flag saying which indicator to finish: true for
        // refresh, false for load-more.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout smartRefreshLayout) {
                getOrders(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout smartRefreshLayout) {
                getOrders(false);
            }
        });
        // The adapter must exist before initData runs getOrders, because the response handler
        // writes straight into mAdapter.
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getOrders(true);
    }

    /**
     * isFresh true requests page 0 and replaces the list; false requests Page+1 and appends. For
     * example, with Page at 2 a load-more asks for page 3, and Page becomes 3 only if that page
     * returns rows.
     */
    private void getOrders(final boolean isFresh){
        showProgressDialog();
        LoginEntity.Login info = UserService.getUserInfo();
        final int page;
        if (isFresh){
            page = 0;
        }else {
            page = Page+1;
        }
        Api.requestOrders(info.getToken(), type, page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // The indicator that started the request is finished even on failure; otherwise
                // the refresh or load-more spinner would stay on screen.
                if (isFresh){
                    smartRefreshLayout.finishRefresh();
                }else {
                    smartRefreshLayout.finishLoadMore();
                }
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","request_orders = " + s);
                Logger.json(s);
                RequestOrders result = AbGsonUtil.json2Bean(s,RequestOrders.class);
                // A response that is not ok, or has null data, leaves the current rows untouched,
                // though the indicator below is still finished.
                if (result.isOk() && result.data != null){
                    if (result.data.size() > 0){
                        if (isFresh){
                            // The list is cleared only once a non-empty first page has arrived, so
                            // a failed or rejected refresh keeps the old rows visible.
                            mAdapter.clear();
                        }
                        mAdapter.addAll(result.data);
                        Page = isFresh ? 0 : page;
                    }else {
                        // An empty first page clears the list so stale rows disappear. An empty
                        // load-more changes nothing, and Page stays where it was.
                        if (isFresh){
                            mAdapter.clear();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (isFresh){
                    smartRefreshLayout.finishRefresh();
                }else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Single-layout adapter whose convert binds each order row and its two click targets.
        mAdapter = new RecyclerAdapter<RequestOrders.RequestOrder>(
                APP.getInstance(), new int[]{R.layout.item_grabe_order}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, RequestOrders.RequestOrder item) {
                TextView tvDetails = helper.getView(R.id.tvDetails);
                Glide.with(GrabbingOrderActivity.this)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.ivImg));
                helper.setText(R.id.tvId,item.getId());//订单id
                helper.setText(R.id.tvPhone,item.getMobile());//订单手机
                // Types "2" marks a sale entry. The text joins the prefix, num, unit and title
                // with no spaces; for example, num "5", unit "kg" and title "Tea" give "求购5kgTea".
                if (item.getTypes().equals("2")) {
                    helper.setText(R.id.tvContent, "出售" + item.getNum() +item.getUnit()+ item.getTitle());//订单内容
                } else {
                    helper.setText(R.id.tvContent, "求购" + item.getNum() +item.getUnit()+ item.getTitle());//订单内容
                }
                helper.setText(R.id.tvDate,item.getCrdate());//订单日期
                // setFlags replaces the paint's whole flag set with underline only, and it runs on
                // every bind of the row.
                tvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tvDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built first so that popupWindow and contentView exist
                        // before they are shown. Dimming to 0.5 is undone by the dismiss listener
                        // set inside showPopWindow.
                        showPopWindow(item);
                        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        setBackgroundAlpha(0.5f);
                    }
                });
                // In grab mode a seller_id other than "0" means the order is already taken: the
                // taken label and phone are shown and the icon becomes the dial image. Otherwise
                // the grab image is shown and the phone is hidden.
                if (type == 0) { //抢单
                    if (!item.getSeller_id().equals("0")){//已被抢单
                        helper.setVisible(R.id.grabeText,View.VISIBLE);
                        helper.setImageResource(R.id.status, R.mipmap.dadianhua);//被抢单和被转发显示
                        helper.setVisible(R.id.tvPhone,View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.grabeText,View.GONE);
                        helper.setImageResource(R.id.status, R.mipmap.grabe);//被抢单和被转发显示
                        helper.setVisible(R.id.tvPhone,View.GONE);
                    }
                } else if (type == 1) {//求购记录
                    if (!item.getSeller_id().equals("0")){//已被抢单
                        helper.setVisible(R.id.grabeText,View.VISIBLE);
                        helper.setVisible(R.id.tvPhone,View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.grabeText,View.GONE);
                        helper.setVisible(R.id.tvPhone,View.GONE);
                    }
                    if (item.getStatus().equals("1")){//1表示被转发
                        helper.setImageResource(R.id.status, R.mipmap.zhuan);//被抢单和被转发显示
                        helper.setVisible(R.id.status, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.status, View.GONE);
                    }
                } else {
                    if (!item.getSeller_id().equals("0")){//已被抢单
                        helper.setVisible(R.id.grabeText,View.VISIBLE);
                        helper.setVisible(R.id.tvPhone,View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.grabeText,View.GONE);
                        helper.setVisible(R.id.tvPhone,View.GONE);
                    }
                    if (item.getStatus().equals("1")){//1表示被转发
                        helper.setImageResource(R.id.status, R.mipmap.zhuan);//被抢单和被转发显示
                        helper.setVisible(R.id.status, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.status, View.GONE);
                    }
                }
                // Because the record modes hide the status view unless status is "1", their share
                // action can be reached only on forwarded rows.
                helper.setOnClickListener(R.id.status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0) { //抢单
                            if (!item.getSeller_id().equals("0")) {//拨打电话
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent intent2 = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + item.getMobile());
                                intent2.setData(data);
                                startActivity(intent2);
                            } else {
                                // An untaken sale entry goes straight to the grab request. An
                                // untaken purchase entry opens GrabbingOrderInfoActivity with the
                                // order id, and a RESULT_OK return reloads the list.
                                if (item.getTypes().equals("2")) { //出售信息，不能进入我要转发
                                    grabbingReleaseSaleGoods(item.getId());
                                } else {
                                    Intent intent = new Intent(GrabbingOrderActivity.this, GrabbingOrderInfoActivity.class);
                                    intent.putExtra("id", item.getId());//订单号
                                    startActivityForResult(intent, GRAB_FRESH);
                                }
                            }
                        } else if (type == 1) { //求购记录
                            requestForBuyShare(item.getId());
                        } else { //出售记录
                            requestForBuyShare(item.getId());

                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 请求分享
     * @param id
     */
    private void requestForBuyShare(String id) {
        showProgressDialog();
        LoginEntity.Login info = UserService.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getToken())) {
            Api.requestOrdersShare(info.getToken(), type, id, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("params", "求购分享 = " + s);
                    BaseEntity entity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                    if (entity.isOk()) {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        getShareCode(jsonObject.getJSONObject("data"));
                    } else {
                        showToast(entity.msg);
                    }
                }
            });
        } else {
            hideProgressDialog();
            startActivity(new Intent(this, CodeLoginNewActivity.class));
        }
    }

    /**
     * 分享
     */
    private void getShareCode(JSONObject jsonObject){
        WxUtils.getInstance(this, 3).showShare(this, jsonObject.getString("image"), jsonObject.getString("share"),
                jsonObject.getString("title"), TextUtils.isEmpty(jsonObject.getString("content"))?"Tea尊享":jsonObject.getString("content"), jsonObject.getString("path"));

    }

    /**
     * Sends a grab request for the given id. On any successful HTTP reply it shows the server
     * message, flags the local order as grabbed and reloads page 0 so rows are rebuilt from server
     * data.
     */
    private void grabeOrder(String id,final RequestOrders.RequestOrder order, final int position){
        showProgressDialog();
        Api.grabeOrder(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","grabe_result = " + s);
                Logger.json(s);
                BaseEntity entity = AbGsonUtil.json2Bean(s,BaseEntity.class);
                showToast(entity.msg);
                //更新内部信息
                order.setGrabbed(true);
                getOrders(true);
            }
        });
    }

    /**
     * A new view and window are created on each call. The window is focusable, outside-touchable
     * and given a background drawable, so a back press or a tap outside dismisses it.
     */
    private void showPopWindow(RequestOrders.RequestOrder item) {
        //设置contentView
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_request_buy_details, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        TextView tvStore = contentView.findViewById(R.id.tv_store);
        TextView tvTel = contentView.findViewById(R.id.tv_tel);
        final TextView tv_area=contentView.findViewById(R.id.tv_area);
        TextView tvGoods = contentView.findViewById(R.id.tv_goods);
        TextView tvNum = contentView.findViewById(R.id.tv_num);
        TextView tvPrice = contentView.findViewById(R.id.tv_price);
        TextView tvSpec = contentView.findViewById(R.id.tv_spec);
        TextView tvRemarks = contentView.findViewById(R.id.tv_remarks);
        RecyclerView rvPhoto = contentView.findViewById(R.id.rv_photo);

        // Null or empty fields are shown as empty text rather than as the literal "null".
        tvStore.setText(!TextUtils.isEmpty(item.getStore()) ? item.getStore() : "");
        tvTel.setText(!TextUtils.isEmpty(item.getMobile()) ? item.getMobile() : "");
        tv_area.setText(!TextUtils.isEmpty(item.getArea()) ? item.getArea() : "");
        tvGoods.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
        tvNum.setText(!TextUtils.isEmpty(item.getNum()) ? item.getNum() : "");
        tvPrice.setText(!TextUtils.isEmpty(item.getPrice()) ? item.getPrice() : "");
        tvSpec.setText(!TextUtils.isEmpty(item.getUnit()) ? item.getUnit() : "");
        tvRemarks.setText(!TextUtils.isEmpty(item.getRemark()) ? item.getRemark() : "");
        // The phone row follows the same rule as the list row: it is visible only once a seller_id
        // other than "0" is set.
        if (!item.getSeller_id().equals("0")) {
            tvTel.setVisibility(View.VISIBLE);
        } else {
            tvTel.setVisibility(View.GONE);
        }
        // A long press copies the trimmed area text to the clipboard and shows a toast; returning
        // false leaves the event unconsumed.
        tv_area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_area.getText().toString().trim());
                Toast.makeText(mContext,"已复制",Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // For sale entries the store, phone, area and link sections are all hidden.
        if (item.getTypes().equals("2")) {//售卖信息的时候，不显示用户信息
            LinearLayout layout_store=contentView.findViewById(R.id.layout_store);
            LinearLayout layout_tel=contentView.findViewById(R.id.layout_tel);
            LinearLayout layout_area=contentView.findViewById(R.id.layout_area);
            View layout_link=contentView.findViewById(R.id.layout_link);
            layout_store.setVisibility(View.GONE);
            layout_tel.setVisibility(View.GONE);
            layout_area.setVisibility(View.GONE);
            layout_link.setVisibility(View.GONE);
        }

        // The photo grid is filled only when more_image has at least one entry. The list copy is
        // shared by the grid and the image browser, so a tapped adapter position maps to the same
        // image.
        if (item.getMore_image() != null && item.getMore_image().size() != 0) {
            final ArrayList<String> mListPhoto=new ArrayList<>(item.getMore_image());
            RecyclerAdapter<String> mAdapterPhoto = new RecyclerAdapter<String>(this, new int[]{R.layout.item_add_photo_info}) {
                @Override
                protected void convert(final RecyclerAdapterHelper helper, String item) {
                    helper.setVisible(R.id.iv_del_photo, View.GONE);
                    Glide.with(mContext).load(item).into((ImageView) helper.getView(R.id.iv_photo));
                    //图片的点击事件
                    helper.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MNImageBrowser.showImageBrowser(GrabbingOrderActivity.this, view, helper.getAdapterPosition(), mListPhoto);
                        }
                    });
                }
            };
            // Three fixed columns in a vertical staggered grid; the delete icon from the shared
            // item layout is hidden in convert.
            rvPhoto.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            rvPhoto.setAdapter(mAdapterPhoto);
            mAdapterPhoto.replaceAll(mListPhoto);
        }

        // Restores full opacity on every kind of dismissal, undoing the 0.5 alpha set when the
        // popup was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 抢单出售信息
     * @param id
     */
    private void grabbingReleaseSaleGoods(String id) {
        LoginEntity.Login info = UserService.getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getToken())) {
            startActivity(new Intent(this, CodeLoginNewActivity.class));
            return;
        }
        showProgressDialog();
        Api.grabbingReleaseSaleGoods(info.getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                hideProgressDialog();
                final BaseEntity entity = AbGsonUtil.json2Bean(response, BaseEntity.class);
                if (entity != null) {
                    showToast(entity.msg);
                    if (entity.isOk()) {
                        Log.d("params","orderDetail = " + response);
                        // The same response body is parsed a second time as GoodsOrderEntity to
                        // get the typed order data passed as the "goodsOrder" extra.
                        GoodsOrderEntity orderDetail = (GoodsOrderEntity) AbGsonUtil.json2Bean(response,GoodsOrderEntity.class);
                        // Returning here also skips the log line at the end of onSuccess.
                        if (orderDetail == null) return;
                        Intent mIntent = new Intent(GrabbingOrderActivity.this, GoodsBalanceActivity.class);
                        List<OrderDetailEntity.OrderDetail.GoodsListBean> goods_list = orderDetail.data.getGoods_list();
                        if (goods_list != null && goods_list.size() > 0) {
                            // Only the first goods entry has its activity id set to 0 before the
                            // order is handed on.
                            goods_list.get(0).setActivity_id(0);
                        }
                        mIntent.putExtra("goodsOrder", orderDetail.data);
                        mIntent.putExtra("saleId", id);
                        mIntent.putExtra("fromType", 1);
                        startActivityForResult(mIntent, GRAB_FRESH);
                    }
                }
                Log.d("抢购", response);
            }
        });
    }

    /**
     * Results other than RESULT_OK return with no reload, so backing out of a child screen keeps
     * the current list. A GRAB_FRESH result reloads from page 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        data.getExtras();
        switch (requestCode) {
            case GRAB_FRESH:
                getOrders(true);
                break;
        }
    }
}
