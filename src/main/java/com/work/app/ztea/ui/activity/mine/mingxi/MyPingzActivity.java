/*
 * Lists the user's offline payment vouchers one page at a time. Each row shows an order's number,
 * title, quantity, price, product image and payment-proof image. loadData sends the token and
 * mPage to Api.offLine and, when the parsed response reports OK, hands its data list to the base
 * list activity through onLoadDataSuccess. Tapping a proof image opens MNImageBrowser on the large
 * version of that image, using the shared strings field as the browser's source list. A progress
 * dialog is shown for every request and closed in both callbacks.
 */
package com.work.app.ztea.ui.activity.mine.mingxi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.OffLineListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

//我的凭证
public class MyPingzActivity extends BaseRecyclerViewRefreshActivity<OffLineListEntity.OffLine>{

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的凭证");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<OffLineListEntity.OffLine>(APP.getInstance(), new int[]{R.layout.item_pz_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final OffLineListEntity.OffLine item) {
                helper.setText(R.id.tv_item_no,"订单号："+item.getNumber());
                helper.setText(R.id.tv_item_name,item.getTitle());
                // The quantity is bound twice: once with a label in the spec line, and once as a
                // count, so a quantity of 3 also shows "x3".
                helper.setText(R.id.tv_goods_spec,"数量："+item.getQuantity());
                helper.setText(R.id.tv_item_price,"¥ "+item.getPrice()+"元");
                helper.setText(R.id.tv_num,"x"+item.getQuantity());
                // Both images load through Glide with the activity's mContext; the thumbnail view
                // gets getOfflinepays, while the click handler below shows getOfflinepays_big.
                Glide.with((Context) MyPingzActivity.this.mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_item_icon));
                Glide.with((Context) MyPingzActivity.this.mContext).load(item.getOfflinepays()).into((ImageView) helper.getView(R.id.iv_img));
                helper.getView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // strings is one list shared by every row, so it is emptied first; the
                        // browser then gets a one-item list, and index 0 always points at this
                        // row's large image.
                        strings.clear();
                        strings.add(item.getOfflinepays_big());
                        MNImageBrowser.showImageBrowser(MyPingzActivity.this, view, 0,strings);
                    }
                });
            }
        };
    }



    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        // The page number comes from the inherited mPage, so the same method serves both the first
        // load and later pages.
        Api.offLine(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Failures are handed to Utils.gotoAction together with the throwable and the
                // activity context.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params","offLine = "+s);
                OffLineListEntity entity = AbGsonUtil.json2Bean(s, OffLineListEntity.class);
                // Only a non-null response with isOk true reaches onLoadDataSuccess, and it
                // receives entity.data exactly as parsed; in every other case no list callback
                // runs.
                if(entity != null && entity.isOk()){
                    onLoadDataSuccess(entity.data);
                }
            }
        });

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_pingz;
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }


    /**
     * URL list handed to MNImageBrowser; it is reused across clicks and refilled with a single
     * entry on each one.
     */
    private ArrayList<String> strings = new ArrayList<>();
}
