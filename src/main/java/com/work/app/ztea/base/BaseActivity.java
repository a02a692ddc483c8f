/*
 * Gives every screen one startup order in onCreate: set the layout, inject views, register on
 * EventBus if asked, then call initView and initData. Bus events arrive on the main thread and
 * reach onEventComing only when non-null. onDestroy dismisses the shared progress dialog and
 * unregisters. The title-bar helpers look up tv_title, im_back and tv_right by id and do nothing
 * when the layout lacks them. The navigation helpers wrap startActivity and add optional extras.
 */
package com.work.app.ztea.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.annotation.ViewInjectUtils;
import com.work.app.ztea.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every screen: content view, injected views, EventBus, the title bar of layout_title and a progress dialog.
 * EasyPermissions' answers arrive in onPermissionsGranted / onPermissionsDenied, which screens override.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Always this activity. It is set first in onCreate so that initView and initData can already
     * use it.
     */
    protected Context mContext;
    /**
     * Created on the first show and then reused. Each show overwrites its message and its
     * cancelable flag.
     */
    private ProgressDialog mProgressDialog;

    protected abstract int getContentViewLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * A subclass returns true to receive EventCenter events. The value is read only once, in
     * onCreate.
     */
    protected boolean isBindEventBus() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout has to be in place before injection, because injection searches the decor
        // view.
        setContentView(getContentViewLayoutId());
        // Runs before initView, so injected fields are already assigned when initView uses them.
        ViewInjectUtils.inject(this, getWindow().getDecorView());
        // Registering before initView and initData means events posted while they run are not
        // missed.
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its window.
        hideProgressDialog();
        // The isRegistered check covers screens that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Public and annotated so that EventBus can find it. MAIN mode lets onEventComing touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    protected void setTopTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setVisibleLeft(boolean visible) {
        View back = findViewById(R.id.im_back);
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Finishing the screen is all the back button does. The listener is set even when the
            // button is hidden.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setRightTitle(String text) {
        setRightTitle(text, null);
    }

    /**
     * A null listener leaves any earlier click listener on tv_right in place.
     */
    protected void setRightTitle(String text, View.OnClickListener listener) {
        TextView tvRight = findViewById(R.id.tv_right);
        if (tvRight != null) {
            tvRight.setText(text);
            tvRight.setVisibility(View.VISIBLE);
            if (listener != null) {
                tvRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * Dims the whole window, for example 0.5f while a popup is open and 1f to restore it.
     */
    protected void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog() {
        // The back key can cancel this dialog.
        showProgressDialog("加载中...", true);
    }

    protected void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    protected void showNonCancelableProgressDialog() {
        showProgressDialog("加载中...", false);
    }

    private void showProgressDialog(String msg, boolean cancelable) {
        // Skipped while finishing, so no dialog is attached to a window that is going away.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The next screen starts before this one finishes, which takes this screen off the back stack.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void startAct(Class<?> clazz) {
        readyGo(clazz);
    }

    /**
     * The extra keys ("id" here and "title" below) must match the keys the target screen reads.
     */
    protected void startAct(Class<?> clazz, String id) {
        startActivity(new Intent(this, clazz).putExtra("id", id));
    }

    protected void startAct(Class<?> clazz, String id, String title) {
        startActivity(new Intent(this, clazz).putExtra("id", id).putExtra("title", title));
    }

    /**
     * Puts all five strings under fixed keys; null values are stored as they are.
     */
    protected void startAct(Class<?> clazz, String id, String userId, String title, String name, String data) {
        startActivity(new Intent(this, clazz).putExtra("id", id).putExtra("userId", userId)
                .putExtra("title", title).putExtra("name", name).putExtra("data", data));
    }
}
