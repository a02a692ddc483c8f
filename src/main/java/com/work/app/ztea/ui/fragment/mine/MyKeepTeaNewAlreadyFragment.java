/*
 * Shows the user's shipped-out stored tea as a paged pull-to-refresh list, requesting status 2
 * from getTeaKeep. Paging is set up in initView, so initData does nothing, and loading is driven
 * by the base class through loadData. Rows whose is_pick is "2" show a button that opens the
 * logistics screen for that record. The fragment is registered on the event bus and restarts its
 * refresh when event 32 arrives.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.KeepTeaEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.mine.jifen.LogisticsActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 *新版本——我的存货已出库界面
 */
public class MyKeepTeaNewAlreadyFragment extends BaseRecyclerViewPullRefreshFragment {
    /**
     * Takes no arguments because the status it requests is fixed in loadData.
     */
    public static MyKeepTeaNewAlreadyFragment newInstance(){
        return new MyKeepTeaNewAlreadyFragment();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_my_keep_tea_new_already;
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers the fragment on the event bus, which is what makes
        // onEventComing get called.
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Unlike MyKeepTeaFragment, pull-to-refresh and load-more are set up here, which leaves
        // initData empty.
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this.getContext(),RecyclerView.VERTICAL,false);
    }

    @Override
    protected void initAdapter() {
        mAdapter=new RecyclerAdapter<KeepTeaEntity.KeepTea.ListsBean>(APP.getInstance(),new int[]{R.layout.item_my_keep_tea_new_already}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, KeepTeaEntity.KeepTea.ListsBean data) {
                // Missing parts are skipped and the label stays. A quantity of "3" with a unit of
                // "kg" gives "数量：3kg", and with both empty only "数量：" is shown.
                StringBuilder sb=new StringBuilder();
                sb.append("数量：");
                if(!TextUtils.isEmpty(data.getQuantity())) {
                    sb.append(data.getQuantity());
                }
                if(!TextUtils.isEmpty(data.getUnit())){
                    sb.append(data.getUnit());
                }
                // Visibility is set on every bind so a recycled row does not keep a button from an
                // earlier item.
                helper.setVisible(R.id.tvPosted,data.getIs_pick().equals("2")?View.VISIBLE:View.GONE);
                // The listener captures this row's data, so it passes the record id shown in that
                // row as stocklog_id.
                helper.setOnClickListener(R.id.tvPosted, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),LogisticsActivity.class).putExtra("stocklog_id", data.getId()));
                    }
                });
                // The address and date labels are kept even when their values are empty.
                helper.setText(R.id.tv_name,TextUtils.isEmpty(data.getTitle())?"":data.getTitle())
                        .setText(R.id.tv_spec,sb.toString())
                        .setText(R.id.tv_house,TextUtils.isEmpty(data.getHouse())?"出库地址：":"出库地址："+data.getHouse())
                        .setText(R.id.tv_time,TextUtils.isEmpty(data.getCrdate())?"出库日期：":"出库日期："+data.getCrdate());
                // The launcher icon is used as the placeholder and as the error image, and corners
                // are rounded with a radius of 10.
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(10))
                        .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
                // An empty image field loads the launcher resource instead of a URL. Casting both
                // branches to Object gives the conditional a single type for load.
                Glide.with((Context) mContext).load(TextUtils.isEmpty(data.getImage())?(Object) Integer.valueOf(R.mipmap.ic_launcher):(Object) data.getImage()).apply(options).into((ImageView) helper.getView(R.id.iv_photo));

            }
        };
    }

    @Override
    protected void loadData() {
        LoginEntity.Login login= UserService.getUserInfo();
        // When no user or token is stored, the login screen opens and no request is sent.
        if(login==null|| TextUtils.isEmpty(login.getToken())){
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
            return;
        }
        // Status 2 requests the shipped-out records, and mPage comes from the base class's paging.
        Api.getTeaKeep(login.getToken(), 2, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("我的存茶2",responseString);
                KeepTeaEntity keepTeaEntity= AbGsonUtil.json2Bean(responseString, KeepTeaEntity.class);
                // An ok response with data fills the list. A parsed but failing response shows the
                // server's msg, and an unparsable body shows nothing.
                if(keepTeaEntity!=null&&keepTeaEntity.isOk()&&keepTeaEntity.data!=null){
                    onLoadDataSuccess(((KeepTeaEntity.KeepTea) keepTeaEntity.data).getLists());
                }else if(keepTeaEntity!=null){
                    showToast(keepTeaEntity.msg);
                }

            }
        });

    }
    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // 存茶数据变动时刷新列表
        if(eventCenter.getEventCode()==32){
            mBGARefreshLayout.beginRefreshing();
        }
        // The base handling still runs after the refresh is triggered.
        super.onEventComing(eventCenter);
    }
}
