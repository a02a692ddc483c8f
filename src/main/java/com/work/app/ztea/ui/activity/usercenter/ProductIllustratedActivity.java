/*
 * Shows a paged, filterable catalogue of goods and opens a product's detail screen when a row is
 * tapped. loadData sends the page number with the brand, ownership, production-date and search
 * fields. Each successful response fills the list and replaces goodsData, whose lists feed the
 * three filter pickers. Tapping a tab copies that tab's list into stringList and records checkTab,
 * then selectTab opens a picker whose callback reads both to store the chosen value before
 * refreshing. Filters stay null until picked, and the search field holds the trimmed text from the
 * last search tap.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.GoodsListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 产品图鉴大全
 */

public class ProductIllustratedActivity extends BaseRecyclerViewRefreshActivity {

    @ViewInject(R.id.tv_search)
    EditText tv_search;

    @ViewInject(R.id.tv_tab_1)
    TextView tv_tab_1;

    @ViewInject(R.id.tv_tab_2)
    TextView tv_tab_2;

    @ViewInject(R.id.tv_tab_3)
    TextView tv_tab_3;

    /**
     * Latest response payload and the source of the brand, ownership and year options; it stays
     * null until the first successful load.
     */
    private GoodsListEntity.GoodsData goodsData;
    /**
     * Options currently shown in the picker; the picker callback indexes it by the selected
     * position, so it must not change while a picker is open.
     */
    private List<String> stringList = new ArrayList<>();
    private InputMethodManager imm;
    private String brand;
    private String search;
    private String product_ownership;
    private String production_date;
    /**
     * Which tab opened the picker: 1 brand, 2 ownership, 3 production date; the picker callback
     * uses it to choose the field to fill.
     */
    private int checkTab;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("产品图鉴大全");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initTab();
        initPullRefreshAndLoadMore();
    }

    private void initTab() {
        // Shows the progress dialog before the first load; both loadData callbacks hide it.
        showProgressDialog();
    }

    @OnClick({R.id.layout_tab_1, R.id.layout_tab_2, R.id.layout_tab_3, R.id.iv_search})
    public void OnClick(View view) {
        hideKeyWord();
        // Tabs do nothing until goodsData has arrived, since their options come from it; the
        // search button still works without it.
        if (goodsData == null && view.getId() != R.id.iv_search) return;
        switch (view.getId()) {
            case R.id.layout_tab_1:
                checkTab = 1;
                stringList.clear();
                stringList.addAll(goodsData.getBrands());
                selectTab();
                break;
            case R.id.layout_tab_2:
                checkTab = 2;
                stringList.clear();
                stringList.addAll(goodsData.getOwnership());
                selectTab();
                break;
            case R.id.layout_tab_3:
                checkTab = 3;
                stringList.clear();
                stringList.addAll(goodsData.getYears());
                selectTab();
                break;
            case R.id.iv_search:
                // The search text is trimmed and may be empty; it goes with every later page
                // request until the next search tap.
                search = tv_search.getText().toString().trim();
                mBGARefreshLayout.beginRefreshing();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyWord() {
        // imm is only set in initData, so the null check covers clicks that come before it.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void selectTab() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the position in stringList, so choosing the third year gives
                // options1 = 2 and value = stringList.get(2).
                String value = stringList.get(options1);
                switch (checkTab) {
                    case 1:
                        tv_tab_1.setText(value);
                        brand = value;
                        break;
                    case 2:
                        tv_tab_2.setText(value);
                        product_ownership = value;
                        break;
                    case 3:
                        tv_tab_3.setText(value);
                        production_date = value;
                        break;
                }
                // The value is stored before refreshing, so the next request carries it together
                // with any filters picked earlier.
                mBGARefreshLayout.beginRefreshing();
            }
        }).build();
        pvOptions.setPicker(stringList);
        pvOptions.show();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<GoodsListEntity.GoodsData.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_product_illustrated_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final GoodsListEntity.GoodsData.GoodsListBean item) {
                helper.setText(R.id.tv_item_title_proxy, item.getTitle());
                // start_time is read as a decimal count of seconds and multiplied by 1000 because
                // Date takes milliseconds; "1500000000" becomes 1500000000000 ms. A null or
                // non-numeric value makes parseLong throw.
                helper.setText(R.id.tv_guige, "发售时间：" + DateUtils.formatTimeToStringYear(new Date(Long.parseLong(item.getStart_time()) * 1000)));
                helper.setText(R.id.tv_address, "产地归属：" + item.getProduct_ownership());
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_item_head_proxy));
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ProductIllustratedActivity.this, ProductDetailActivity.class).putExtra("id", item.getId()));
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        Api.allGoods(String.valueOf(mPage), brand, product_ownership, production_date, search, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "allGoods = " + responseString);
                GoodsListEntity bean = AbGsonUtil.json2Bean(responseString, GoodsListEntity.class);
                // On an unparsable or not-ok response neither goodsData nor the list changes; only
                // the progress dialog is hidden.
                if (bean != null && bean.isOk()) {
                    goodsData = bean.data;
                    onLoadDataSuccess(bean.data.getGoods_list());
                }
            }
        });

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_product_illustrated;
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }
}
