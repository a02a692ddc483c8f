/*
 * Shows the user's point balance and a paged, pull-to-refresh list of exchange orders, narrowed by
 * a two-button radio filter, with row actions that depend on each order's state. At start it
 * attaches the filter listener, fetches the balance once through getUserInfo, and sets up the list
 * so the base class drives loadData. loadData requests pages of 10 using the current type field
 * and mPage. Changing the filter or confirming receipt restarts the refresh, so the list is
 * requested again. Row buttons either call remindOrder, open LogisticsActivity with the order id,
 * or call orderStatus.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.vondear.rxtool.RxTextTool;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MineHomeEntity;
import com.work.app.ztea.entity.MyRecordEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class CoreRecordActivity extends BaseRecyclerViewRefreshActivity {
    @ViewInject(R.id.rg_core)
    RadioGroup rg_core;
    @ViewInject(R.id.rb_ok)
    RadioButton rb_ok;
    @ViewInject(R.id.rb_wait)
    RadioButton rb_wait;

    @ViewInject(R.id.tv_core)
    TextView tv_core;

    /**
     * Filter value sent to Api.myExchange: rb_ok sets "2" and rb_wait sets "1". The default "2"
     * means the first load uses the rb_ok filter before any radio change.
     */
    private String type = "2";


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_core_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("兑换积分");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The listener is attached before the list is set up. It only updates type and restarts
        // the refresh, and loadData reads type at request time, so the next request uses the new
        // filter.
        initListener();
        // The balance request runs separately from the list loading below, and each has its own
        // callbacks calling hideProgressDialog.
        getUserInfo();
        showProgressDialog();
        initPullRefreshAndLoadMore();
    }

    private void initListener() {
        rg_core.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checkedId leaves type unchanged but still restarts the refresh.
                switch (checkedId) {
                    case R.id.rb_ok:
                        type = "2";
                        break;
                    case R.id.rb_wait:
                        type = "1";
                        break;
                }
                // beginRefreshing starts the pull-to-refresh, so the list is requested again with
                // the updated type.
                mBGARefreshLayout.beginRefreshing();
            }
        });
    }

    private void getUserInfo() {
        // The stored login is used without a null check, so a logged-in user is required here; the
        // same holds in every request method below.
        LoginEntity.Login mInfo = UserService.getUserInfo();
        showProgressDialog();
        Api.getMineInfo(mInfo.getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "UserInfo = " + responseString);
                MineHomeEntity mData = AbGsonUtil.json2Bean(responseString, MineHomeEntity.class);
                // The balance label is only updated when the response is ok and carries data;
                // otherwise it keeps its previous text.
                if (mData.isOk() && mData.data != null) {
                    MineHomeEntity.Mine mine = mData.data;
                    // An empty or null integral clears the label.
                    tv_core.setText(TextUtils.isEmpty(mine.getIntegral()) ? "" : mine.getIntegral());
                }
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected void initAdapter() {
        // Rows are MyRecordEntity.MyRecord items bound into item_core_record_info. The adapter
        // gets the application context, while Glide below uses the activity context.
        mAdapter = new RecyclerAdapter<MyRecordEntity.MyRecord>(APP.getInstance(), new int[]{R.layout.item_core_record_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final MyRecordEntity.MyRecord mData) {
                helper.setText(R.id.tv_goods_name, mData.getTitle());
                // The price line is built by setTextData from pay money, integral and types.
                setTextData((TextView) helper.getView(R.id.tv_goods_price), mData.getPay_money(), mData.getIntegral(), mData.getTypes());
                // Quantity and attribute are joined with no separator, e.g. goods_num 2 and
                // attribute "500g" give "数量：2500g".
                helper.setText(R.id.tv_goods_guige, "数量：" + mData.getGoods_num() + mData.getAttribute());
                helper.setText(R.id.tv_goods_num, "x" + mData.getGoods_num());
                String state = mData.getState();
                // Both buttons are reset to visible first because row views are recycled. Without
                // this, a button hidden for a state "1" or "3" row would stay hidden when the view
                // is reused for a state "2" row.
                helper.setVisible(R.id.tv_button_1, View.VISIBLE);
                helper.setVisible(R.id.tv_button_2, View.VISIBLE);
                // the order state decides which action buttons are shown
                switch (state) {
                    // State "1" offers only the reminder. Button 2 gets its text but is then
                    // hidden.
                    case "1":
                        helper.setText(R.id.tv_button_1, "提醒发货");
                        helper.setText(R.id.tv_button_2, "申请退积分");
                        helper.setVisible(R.id.tv_button_2, View.GONE);
                        break;
                    case "2":
                        helper.setText(R.id.tv_button_1, "查看物流");
                        helper.setText(R.id.tv_button_2, "确认收货");
                        break;
                    // State "3" hides both buttons, leaving the row with no actions.
                    case "3":
                        helper.setVisible(R.id.tv_button_1, View.GONE);
                        helper.setVisible(R.id.tv_button_2, View.GONE);
                        break;
                }
                Glide.with((Context) mContext).load(mData.getImage()).into((ImageView) helper.getView(R.id.iv_goods_img));

                // The click handler reads the state again at click time. It only acts for "1"
                // (remindOrder) and "2" (opens LogisticsActivity); other states do nothing.
                helper.getView(R.id.tv_button_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (mData.getState()) {
                            case "1":
                                remindOrder(mData.getId());
                                break;
                            case "2":
                                // Only the "id" extra is passed, so LogisticsActivity receives no
                                // stocklog_id.
                                startActivity(new Intent(CoreRecordActivity.this, LogisticsActivity.class).putExtra("id", mData.getId()));
                                break;
                        }

                    }
                });
                helper.getView(R.id.tv_button_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only state "2" acts, confirming receipt through orderStatus with type
                        // "2".
                        switch (mData.getState()) {
                            case "2":
                                orderStatus(mData.getId(), "2");
                                break;
                        }

                    }
                });

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
    }

    /**
     * Builds the bold, centered price text from an orange money part and, only when types is "4",
     * a red points part. Money is shown only when it is non-empty and not numerically zero.
     * Example: money "12.5", integral "100", types "4" give "¥ 12.5元+100积分"; money "0" with types
     * "4" gives "100积分"; money "" with types "1" gives empty text.
     */
    private void setTextData(TextView tv_price, String setPayMoney, String setIntegral, String types) {
        String twoText = "";
        RxTextTool.Builder one = RxTextTool.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER);
        one.append((TextUtils.isEmpty(setPayMoney) || Double.parseDouble(setPayMoney) == 0.0 ? "" : "¥ " + setPayMoney + "元"))
                .setForegroundColor(getResources().getColor(R.color.orange));

        if (TextUtils.equals(types, "4")) {
            // The "+" joins the two parts only when a money part was printed. Otherwise the empty
            // twoText keeps the points from starting with a plus sign.
            one.append((TextUtils.isEmpty(setPayMoney) || Double.parseDouble(setPayMoney) == 0.0 ? twoText : "+") + setIntegral + "积分")
                    .setForegroundColor(getResources().getColor(R.color.red));

        }
        // Writing into tv_price replaces whatever text the recycled view showed before.
        one.into(tv_price);
    }

    /**
     * 提醒发货
     */
    private void remindOrder(String order_id) {
        // Sends a reminder for one order id. Both outcomes are reported only by toast, and the
        // list is not reloaded.
        LoginEntity.Login mInfo = UserService.getUserInfo();
        showProgressDialog();
        Api.remindOrder(mInfo.getToken(), order_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                BaseEntity mData = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (mData.isOk()) {
                    showToast("提醒发货成功");
                } else {
                    // A non-ok response shows the server's msg.
                    showToast( mData.msg);
                }
            }
        });
    }

    /**
     * 确认收货
     */
    private void orderStatus(String order_id, String type) {
        // Here type is the parameter, which shadows the field. The caller passes "2", and the list
        // filter field stays unchanged.
        LoginEntity.Login mInfo = UserService.getUserInfo();
        showProgressDialog();
        Api.orderStatus(mInfo.getToken(), order_id, type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                BaseEntity mData = AbGsonUtil.json2Bean(responseString,BaseEntity.class);
                if (mData.isOk()) {
                    showToast("已确认收货");
                    // After success the list is refreshed so the row's state and buttons match the
                    // server.
                    mBGARefreshLayout.beginRefreshing();
                } else {
                    showToast(mData.msg);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        LoginEntity.Login loginData = UserService.getUserInfo();
        // Requests page mPage, which the base class keeps, with a fixed page size of "10" and the
        // current filter type.
        Api.myExchange(loginData.getToken(), type, String.valueOf(mPage), "10", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "myCore = " + responseString);
                MyRecordEntity mData = AbGsonUtil.json2Bean(responseString, MyRecordEntity.class);
                // A null or non-ok response only hides the dialog. onLoadDataSuccess is not
                // called, so no rows are added for that request.
                if (mData != null && mData.isOk()) {
                    onLoadDataSuccess((List) mData.data);
                }
            }
        });
    }
}
