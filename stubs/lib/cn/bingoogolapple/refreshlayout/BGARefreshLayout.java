// Stand-in for cn.bingoogolapple.refreshlayout.BGARefreshLayout (BGA refresh layout library), the type of the list
// bases' mBGARefreshLayout: pull-to-refresh over Android's SwipeRefreshLayout, plus load-more when the list
// reaches its end.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BGARefreshLayout extends SwipeRefreshLayout {

    /** What the list bases do on a refresh (first page) and on load-more (next page). */
    public interface Delegate {
        void onBeginRefreshing();

        void onBeginLoadingMore();
    }

    private Delegate mDelegate;
    private boolean mLoadingMore;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                beginRefreshing();
            }
        });
    }

    /** Load-more fires when the user scrolls the list to its end. */
    public void setLoadingMoreList(RecyclerView list) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoadingMore && !isRefreshing()) {
                    mLoadingMore = true;
                    mDelegate.onBeginLoadingMore();
                }
            }
        });
    }

    /** Reloads from the first page, even while an earlier refresh never ended. */
    public void beginRefreshing() {
        mLoadingMore = false;
        setRefreshing(true);
        mDelegate.onBeginRefreshing();
    }

    public void endRefreshing() {
        setRefreshing(false);
    }

    public void endLoadingMore() {
        mLoadingMore = false;
    }
}
