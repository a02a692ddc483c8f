/*
 * Searches a separate list through Api.zdSearchList and returns the chosen entry to the caller
 * instead of opening it. Pull refresh and load more are set up at start. Every text change,
 * including clearing the text, begins a refresh of the result list, and loadData delegates to
 * searchList. Picking a row finishes the activity with result code 2019, passing the row's id and
 * title as extras.
 */
package com.work.app.ztea.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ZdSearchActivity extends BaseRecyclerViewRefreshActivity
{

    @ViewInject(R.id.iv_search_clear)
    ImageView clearBtn;

    @ViewInject(R.id.et_search)
    EditText et_search;


    /**
     * Latest text of et_search, set on every change and read by searchList as the query.
     */
    private String keywords;

    @Override
    protected void initView(Bundle savedInstanceState)
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        initListener();
        setEmptyData("未找到搜索内容，请搜索其他关键词试试");
        // The list is set up immediately here, while SearchActivity waits for the first non-empty
        // input, so the first keystroke can already refresh it.
        initPullRefreshAndLoadMore();

    }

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
                // The clear button is shown only while there is text. The refresh below runs in
                // both cases, so clearing the text also reloads the list.
                if (TextUtils.isEmpty(keywords)) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                mBGARefreshLayout.beginRefreshing();
            }
        });
    }

    @OnClick({R.id.iv_search_clear, R.id.tv_search_cancel})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_search_clear:
                // Empty text triggers afterTextChanged, which reloads the list with an empty
                // query.
                et_search.setText("");
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
        }
    }


    // 获取搜索结果
    private void searchList()
    {
        // An empty or null keywords value is sent as an empty string, with no fallback keyword;
        // mPage selects the page.
        Api.zdSearchList(TextUtils.isEmpty(keywords) ? "" : keywords, String.valueOf(mPage), new TextHttpResponseHandler() {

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
                // The keyword line is hidden, so rows show only the item title.
                helper.setVisible(R.id.tv_title, View.GONE);
                helper.setText(R.id.tv_title_two, item.getTitle());
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Returns the id and title to the caller under result code 2019. The
                        // caller must check that code and these extra keys to read the choice.
                        String id = item.getId();
                        String title = item.getTitle();
                        Intent data = new Intent();
                        data.putExtra("id", id);
                        data.putExtra("title",title);
                        setResult(2019,data);
                        finish();
                    }
                });
            }
        };
    }

    /**
     * Inherited loading hook; it delegates to searchList.
     */
    @Override
    protected void loadData()
    {
        searchList();
    }

    @Override
    protected int getContentViewLayoutId()
    {
        return R.layout.activity_zd_search;
    }
}
