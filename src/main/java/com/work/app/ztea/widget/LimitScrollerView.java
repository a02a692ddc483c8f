/*
 * Shows one adapter row at a time and replaces it with the next every 3 seconds, wrapping round
 * after the last. A single Runnable drives the rotation, and startScroll and cancel remove it
 * first, so at most one chain of posts is pending. The adapter must be set before startScroll.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页抢购滚动条：显示适配器的一行，每 3 秒换下一行；点一行把它的 tag 交给监听。
 */
public class LimitScrollerView extends LinearLayout {

    private LimitScrollAdapter adapter;
    private OnItemClickListener listener;
    private int index;
    /**
     * Reposts itself after each step, so the rotation runs until cancel removes it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(index + 1);
            postDelayed(this, 3000);
        }
    };

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataAdapter(LimitScrollAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Starts over from the first row; without rows nothing shows. */
    public void startScroll() {
        // Removing any pending step first means a second call restarts the rotation instead of
        // doubling its speed.
        cancel();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        show(0);
        postDelayed(next, 3000);
    }

    public void cancel() {
        removeCallbacks(next);
    }

    private void show(int position) {
        // The modulo keeps the index in range, also after the adapter has shrunk: with 3 rows,
        // position 3 shows row 0.
        index = position % adapter.getCount();
        final View view = adapter.getView(index);
        // The listener is read at click time, so one set later still applies. It receives the row
        // view's tag, which the adapter has to set.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(view.getTag());
            }
        });
        removeAllViews();
        addView(view);
    }

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(Object obj);
    }
}
