/*
 * Shows a paged, pull-to-refresh list of the signed-in user's pick-up orders, either those not yet
 * picked up (type 0) or those already picked up (type 1). newInstance stores the tab index in the
 * field and in the arguments, and onCreate restores it from the arguments. loadData maps the index
 * to a server status and requests the current page with the user's token. A parsed, successful
 * response is handed to onLoadDataSuccess, and the adapter binds each order with texts chosen by
 * type. Orders that are not yet picked up open ResellActivity when tapped.
 */
package com.work.app.ztea.ui.fragment.Applybuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MyOrderListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.ResellActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 类的描述(Description)：提货管理页面
 */


public class PickUpManagerFragment extends BaseRecyclerViewPullRefreshFragment {
    
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_pickupmanager;
    }

    /**
     * 0:未提货；1：已提货
     */
    private int type = 0;
    
    /**
     * Index 0 or 1 is expected; any other value queries status 1 and sets neither status nor time
     * text in rows.
     */
    public static PickUpManagerFragment newInstance(int index) {
        PickUpManagerFragment fragment = new PickUpManagerFragment();
        // Setting the field directly makes type valid even before onCreate runs; the argument copy
        // is what survives recreation.
        fragment.type = index;
        Bundle args = new Bundle();
        args.putInt("type", index);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // newInstance stores type in the arguments under the "type" key, so it is read back
            // from there whenever the fragment is created or recreated.
            type = args.getInt("type");
        }
    }
    
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
    }
    
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        
    }

    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;




    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // One row per MyOrder; which texts and click handling a row gets depends only on the
        // fragment's type, so every row in one list is treated the same.
        mAdapter = new RecyclerAdapter<MyOrderListEntity.MyOrder>(mContext, R.layout.item_pickupmanager) {

            @Override
            protected void convert(RecyclerAdapterHelper holder, MyOrderListEntity.MyOrder item) {
                holder.setText(R.id.tv_order_no, item.getNumber());
                holder.setText(R.id.tv_goods_name, item.getTitle());
                holder.setText(R.id.tv_goods_num,"x"+item.getQuantity());
                holder.setText(R.id.tv_goods_price,item.getPrice());
                // Price and quantity arrive as strings and are parsed here, so a non-numeric value
                // throws while binding. Example: price "12.50" and quantity "3" give 37.5, shown
                // as "37.50".
                double sub = Double.valueOf(item.getPrice())*Integer.valueOf(item.getQuantity());
                holder.setText(R.id.tv_goods_guige,"实付¥ "+ String.format("%.2f",sub).toString()+"元");
                holder.setText(R.id.tv_pickupInfo,"提货人："+item.getName()+"  "+item.getMobile());
                Glide.with((Context) mContext).load(item.getImage()).into((ImageView) holder.getView(R.id.iv_goods_img));
                // Only unpicked rows get a click listener, which passes the whole order to
                // ResellActivity as the "orderBean" extra.
                switch (type){
                    case 0:
                        holder.setText(R.id.tv_order_status,"未提货");
                        holder.setText(R.id.tv_pickupTime,"提货截止时间："+item.getDeadline());
                        // 未提货的可一键转卖
                        holder.getItemView().setOnClickListener(v -> startActivity(new Intent(mContext, ResellActivity.class).putExtra("orderBean", item)));
                        break;
                    case 1:
                        holder.setText(R.id.tv_order_status,"已提货");
                        holder.setText(R.id.tv_pickupTime,"提货时间："+item.getFinish_time());
                        break;
                }
            }

        };
    }

    /**
     * For example, type 0 requests status 1 and type 1 requests status 3.
     */
    @Override
    protected void loadData() {
        // 已提货按状态3查询，未提货按状态1查询
        getPickupData(type==1?3:1);

    }
    
    /**
     * 获取列表
     */
    private void getPickupData(int status) {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // Without a stored user or with an empty token no request is sent, so the list gets no
        // data.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            // mPage, kept by the base class, picks which page the server returns, so the same call
            // serves both refresh and load-more.
            Api.getPickupListData(userInfo.getToken(),status,mPage, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // The progress dialog is hidden on failure as well as success; the throwable
                    // and context go to Utils.gotoAction.
                    hideProgressDialog();
                    Utils.gotoAction(throwable,mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    hideProgressDialog();
                    Log.d("params","获取提货管理"+response);
                    Logger.json(response);
                    MyOrderListEntity entity = AbGsonUtil.json2Bean(response, MyOrderListEntity.class);
                    // A response that fails to parse or is not ok is not passed to
                    // onLoadDataSuccess, so the list is not updated from it.
                    if (entity != null && entity.isOk()) {
                        onLoadDataSuccess((List) entity.data);
                    }
                }
            });
        }
    }
}
