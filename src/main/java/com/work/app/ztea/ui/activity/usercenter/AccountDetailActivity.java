/*
 * Shows the signed-in user's account entries as a paged, pull-to-refresh list and offers shortcuts
 * to related detail screens. initAdapter builds the row binder, and loadData fetches one page per
 * call using the token and mPage, then passes the parsed entries to onLoadDataSuccess. The "更多"
 * title button opens a drop-down popup of four shortcuts, and the iv_check_pz view opens
 * MyPingzActivity. Load-more is switched on, so mPage selects which page each request asks for.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.AccountListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.mine.mingxi.CashPriceActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.MyPingzActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.RechargeTotalActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.SalePriceActivity;
import com.work.app.ztea.ui.activity.mine.mingxi.SaleTotalActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

public class AccountDetailActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("账户明细");
        // The right title action only opens the menu; each press inflates and shows a new popup
        // anchored below the pressed view.
        setRightTitle("更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * Builds the shortcut menu from pop_window: item 1 opens SaleTotalActivity, item 2
     * SalePriceActivity, item 3 RechargeTotalActivity and item 4 CashPriceActivity.
     */
    private void showPopupWindow(View v) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_window, null);
        LinearLayout layout_item_1 = (LinearLayout) popView.findViewById(R.id.layout_item_1);
        LinearLayout layout_item_2 = (LinearLayout) popView.findViewById(R.id.layout_item_2);
        LinearLayout layout_item_3 = (LinearLayout) popView.findViewById(R.id.layout_item_3);
        LinearLayout layout_item_4 = (LinearLayout) popView.findViewById(R.id.layout_item_4);
        layout_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(SaleTotalActivity.class);
            }
        });

        layout_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(SalePriceActivity.class);
            }
        });
        layout_item_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(RechargeTotalActivity.class);
            }
        });
        layout_item_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(CashPriceActivity.class);
            }
        });

        // The final true makes the window focusable, so it takes input focus while shown; its size
        // wraps the inflated layout.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // The interceptor only logs and returns false, so touches are never consumed here and
        // still reach the popup's items.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup", "onTouch : ");
                return false;
            }
        });
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it on platform versions that require one.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        popupWindow.showAsDropDown(v);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
    }

    @OnClick({R.id.iv_check_pz})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_pz:
                startAct(MyPingzActivity.class);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_account_detail;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<AccountListEntity.Account>(APP.getInstance(), R.layout.item_account_detail_info) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final AccountListEntity.Account item) {

                helper.setText(R.id.tv_title, TextUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
                // Types "1" and "4" get a minus sign and every other type a plus, so type "4" with
                // gold 20 shows "-20" and type "2" shows "+20"; the same test picks the colour
                // below.
                helper.setText(R.id.tv_price, (TextUtils.equals(item.getType(), "1") || TextUtils.equals(item.getType(), "4") ? "-" : "+") + item.getGold());
                // crdate is treated as seconds and multiplied by 1000 into the milliseconds Date
                // expects, e.g. "1600000000" becomes 1600000000000 ms.
                helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
                Resources resources = getResources();
                // Minus rows use color_address_black and plus rows orange, keyed on the same type
                // test as the sign.
                helper.setTextColor(R.id.tv_price, (TextUtils.equals(item.getType(), "1") || TextUtils.equals(item.getType(), "4")) ?
                        resources.getColor(R.color.color_address_black) : resources.getColor(R.color.orange));
            }
        };
    }

    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        // The request is asynchronous; the progress dialog shown above is hidden in both
        // callbacks.
        Api.accountDetail(token, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // On failure an empty page is still reported, so the list receives a result for
                // this request before Utils.gotoAction handles the throwable.
                onLoadDataSuccess(new ArrayList<AccountListEntity.Account>());
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "accountDetail = " + responseString);
                AccountListEntity accountListEntity = AbGsonUtil.json2Bean(responseString, AccountListEntity.class);
                // When the response is not ok, nothing is reported and no message is shown; the
                // progress dialog is already hidden.
                if (accountListEntity.isOk()) {
                    onLoadDataSuccess(accountListEntity.data);
                }
            }
        });
    }

    /**
     * Returning true enables loading further pages after the first.
     */
    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }
}
