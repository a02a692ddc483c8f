/*
 * Searches goods by the text typed into et_search and shows paged results, while keeping a locally
 * stored history of the results the user opened. Each text change switches between the history
 * panel and the result list, and asks the inherited refresh layout to begin refreshing. The
 * inherited loadData hook calls searchList, and the response feeds onLoadDataSuccess. Clicking a
 * result appends it to the history through UserService, then opens a web page or a goods detail
 * screen depending on the type extra. The keywords, type and goodsListBeans fields are shared by
 * the text watcher, the request and both adapters.
 */
package com.work.app.ztea.ui.activity.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.SearchListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.FlowLayoutManager;
import com.work.app.ztea.widget.NestedRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseRecyclerViewRefreshActivity
{

    @ViewInject(R.id.layout_history)
    RelativeLayout layout_history;

    @ViewInject(R.id.history_list)
    NestedRecyclerView history_list;

    @ViewInject(R.id.iv_del)
    ImageView iv_del;

    @ViewInject(R.id.iv_search_clear)
    ImageView clearBtn;

    @ViewInject(R.id.et_search)
    EditText et_search;


    /**
     * In-memory copy of the stored history. It is reloaded from UserService before each append, so
     * a result click always works on the latest saved list.
     */
    private SearchListEntity.Search goodsListBeans;


    /**
     * Adapter for the history panel. A click routes on the type saved with each entry when it was
     * opened, not on the current type extra. Type "1" opens the entry's link in WebViewActivity
     * and keeps this screen open; any other type opens GoodsDetailActivity by id and finishes this
     * screen.
     */
    private RecyclerAdapter<SearchListEntity.Search.GoodsListBean> mHistoryAdapter = new RecyclerAdapter<SearchListEntity.Search.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_history_search}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final  SearchListEntity.Search.GoodsListBean item) {
            helper.setText(R.id.tv_title, item.getTitle());

            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (TextUtils.equals(item.getType(),"1")){
                        Bundle params = new Bundle();
                        params.putString("BUNDLE_KEY_URL", item.getLink());
                        readyGo(WebViewActivity.class, params);
                    }else {
                        startActivity(new Intent(SearchActivity.this, GoodsDetailActivity.class).putExtra("id", item.getId()));
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Latest text of et_search, set on every change. searchList reads it for the query, and the
     * result adapter reads it when binding rows, so rows bound later show the newest text.
     */
    private String keywords;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // Category passed by the caller. It is sent with each search request and copied onto
        // history entries, where a value of "1" selects web routing.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        initHistory();
        initListener();
        setEmptyData("未找到搜索内容，请搜索其他关键词试试");
    }
    private String type;

    /**
     * Fills the history panel from storage; a missing history or a missing list gives an empty
     * adapter. The delete icon is made visible here only when at least one entry exists.
     */
    private void initHistory()
    {
        history_list.setLayoutManager(new FlowLayoutManager());
        history_list.setAdapter(mHistoryAdapter);
        goodsListBeans = UserService.getHistorySearch();
        if (goodsListBeans != null && goodsListBeans.getGoods_list() != null)
        {
            if (goodsListBeans.getGoods_list().size() > 0)
            {
                iv_del.setVisibility(View.VISIBLE);
            }
            mHistoryAdapter.replaceAll(goodsListBeans.getGoods_list());
        } else
        {
            mHistoryAdapter.replaceAll(new ArrayList<SearchListEntity.Search.GoodsListBean>());
        }



    }

    /**
     * True until the first non-empty input. That first input sets up pull refresh and load more
     * through initPullRefreshAndLoadMore instead of calling beginRefreshing; later inputs refresh
     * directly.
     */
    private boolean isFirst = true;

    private void initListener()
    {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keywords = editable.toString();
                // Cleared text returns to the history panel and hides the result list, but a
                // refresh is still started. If that refresh reaches searchList, the empty keywords
                // are replaced by a fixed fallback keyword.
                if (TextUtils.isEmpty(keywords)) {
                    clearBtn.setVisibility(View.GONE);
                    layout_history.setVisibility(View.VISIBLE);
                    mBGARefreshLayout.setVisibility(View.GONE);
                    mBGARefreshLayout.beginRefreshing();

                } else {
                    if (isFirst)
                    {
                        isFirst = false;
                        clearBtn.setVisibility(View.VISIBLE);
                        initPullRefreshAndLoadMore();
                        layout_history.setVisibility(View.GONE);
                    }else
                    {
                        mBGARefreshLayout.beginRefreshing();
                        mBGARefreshLayout.setVisibility(View.VISIBLE);
                        clearBtn.setVisibility(View.VISIBLE);
                        layout_history.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_search_clear, R.id.iv_del, R.id.tv_search_cancel})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_search_clear:
                // Setting empty text fires afterTextChanged, which switches back to the history
                // panel.
                et_search.setText("");
                break;
            case R.id.iv_del:
                // 清除搜索记录
                clearRecord();
                break;
            case R.id.tv_search_cancel:
                finish();
                break;

        }
    }

    private void clearRecord()
    {
        // Asks for confirmation first. The negative button has no listener, so it only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定删除全部历史记录？");
        builder.setPositiveButton("确定", new ExitLoginImpl());
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Confirm handler for clearing history. It stores an empty Search, empties the history adapter
     * and hides the delete icon, so storage and panel stay in step.
     */
    private class ExitLoginImpl implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            UserService.saveHistorySearch(new SearchListEntity.Search());
            mHistoryAdapter.replaceAll(new ArrayList<SearchListEntity.Search.GoodsListBean>());
            iv_del.setVisibility(View.GONE);
        }
    }

    // 获取搜索结果
    private void searchList()
    {
        // Requests page mPage for keywords, filtered by type. When keywords is empty, a fixed
        // fallback keyword is sent instead.
        Api.searchList(TextUtils.isEmpty(keywords) ? "生" : keywords, String.valueOf(mPage), type,new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                hideProgressDialog();
                Log.d("params", "searchList = " + responseString);
                SearchListEntity entity = AbGsonUtil.json2Bean(responseString, SearchListEntity.class);
                // On a non-ok reply only the server message is shown, and the list is left
                // unchanged.
                if (entity.isOk())
                {
                    onLoadDataSuccess(entity.data.getGoods_list());
                } else
                {
                    showToast(entity.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // The progress dialog is hidden on both paths. Network failures are handed to
                // Utils.gotoAction together with the throwable.
                Utils.gotoAction(throwable,mContext);
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager()
    {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected boolean isLoadingMoreEnabled()
    {
        return true;
    }

    @Override
    protected void initAdapter()
    {
        mAdapter = new RecyclerAdapter<SearchListEntity.Search.GoodsListBean>(APP.getInstance(), new int[]{R.layout.item_search_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final SearchListEntity.Search.GoodsListBean item) {
                // Each row shows the current keywords as its first title, with the item title
                // below it.
                helper.setText(R.id.tv_title, keywords);
                helper.setText(R.id.tv_title_two, item.getTitle());
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Appends the clicked item to the stored history and saves it before
                        // navigating. A null history or a null list starts a new one. There is no
                        // duplicate check, so opening the same result twice stores two entries.
                        goodsListBeans = UserService.getHistorySearch();
                        if (goodsListBeans == null)
                        {
                            goodsListBeans = new SearchListEntity.Search();
                        }
                        List<SearchListEntity.Search.GoodsListBean> goods_list_history = goodsListBeans.getGoods_list();
                        if (goods_list_history == null)
                        {
                            goods_list_history = new ArrayList<>();
                        }
                        // Stamps the current type on the entry so that the history adapter can
                        // route it the same way later.
                        item.setType(type);
                        goods_list_history.add(item);
                        mHistoryAdapter.replaceAll(goods_list_history);
                        goodsListBeans.setGoods_list(goods_list_history);
                        UserService.saveHistorySearch(goodsListBeans);

                        // Same routing as history clicks: type "1" opens the link in
                        // WebViewActivity without finishing, and any other type opens
                        // GoodsDetailActivity by id and closes search.
                        if (TextUtils.equals(type,"1")){
                            Bundle params = new Bundle();
                            params.putString("BUNDLE_KEY_URL", item.getLink());
                            readyGo(WebViewActivity.class, params);
                        }else {
                            startActivity(new Intent(SearchActivity.this, GoodsDetailActivity.class).putExtra("id", item.getId()));
                            finish();
                        }
                    }
                });
            }
        };
    }

    /**
     * Inherited loading hook. All loading goes through searchList, which reads mPage for paging.
     */
    @Override
    protected void loadData()
    {
        searchList();
    }

    @Override
    protected int getContentViewLayoutId()
    {
        return R.layout.activity_search;
    }
}
