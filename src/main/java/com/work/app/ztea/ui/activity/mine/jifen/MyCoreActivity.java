/*
 * Lists the user's point records page by page, with pull-to-refresh and load-more, and opens
 * CoreRecordActivity from the record button. The base class calls initAdapter and loadData.
 * loadData asks Api.myPoint for page mPage with 10 items and passes the parsed records to
 * onLoadDataSuccess. Each row shows a name, a level name, a converted time and the gold amount.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MyCoreEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MyCoreActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_core;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的积分");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Setting up the list is the only start step; unlike CoreRecordActivity, no balance is
        // fetched here.
        initPullRefreshAndLoadMore();
    }

    @OnClick({R.id.iv_my_record})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_record:
                // Opens the exchange record screen, which loads its own balance and list.
                startActivity(new Intent(this, CoreRecordActivity.class));
                break;
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<MyCoreEntity.MyCore>(APP.getInstance(), new int[]{R.layout.item_my_core_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final MyCoreEntity.MyCore mData) {
                helper.setText(R.id.tv_name, mData.getName());
                helper.setText(R.id.tv_level, mData.getLevelname());
                // crdate is converted by DateUtils.stampToDate before display.
                helper.setText(R.id.tv_time, DateUtils.stampToDate(mData.getCrdate()));
                // Gold is always shown with a "+" in front, e.g. gold "20" shows as "+20".
                helper.setText(R.id.tv_core, "+" + mData.getGold());

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
    }


    @Override
    protected void loadData() {
        LoginEntity.Login loginData = UserService.getUserInfo();
        // The dialog is shown for every page request, load-more included, and either callback
        // hides it.
        showProgressDialog();

        // The page number comes from the base class's mPage, and the page size is fixed at "10".
        Api.myPoint(loginData.getToken(), String.valueOf(mPage),"10", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "myCore = " + responseString);
                MyCoreEntity mData = AbGsonUtil.json2Bean(responseString,MyCoreEntity.class);
                // Only an ok, parsed response reaches onLoadDataSuccess; a null or non-ok one adds
                // no rows.
                if (mData != null && mData.isOk()) {
                    onLoadDataSuccess((List) mData.data);
                }
            }
        });
    }
}
