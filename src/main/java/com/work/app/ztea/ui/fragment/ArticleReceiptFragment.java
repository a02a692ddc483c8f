/*
 * Shows a pull-to-refresh, load-more vertical list of the user's receipt items from
 * Api.myFavorite, fetched with the inherited page number mPage and type "1". Each row shows title,
 * remark and image, and tapping it opens the item's URL in WebViewActivity. Successful responses
 * are parsed with Gson and passed to onLoadDataSuccess; failures go to Utils.gotoAction. An
 * EventBus event with code 14 starts a fresh refresh.
 */
package com.work.app.ztea.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.MyReceiptListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ArticleReceiptFragment extends BaseRecyclerViewPullRefreshFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The dialog is shown before the first load, and both response callbacks hide it, so every
        // request path must end in one of them.
        showProgressDialog();
        initPullRefreshAndLoadMore(view);
    }

    /**
     * Returning true subscribes the fragment to EventBus, which is what lets onEventComing receive
     * code 14.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_article_receipt;
    }


    @Override
    protected void initAdapter() {
        // Inflation uses the application instance, while Glide is given the fragment's mContext.
        mAdapter = new RecyclerAdapter<MyReceiptListEntity.Receipt>(APP.getInstance(), new int[]{R.layout.item_my_receipt_info}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, final MyReceiptListEntity.Receipt item) {
                    helper.setText(R.id.tv_name, item.getTitle());
                    helper.setText(R.id.tv_remark, item.getRemark());
                    Glide.with((Context) ArticleReceiptFragment.this.mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_goods_img));
                    helper.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The target screen receives the title and URL under the keys
                            // BUNDLE_KEY_TITLE and BUNDLE_KEY_URL.
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_KEY_TITLE", item.getTitle());
                            bundle.putString("BUNDLE_KEY_URL", item.getUrl());
                            readyGo(WebViewActivity.class, bundle);
                        }
                    });
            }
        };
    }



    @Override
    protected void loadData() {
        // The token comes from the stored user info, and the page number is sent as a string.
        Api.myFavorite(UserService.getUserInfo().getToken(), String.valueOf(mPage), "1", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, ArticleReceiptFragment.this.mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params","GoodsReceipt = "+responseString);
                MyReceiptListEntity entity = AbGsonUtil.json2Bean(responseString, MyReceiptListEntity.class);
                // A null or not-ok result skips onLoadDataSuccess and leaves the list unchanged.
                // The raw List cast hands entity.data to the base class unchecked.
                if (entity != null && entity.isOk()) {
                    onLoadDataSuccess((List) entity.data);
                }
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Code 14 only triggers a refresh once the refresh layout exists. Other codes are left to
        // the superclass.
        if (eventCenter.getEventCode() == 14 && mBGARefreshLayout != null) {
            mBGARefreshLayout.beginRefreshing();
        }
    }
    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }
}
