/*
 * Pairs LinearLayoutManager with a LinearSnapHelper. attach installs both on a list, together with
 * a scroll listener that reports the snapped item. The selection is recomputed when scrolling
 * stops, and also during scrolling when callbackInFling is set; a report fires only when the
 * snapped position differs from the last one. After every layout and every horizontal scroll step,
 * each child goes to the transformer, so a newly set transformer takes effect on the next layout
 * or scroll.
 */
package com.work.app.ztea.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 画廊: a horizontal list whose item nearest the centre snaps there and is reported as selected; each item is
 * handed to the transformer with its distance from the centre, in item widths.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCallbackInFling;
    /**
     * -1 matches no adapter position, so the first snapped item is always reported.
     */
    private int mSelectedPosition = -1;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Sets itself on the list, with the item at selectedPosition shown first. */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        // Kept only so it can be handed to the listener in onItemSelected.
        mRecyclerView = recyclerView;
        // The layout manager is set before the snap helper attaches, so the helper works against
        // this manager.
        recyclerView.setLayoutManager(this);
        mSnapHelper.attachToRecyclerView(recyclerView);
        // scrollToPosition only positions the list; selection reports come from the scroll
        // listener below.
        scrollToPosition(selectedPosition);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    select();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While flinging the selection follows the centre only when asked to.
                if (mCallbackInFling) {
                    select();
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer transformer) {
        mItemTransformer = transformer;
    }

    public void setCallbackInFling(boolean callbackInFling) {
        mCallbackInFling = callbackInFling;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs after super so that the children are placed and their bounds are final.
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Re-applied on every step so the transforms follow the items as they move.
        transformItems();
        return scrolled;
    }

    private void select() {
        // The child whose centre is nearest the list's centre, or null when there are no children.
        View item = mSnapHelper.findSnapView(this);
        // Nothing is reported when no item snaps or the centred item is unchanged, so a fling with
        // callbacks on fires once per newly centred item.
        if (item == null || getPosition(item) == mSelectedPosition) {
            return;
        }
        mSelectedPosition = getPosition(item);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, item, mSelectedPosition);
        }
    }

    private void transformItems() {
        if (mItemTransformer == null) {
            return;
        }
        // Distance is measured along x only; the fraction is negative to the left of centre and
        // positive to the right.
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float itemCenter = (getDecoratedLeft(item) + getDecoratedRight(item)) / 2f;
            // For example, a list width of 1080 gives a centre of 540, and a 360-wide item
            // spanning 720 to 1080 has centre 900 and fraction (900-540)/360 = 1.0; Math.max
            // avoids dividing by zero for an item of width 0.
            mItemTransformer.transformItem(this, item, (itemCenter - center) / Math.max(1, item.getWidth()));
        }
    }
}
