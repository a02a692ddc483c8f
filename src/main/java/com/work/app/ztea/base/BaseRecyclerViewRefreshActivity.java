/*
 * Runs a pull-to-refresh list for screens, with the adapter typed to the row type T.
 * initPullRefreshAndLoadMore looks views up in the activity, so it has to run after
 * setContentView, for example from initView. Refresh and load-more both call loadData, which reads
 * mPage. The subclass then reports back through onLoadDataSuccess, or through hideProgressDialog
 * on failure, which ends both spinners.
 */
package com.work.app.ztea.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pacific.adapter.RecyclerAdapter;
import com.work.app.ztea.R;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * A paged list screen. The subclass layout must hold a BGARefreshLayout with id refresh_layout around a
 * RecyclerView with id rv_list, and may hold a TextView tv_empty shown while the list is empty.
 * Pages count from 0: a refresh loads page 0, each non-empty page moves mPage on, and load-more asks for mPage.
 */
public abstract class BaseRecyclerViewRefreshActivity<T> extends BaseActivity implements BGARefreshLayout.Delegate {

    /**
     * Typed as T, so the rows passed to onLoadDataSuccess match what the adapter holds.
     */
    protected RecyclerAdapter<T> mAdapter;
    protected int mPage;
    protected BGARefreshLayout mBGARefreshLayout;
    private TextView mEmptyView;
    private String mEmptyText = "暂无数据";

    protected abstract void initAdapter();

    protected abstract void loadData();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract boolean isLoadingMoreEnabled();

    /** Sets up the list and loads the first page. */
    protected void initPullRefreshAndLoadMore() {
        mBGARefreshLayout = findViewById(R.id.refresh_layout);
        mEmptyView = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        // initAdapter must assign mAdapter before the RecyclerView receives it.
        initAdapter();
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(mAdapter);
        mBGARefreshLayout.setDelegate(this);
        if (isLoadingMoreEnabled()) {
            // Without this the layout never calls onBeginLoadingMore.
            mBGARefreshLayout.setLoadingMoreList(recyclerView);
        }
        // Leads to onBeginRefreshing and so to the first loadData.
        mBGARefreshLayout.beginRefreshing();
    }

    @Override
    public void onBeginRefreshing() {
        // Reset first, so loadData asks for page 0 and the reply replaces the list.
        mPage = 0;
        loadData();
    }

    @Override
    public void onBeginLoadingMore() {
        loadData();
    }

    /** Page 0 replaces the list, later pages are appended; a reply with no data (null) is an empty page. */
    protected void onLoadDataSuccess(List<T> list) {
        if (list == null) {
            // On page 0, a null reply clears the list and shows tv_empty. mPage stays the same.
            list = new ArrayList<>();
        }
        if (mPage == 0) {
            mAdapter.replaceAll(list);
        } else {
            mAdapter.addAll(list);
        }
        if (list.size() > 0) {
            // For example, 10 rows for page 0 move mPage to 1, and the next load-more asks for
            // page 1.
            mPage++;
        }
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        if (mEmptyView != null) {
            mEmptyView.setText(mEmptyText);
            // Uses the adapter's total, so an empty later page keeps tv_empty hidden while earlier
            // rows remain.
            mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void refreshData() {
        mBGARefreshLayout.beginRefreshing();
    }

    protected void setEmptyData(String emptyText) {
        // Takes effect at the next onLoadDataSuccess. There is no null check here, unlike the
        // fragment's init call.
        mEmptyText = emptyText;
    }

    /** Most subclasses only hide the dialog when a request fails, so the refresh state ends here too. */
    @Override
    protected void hideProgressDialog() {
        super.hideProgressDialog();
        if (mBGARefreshLayout != null) {
            // Null until initPullRefreshAndLoadMore has run.
            mBGARefreshLayout.endRefreshing();
            mBGARefreshLayout.endLoadingMore();
        }
    }
}
