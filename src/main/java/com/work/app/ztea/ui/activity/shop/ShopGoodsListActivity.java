/*
 * Shows one shop's goods in a two-column grid. The screen asks for the whole own-shop or
 * recommended-shop list, chosen by "mineshop". It keeps only the goods of the shop whose id
 * matches the "id" extra. Tapping a goods opens GoodsDetailActivity with its id, typeGoods 1 and
 * the same mineshop flag.
 */
package com.work.app.ztea.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.MyShopEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 店铺商品: every goods of the shop "id", titled "title"; "mineshop" marks the user's own shop.
 */
public class ShopGoodsListActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Read once in initView and used both for the request and for every detail page opened from
     * the grid.
     */
    private boolean mineshop;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop_goods_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle(getIntent().getStringExtra("title"));
        mineshop = getIntent().getBooleanExtra("mineshop", false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgressDialog();
        // 0: my shop, 1: recommended shops
        Api.getShopList(UserService.getUserInfo().getToken(), mineshop ? 0 : 1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                MyShopEntity entity = AbGsonUtil.json2Bean(s, MyShopEntity.class);
                if (entity != null && entity.isOk()) {
                    // The shop id is compared as text with the "id" extra. With no extra or no
                    // match the grid stays empty; if several shops matched, the last one's goods
                    // would stay.
                    for (MyShopEntity.MyShop shop : (List<MyShopEntity.MyShop>) entity.data) {
                        if (String.valueOf(shop.getShop().getId()).equals(getIntent().getStringExtra("id"))) {
                            mAdapter.replaceAll(shop.getShopGoodsInfoList());
                        }
                    }
                } else if (entity != null) {
                    // A parsed but failed reply shows its msg; an unparsable one shows nothing.
                    showToast(entity.msg);
                }
            }
        });
    }

    /**
     * Built as a field, before onCreate, so initView can already attach it; each row binds the
     * title, price and image.
     */
    private RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean> mAdapter = new RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean>(this, R.layout.item_shop_goods) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MyShopEntity.MyShop.ShopGoodsInfoListBean item) {
            helper.setText(R.id.tv_name, item.getTitle());
            // Activity type 2 shows the activity price instead of the normal price. For example, a
            // goods at 100 with an activity price of 80 and type 2 shows "￥80".
            helper.setText(R.id.tv_price, "￥" + (item.getActivityType() == 2 ? item.getActivityProPrice() : item.getPrice()));
            Glide.with(context).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_goods));
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes mineshop through unchanged, along with typeGoods 1.
                    startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", item.getId())
                            .putExtra("typeGoods", 1).putExtra("mineshop", mineshop));
                }
            });
        }
    };
}
