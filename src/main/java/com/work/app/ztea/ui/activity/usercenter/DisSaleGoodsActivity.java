/*
 * Shows how one product was distributed: a total sale amount, two seller counts and a list of
 * sellers with their sales. initData reads the product id, title and a preformatted sale price
 * from the intent, attaches mAdapter and calls getDisSaleGoods, whose response fills the rows and
 * counters. Tapping a seller row opens SaleDetailActivity for that product and seller.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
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
import com.work.app.ztea.entity.DisSaleGoodsEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.SelfAdaptionRecycler;

import cz.msebera.android.httpclient.Header;

public class DisSaleGoodsActivity extends BaseActivity {

    @ViewInject(R.id.tv_total_price)
    TextView tv_total_price;
    @ViewInject(R.id.tv_a_number)
    TextView tv_a_number;
    @ViewInject(R.id.tv_b_number)
    TextView tv_b_number;
    @ViewInject(R.id.view_list)
    SelfAdaptionRecycler view_list;

    private String goods_id;
    private String title;
    private String salePrice;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("销售费用");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before any request or binding, because getDisSaleGoods sends goods_id and each row
        // shows title.
        goods_id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // The "data" extra is shown as received, with "元" appended, rather than computed from the
        // sellers.
        salePrice = getIntent().getStringExtra("data");

        view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view_list.setAdapter(mAdapter);

        //商品分销记录
        getDisSaleGoods();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_dis_sale_goods;
    }

    private void getDisSaleGoods() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.disSaleGoods(token, goods_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "disSaleGoods = " + responseString);
                DisSaleGoodsEntity disSaleGoodsEntity = AbGsonUtil.json2Bean(responseString, DisSaleGoodsEntity.class);
                // A non-ok response or null data shows the server message instead of filling the
                // screen.
                if (disSaleGoodsEntity.isOk() && disSaleGoodsEntity.data != null) {
                    // The total price is set only when there is at least one seller; with none,
                    // the rows and the total keep their previous content.
                    if (disSaleGoodsEntity.data.sellers != null && disSaleGoodsEntity.data.sellers.size() > 0) {
                        mAdapter.replaceAll(disSaleGoodsEntity.data.sellers);
                        tv_total_price.setText(salePrice + "元");
                    }
                    // The two counts are written whenever data is present, even with no sellers,
                    // each followed by "个".
                    tv_a_number.setText(disSaleGoodsEntity.data.seller1 + "个");
                    tv_b_number.setText(disSaleGoodsEntity.data.seller2 + "个");
                } else {
                    showToast(disSaleGoodsEntity.msg);
                }

            }
        });
    }


    /**
     * A field initializer, so it is built during construction even though it is declared below the
     * methods, and is ready when initData attaches it.
     */
    private RecyclerAdapter<DisSaleGoodsEntity.DisSaleGoods.Sellers> mAdapter = new RecyclerAdapter<DisSaleGoodsEntity.DisSaleGoods.Sellers>
            (APP.getInstance(), R.layout.item_dis_sale_goods_info) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final DisSaleGoodsEntity.DisSaleGoods.Sellers item) {
            //重定义item 绑定数据 与点击事件
            helper.setText(R.id.tv_item_title, title);
            helper.setText(R.id.tv_sale_name, item.getName());
            helper.setText(R.id.tv_lever, item.getLevel_name() + " ID：" + item.getNumber());
            helper.setText(R.id.tv_number, item.getTotal_money() + "元");
            helper.setText(R.id.tv_goods_price, item.getTotal_sale() + "元");
            // The default head image is shown while a seller's avatar loads and if loading fails.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_head);
            options.error(R.drawable.default_head);
            Glide.with((Context) DisSaleGoodsActivity.this.mContext).load(item.getImage()).apply(options).into((ImageView) helper.getView(R.id.civ_item_head_proxy));
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the product id, the seller's user id, the product title, the seller's
                    // name and that seller's total sale, in that order.
                    startAct(SaleDetailActivity.class, goods_id, item.getUser_id(), title, item.getName(), item.getTotal_sale());
                }
            });
        }
    };
}
