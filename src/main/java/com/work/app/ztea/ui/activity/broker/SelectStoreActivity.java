/*
 * Lets the user pick a store from a paged, searchable server list and returns the choice to the
 * calling screen as an activity result. initView wires pull-to-refresh, load-more, the keyboard
 * search action and the search button to getStore. getStore requests one page for the current
 * keyword and either replaces the adapter's rows (refresh) or appends to them (load more). Tapping
 * a row finishes with RESULT_OK carrying that store's id and name, and the invite row finishes the
 * same way with empty strings. initData starts the first page load plus a separate QR code request
 * whose result is kept in qrCodeBean.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.work.app.ztea.components.Stars;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.entity.broker.Stores;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 选择店铺
 */
public class SelectStoreActivity extends BaseActivity {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Search text sent with every store request; the text watcher and the editor action keep it in
     * step with the input, and it stays null until the field is first edited or submitted.
     */
    private String keyword;
    /**
     * Zero-based index of the last page that came back non-empty; an empty load-more response
     * leaves it unchanged, so the next load-more asks for the same page again.
     */
    private int Page = 0;
    private RecyclerAdapter<Stores.Store> mAdapter;
    @ViewInject(R.id.invite)
    RelativeLayout invite;
    @ViewInject(R.id.etInput)
    EditText etInput;
    @ViewInject(R.id.tvSearch)
    TextView tvSearch;
    /**
     * Set by getShareContent only when the QR code response parses and reports ok.
     */
    private QrCodeEntity.QrCode qrCodeBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_select_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("选择店铺");
        setVisibleLeft(true);
        // With load-more enabled, scrolling past the last row calls getStore(false) to fetch the
        // next page.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getStore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                System.out.println("下拉刷新： 下载更多");
                getStore(false);
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updating on every edit means a pull-to-refresh or a search-button tap uses
                // whatever is currently typed, even without pressing the keyboard action.
                keyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard action arrives with a null event, while a hardware Enter key
                // sends both a down and an up event; reacting only to null or ACTION_UP gives one
                // request per press, and returning true consumes the action either way.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    // Blank input is sent as an empty keyword rather than leaving an earlier value
                    // in place.
                    if (!AbStringUtils.isEmpty(v.getText().toString())) {
                        keyword = v.getText().toString();
                    } else {
                        keyword = "";
                    }
                    getStore(true);
                }
                return true;
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStore(true);
            }
        });
        initAdapter();
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Uses the same result shape as a row tap but with empty id and name, so the
                // caller gets RESULT_OK without a store.
                bundle.putString("id", "");
                bundle.putString("name", "");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Requests the user's QR code of kind "store" with the session token; a failure goes to
     * Utils.gotoAction, and an ok response is kept in qrCodeBean.
     */
    private void getShareContent() {
        Api.myQrCode(UserService.getUserInfo().getToken(), "store", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "QrCode = " + responseString);
                QrCodeEntity qrCodeEntity = AbGsonUtil.json2Bean(responseString, QrCodeEntity.class);
                if (qrCodeEntity != null && qrCodeEntity.isOk()) {
                    qrCodeBean = qrCodeEntity.data;
                }
            }
        });
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row is bound in convert: name, address, mobile, logo, rating stars, a row tap that
        // returns the store, and a call button.
        mAdapter = new RecyclerAdapter<Stores.Store>(APP.getInstance(), new int[]{R.layout.item_select_store}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final Stores.Store item) {
                helper.setText(R.id.tvName, item.getName());
                helper.setText(R.id.tvAddress, item.getAddress());
                helper.setText(R.id.tvCreate, item.getMobile());
                Glide.with((Context) mContext).load(item.getLogo()).into((ImageView) helper.getView(R.id.goodUrl));
                // Returns this row's id and name with RESULT_OK, then closes the screen.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        bundle.putString("name", item.getName());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                ((Stars) helper.getView(R.id.startCon)).setNum(item.getRatings());
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                helper.setOnClickListener(R.id.call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + item.getMobile()));
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first page uses a null keyword, because nothing has been typed yet.
        getStore(true);
        getShareContent();
    }

    private void getStore(final boolean isRefresh) {
        LoginEntity.Login userInfo = UserService.getUserInfo();

        // Refresh always asks for page 0; load-more asks for one past the last loaded page, e.g.
        // with Page = 2 it requests page 3.
        final int currPage = isRefresh ? 0 : Page + 1;

        Api.getStores2(userInfo.getToken(), currPage, keyword, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Stops only the indicator matching this request's kind so it does not keep
                // spinning; Page and the rows are left as they were.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "Stores = " + responseString);

                Logger.json(responseString);
                Stores stores = AbGsonUtil.json2Bean(responseString, Stores.class);
                // When the response does not parse, is not ok or has no data, the rows and Page
                // stay unchanged, but the indicator is still finished below.
                if (stores != null && stores.isOk() && stores.data != null) {
                    if (stores.data.size() > 0) {
                        if (isRefresh)
                            mAdapter.clear();

                        mAdapter.addAll(stores.data);
                        // Page is committed only after rows arrive, e.g. a load-more of page 3
                        // that returns stores sets Page to 3.
                        Page = isRefresh ? 0 : currPage;
                    } else {
                        // An empty refresh (for example a keyword with no matches) clears the
                        // list, while an empty load-more keeps the rows already shown.
                        if (isRefresh) {
                            mAdapter.clear();
                        }
                    }
                }
                // Runs on every success path so the refresh or load-more indicator always stops.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
