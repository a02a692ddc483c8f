/*
 * Searchable goods catalogue that returns the tapped good to its caller as an activity result.
 * Each search goes through getGoods, which sends the current keyword and replaces the list with
 * the server's answer. The keyword field is updated on each edit, and a search runs on the
 * keyboard action, the search button, pull-to-refresh and the first load. Load-more does not fetch
 * a further page; it only stops its spinner after a second.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.broker.Goods;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class SelectGoodsActivity extends BaseActivity {
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.etInput)
    EditText etInput;
    @ViewInject(R.id.tvSearch)
    TextView tvSearch;

    /**
     * Mirrors the input text through the TextWatcher; it stays null until the user types, so the
     * first load sends a null keyword.
     */
    private String keyword;

    private int Page = 0;

    private RecyclerAdapter<Goods.Good> mAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_select_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("商品库");
        setVisibleLeft(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getGoods();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only ends the load-more animation after 1000 ms on the main thread; the null
                // check covers a view that is no longer bound.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        initAdapter();
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                keyword = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A null event comes from the soft keyboard action, and ACTION_UP stops a hardware
                // Enter from searching twice, once on key down and once on key up.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    if (!AbStringUtils.isEmpty(textView.getText().toString())) {
                        keyword = textView.getText().toString();
                    } else {
                        keyword = "";
                    }
                    getGoods();
                }
                // Returning true consumes the action in every case, including the ignored key-down
                // events.
                return true;
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGoods();
            }
        });
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the title, the price with a currency sign and the image; a tap ends the
        // screen with that good.
        mRecyclerView.setAdapter(mAdapter = new RecyclerAdapter<Goods.Good>(APP.getInstance(), R.layout.item_select_good) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, Goods.Good item) {
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.price, "￥ " + item.getPrice());
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivGood));
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent kehuIntent = new Intent();
                        Bundle bundle = new Bundle();
                        // These bundle keys are the ones ReleaseSaleActivity reads in
                        // onActivityResult, and unit ends up in its spec field.
                        bundle.putString("id",item.getId());
                        bundle.putString("name",item.getTitle());
                        bundle.putString("price",item.getPrice());
                        bundle.putString("unit",item.getUnit());
                        bundle.putString("image",item.getImage());
                        kehuIntent.putExtras(bundle);
                        // RESULT_OK is what the caller checks before reading the extras.
                        setResult(RESULT_OK, kehuIntent);
                        finish();
                    }

                });

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getGoods();
    }

    /**
     * Shared by every search trigger; the progress dialog and the refresh spinner are both closed
     * in each callback.
     */
    protected void getGoods() {
        showProgressDialog();
        Api.getGoods(UserService.getUserInfo().getToken(), keyword, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "BrokerInfo = " + s);
                Logger.json(s);
                Goods goods = AbGsonUtil.json2Bean(s, Goods.class);
                // A non-empty list replaces the rows and an empty list clears them; a rejected
                // response or null data leaves the current rows unchanged.
                if (goods.isOk() && goods.data != null) {
                    if (goods.data.size() > 0) {
                        mAdapter.clear();
                        mAdapter.replaceAll(goods.data);
                    } else {
                        mAdapter.clear();
                    }
                }
                smartRefreshLayout.finishRefresh();
            }
        });
    }
}
