/*
 * Repeats BaseActivity's startup order for fragments, but bound to the view's lifetime.
 * onViewCreated injects views into the inflated layout, registers on EventBus when asked, then
 * runs initView and initData; onDestroyView dismisses the dialog and unregisters. A fragment whose
 * view is rebuilt, for example in a pager, therefore registers again and runs initView and
 * initData again. mContext comes from onAttach and is used for toasts and intents.
 */
package com.work.app.ztea.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.ViewInjectUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every page fragment: inflated content, injected views, EventBus and the host's dialog and toasts.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private ProgressDialog mProgressDialog;

    protected abstract int getContentViewLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData(View view, Bundle savedInstanceState);

    protected boolean isBindEventBus() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set from onAttach, before the view exists, so initView and initData can use it.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(getContentViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjectUtils.inject(this, view);
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    protected void showToast(String msg) {
        // Before onAttach, mContext is null and the toast is skipped.
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showProgressDialog() {
        // With no host activity, or one that is finishing, no dialog is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            // The message is set once, when the dialog is created. Unlike BaseActivity, there is
            // no per-call text and no cancelable choice.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        // Needs mContext, so call it only while the fragment is attached.
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
