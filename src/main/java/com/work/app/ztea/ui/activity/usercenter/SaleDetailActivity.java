/*
 * Shows one goods item's sale records for a given user, fetched once when the screen opens.
 * initData reads the goods id, user id, goods title, seller name and a total price from the
 * launching intent. It then attaches the adapter and requests the records with the user's token.
 * Each row mixes per-record fields with the intent's title and name, and the header shows the
 * response's quantity next to the intent's price.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.SaleDetailListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.SelfAdaptionRecycler;

import cz.msebera.android.httpclient.Header;

/**
 * 交易明细
 */

public class SaleDetailActivity extends BaseActivity {
    @ViewInject(R.id.view_list)
    SelfAdaptionRecycler view_list;
    @ViewInject(R.id.tv_number)
    TextView tv_number;
    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;
    private String goods_id;
    private String userId;
    /**
     * title and name are set in initData before the adapter is attached; every row shows them,
     * since the records carry neither.
     */
    private String title;
    private String name;
    /**
     * Total price passed in as the "data" extra; it is shown as given with the yuan suffix and is
     * not computed from the records.
     */
    private String salePrice;
    /**
     * Created with the application context when the activity is constructed; rows appear only
     * after replaceAll in the response handler.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<SaleDetailListEntity.SaleDetail>(APP.getInstance(), new int[]{R.layout.item_sale_detail_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, SaleDetailListEntity.SaleDetail item) {
            helper.setText(R.id.tv_item_title, item.getName());
            helper.setText(R.id.tv_no, item.getOrders_goods_num());
            helper.setText(R.id.tv_goods_name, title);
            helper.setText(R.id.tv_sale_name, name);
            helper.setText(R.id.tv_level, item.getLevel_name() + " ID：" + item.getNumber());
            helper.setText(R.id.tv_price_1, item.getReal_money());
            helper.setText(R.id.tv_price_2, item.getSell_price());
            helper.setText(R.id.tv_sale_lv, item.getSell_rate());
            helper.setText(R.id.tv_sale_num, item.getReal_quantity() + "个");
            // Joins unit price and unit, so "12.5" and "件" give "12.5/件".
            helper.setText(R.id.tv_sale_price, item.getReal_price() + "/" + item.getUnit());
            RequestOptions options = new RequestOptions();
            // The default avatar is shown both while the image loads and when loading fails.
            options.placeholder(R.drawable.default_head);
            options.error(R.drawable.default_head);
            Glide.with(mContext).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.civ_item_head_proxy));
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("明细");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goods_id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        salePrice = getIntent().getStringExtra("data");
        view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_list.setAdapter(mAdapter);
        getDisGoods();
    }

    private void getDisGoods() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.disSaleInfo(token, goods_id, userId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "disSaleInfo = " + responseString);
                SaleDetailListEntity bean = AbGsonUtil.json2Bean(responseString, SaleDetailListEntity.class);
                // An ok response with null data is handled like a failure and shows the server
                // message.
                if (bean.isOk() && bean.data != null) {
                    mAdapter.replaceAll(bean.data);
                    // quantity is taken from the response, not counted from the records.
                    tv_number.setText(bean.quantity);
                    tv_total_price.setText(salePrice + "元");
                } else {
                    showToast(bean.msg);
                }
            }
        });

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_sale_detail;
    }
}
