/*
 * Lists the user's bank cards in a pull-to-refresh list with loading more turned off. loadData
 * fetches the whole list with the user's token and hands it to onLoadDataSuccess. The add button
 * opens BindBankActivity with no extra, and tapping a row opens it with that card as "data"; both
 * use request code 100. Whenever a launched screen returns RESULT_OK, the refresh layout starts a
 * new refresh so the list reflects the change.
 */
package com.work.app.ztea.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.work.app.ztea.entity.BankListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class BankListActivity extends BaseRecyclerViewRefreshActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("银行卡管理");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets up pull-to-refresh; because isLoadingMoreEnabled returns false, only pulling
        // refreshes the list.
        initPullRefreshAndLoadMore();
    }

    @OnClick(R.id.tv_add_bank)
    public void OnClick(View v) {
        if (v.getId() == R.id.tv_add_bank) {
            // Request code 100 is shared with row taps, and onActivityResult does not check it.
            startActivityForResult(new Intent(this, BindBankActivity.class), 100);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Each row shows cardholder, bank title and card number, and the background marks the
        // default card.
        mAdapter = new RecyclerAdapter<BankListEntity.Bank>(APP.getInstance(), new int[]{R.layout.item_bank_list_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final BankListEntity.Bank item) {
                helper.setText(R.id.tv_name, item.getCardholder());
                helper.setText(R.id.tv_bank, item.getTitle());
                String cardNum = item.getCard_no();
                helper.setText(R.id.tv_bank_code, cardNum);
                // Only an is_default of exactly "1" gives the default background; "0", null or any
                // other value give the plain one, since TextUtils.equals treats null as unequal to
                // "1".
                helper.setBackgroundRes(R.id.layout_bg, TextUtils.equals(item.getIs_default(), "1") ? R.drawable.ic_bank_bg_mr : R.drawable.ic_bank_bg);
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped Bank goes in as extra "data", so Bank must be Serializable or
                        // Parcelable for this putExtra call to compile.
                        startActivityForResult(new Intent(BankListActivity.this, BindBankActivity.class).putExtra("data", item), 100);
                    }
                });
            }
        };
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        // With this false, the list shows only what a single request returns.
        return false;
    }

    @Override
    protected void loadData() {
        // The whole list comes from one call with the current token; no page value is sent.
        Api.bankList(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bankList = " + responseString);
                BankListEntity entity = AbGsonUtil.json2Bean(responseString, BankListEntity.class);
                // A non-ok response leaves the current list unchanged.
                if (entity.isOk()) {
                    // The raw List cast passes entity.data to the base class's loader without a
                    // generic type check.
                    onLoadDataSuccess((List) entity.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return does nothing; any RESULT_OK restarts the refresh, whatever
        // the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        mBGARefreshLayout.beginRefreshing();
    }
}
