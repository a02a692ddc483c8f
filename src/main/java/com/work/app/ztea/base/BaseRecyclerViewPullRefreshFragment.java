/*
 * Runs a pull-to-refresh list on top of BaseFragment. The init call finds the views, takes the
 * adapter and layout manager from the subclass, registers itself as the BGARefreshLayout delegate
 * and starts a refresh. Refresh and load-more both call loadData, which reads mPage. The subclass
 * then calls onLoadDataSuccess with the rows, or hideProgressDialog on failure, so that both
 * spinners stop.
 */
package com.work.app.ztea.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pacific.adapter.RecyclerAdapter;
import com.work.app.ztea.R;

import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * A paged list page. The subclass layout must hold a BGARefreshLayout with id refresh_layout around a
 * RecyclerView with id rv_list, and may hold a TextView tv_empty shown while the list is empty.
 * Pages count from 0: a refresh loads page 0, each non-empty page moves mPage on, and load-more asks for mPage.
 */
public abstract class BaseRecyclerViewPullRefreshFragment extends BaseFragment implements BGARefreshLayout.Delegate {

    /**
     * Raw type. initAdapter must assign it before the RecyclerView receives it.
     */
    protected RecyclerAdapter mAdapter;
    /**
     * Index of the next page to request; the subclass's loadData reads it.
     */
    protected int mPage;
    protected BGARefreshLayout mBGARefreshLayout;
    private TextView mEmptyView;
    /**
     * Written into tv_empty on every successful load. The two-argument init call replaces it.
     */
    private String mEmptyText = "暂无数据";

    protected abstract void initAdapter();

    protected abstract void loadData();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract boolean isLoadingMoreEnabled();

    /** Sets up the list in the page's root view and loads the first page. */
    protected void initPullRefreshAndLoadMore(View root) {
        mBGARefreshLayout = root.findViewById(R.id.refresh_layout);
        mEmptyView = root.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = root.findViewById(R.id.rv_list);
        // If initAdapter leaves mAdapter null, setAdapter gets null and onLoadDataSuccess fails.
        initAdapter();
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(mAdapter);
        mBGARefreshLayout.setDelegate(this);
        if (isLoadingMoreEnabled()) {
            // Without this the layout never calls onBeginLoadingMore.
            mBGARefreshLayout.setLoadingMoreList(recyclerView);
        }
        // Leads to onBeginRefreshing, so the first loadData runs from here.
        mBGARefreshLayout.beginRefreshing();
    }

    /** The same, with the empty-state text (null keeps the default). */
    protected void initPullRefreshAndLoadMore(View root, String emptyText) {
        if (emptyText != null) {
            mEmptyText = emptyText;
        }
        initPullRefreshAndLoadMore(root);
    }

    @Override
    public void onBeginRefreshing() {
        // Reset before loadData, so the subclass asks for page 0 and the reply replaces the list.
        mPage = 0;
        loadData();
    }

    @Override
    public void onBeginLoadingMore() {
        // mPage is left as it is. For example, after pages 0 and 1 have loaded, mPage is 2 and
        // this asks for page 2.
        loadData();
    }

    /** Page 0 replaces the list, later pages are appended. */
    @SuppressWarnings("unchecked")
    protected void onLoadDataSuccess(List list) {
        // list must not be null, because its size is read below.
        if (mPage == 0) {
            mAdapter.replaceAll(list);
        } else {
            mAdapter.addAll(list);
        }
        if (list.size() > 0) {
            // An empty page leaves mPage unchanged, so the next load-more asks for the same page
            // again.
            mPage++;
        }
        // Both are ended because either gesture may have started this load.
        mBGARefreshLayout.endRefreshing();
        mBGARefreshLayout.endLoadingMore();
        if (mEmptyView != null) {
            mEmptyView.setText(mEmptyText);
            // Uses the adapter's total, not this page's size. An empty third page keeps tv_empty
            // hidden while earlier rows remain.
            mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void refreshData() {
        mBGARefreshLayout.beginRefreshing();
    }

    /** Most subclasses only hide the dialog when a request fails, so the refresh state ends here too. */
    @Override
    protected void hideProgressDialog() {
        super.hideProgressDialog();
        // Null before the init call, for example when onDestroyView hides the dialog early.
        if (mBGARefreshLayout != null) {
            mBGARefreshLayout.endRefreshing();
            mBGARefreshLayout.endLoadingMore();
        }
    }
}
