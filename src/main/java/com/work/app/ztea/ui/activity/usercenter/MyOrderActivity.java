/*
 * Shows the signed-in user's subscription bookings as a pull-to-refresh, load-more list, split
 * into two lists by the string code in types ("2" for the custom tab, "1" for the proxy tab). Tab
 * changes, the submit button, row deletes and event code 26 all end in
 * mBGARefreshLayout.beginRefreshing(). The loadData override fetches page mPage of the current
 * list through getOrder. Each request sends the user token from UserService, and each response
 * handler hides the progress dialog and parses the JSON body before acting. Row buttons open
 * detail, review or quota screens or delete the row, and the screen is chosen by types at click
 * time.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.BookingListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;

public class MyOrderActivity extends BaseRecyclerViewRefreshActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_proxy_setting)
    RadioGroup mRadioGroup;
    @ViewInject(R.id.rb_proxy_order)
    RadioButton mProxyOrder;
    @ViewInject(R.id.rb_custom_order)
    RadioButton mCustomOrder;
    @ViewInject(R.id.rb_custom_all_order)
    RadioButton mAllOrder;

    @ViewInject(R.id.layout_bottom)
    RelativeLayout layout_bottom;

    /**
     * List selector shared by getOrder, commitList, delGoods and the row click handlers. It starts
     * at "2" so that it matches the custom tab that initData records in lastCheckedId.
     */
    private String types = "2";
    /**
     * Id of the list tab chosen most recently. The summary tab uses it to put the selection back
     * after opening its page.
     */
    private int lastCheckedId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的征订");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The progress dialog shown here is closed by the response handler of the first getOrder
        // call.
        showProgressDialog();
        mRadioGroup.setOnCheckedChangeListener(this);
        // Seeds the restore target with the custom tab, which matches the initial types value of
        // "2".
        lastCheckedId = R.id.rb_custom_order;
        initPullRefreshAndLoadMore();
    }

    @OnClick({R.id.tv_commit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                commitList();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both list tabs set types and start a refresh. That value is also used by the next
        // load, submit or delete.
        switch (checkedId) {
            case R.id.rb_custom_order:
                types = "2";
                mBGARefreshLayout.beginRefreshing();
                break;
            case R.id.rb_proxy_order:
                types = "1";
                mBGARefreshLayout.beginRefreshing();
                break;
            case R.id.rb_custom_all_order:
                // The summary tab only opens a web page; the previous tab stays selected
                String token = UserService.getUserInfo().getToken();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "汇总订单");
                // Only the base address is logged; the token is appended on the next line.
                Log.d("params", "url = https://shop.example/mobile/goods/totalbook/token/");
                bundle.putString("BUNDLE_KEY_URL", "https://shop.example/mobile/goods/totalbook/token/" + token);
                readyGo(WebViewActivity.class, bundle);
                // Checking a different button fires this listener again with the list tab id. For
                // example, after the proxy tab, this call re-enters with rb_proxy_order, keeps
                // types at "1", starts a refresh and stores that id again. The return below stops
                // the summary tab's id from ever being stored.
                mRadioGroup.check(lastCheckedId);
                return;
        }
        // Only the two list tabs reach this line, because the summary case returns first.
        lastCheckedId = checkedId;
    }

    /**
     * Submits every booking of the list selected by types. On success it refreshes, so rows come
     * back with their new submit state; on failure it shows the server's msg.
     */
    private void commitList() {
        Api.commitOrder(UserService.getUserInfo().getToken(), types, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "commitList = " + s);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity.isOk()) {
                    showToast("提交成功");
                    mBGARefreshLayout.beginRefreshing();
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    private void getOrder() {
        // mPage is the page counter kept by the base class, and types chooses which of the two
        // lists the server returns.
        Api.myBooking(UserService.getUserInfo().getToken(), types, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "myBooking = " + s);
                BookingListEntity bookingListEntity = AbGsonUtil.json2Bean(s, BookingListEntity.class);
                if (bookingListEntity.isOk()) {
                    int total = bookingListEntity.total;
                    // The server's total count is shown on the right of the title bar; a failed
                    // response clears it on the error branch.
                    setRightTitle(String.valueOf(total));
                    // data is passed as a raw List so the base class can add it to the Booking
                    // adapter.
                    onLoadDataSuccess((List) bookingListEntity.data);
                } else {
                    setRightTitle("");
                    showToast(bookingListEntity.msg);
                }
            }
        });
    }

    /**
     * Removes one unsubmitted booking through the add-goods endpoint of the current list. It
     * passes "3" and the row id, and every other field is blank, apart from the final "0" on the
     * custom call. The custom endpoint is used when types is "2" and the VIP endpoint for any
     * other value, so the proxy list goes to addVipGoods. Success refreshes the list.
     */
    private void delGoods(String id) {
        String token = UserService.getUserInfo().getToken();
        if (TextUtils.equals(types, "2")) {
            Api.addCustomGoods(token, "3",id, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "0", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("params", "delCustomGoods = " + s);
                    BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                    if (baseEntity.isOk()) {
                        showToast("删除成功");
                        mBGARefreshLayout.beginRefreshing();
                    } else {
                        showToast(baseEntity.msg);
                    }
                }
            });
        } else {
            Api.addVipGoods(token, "3",id, "", "", "", "", "", "", "", "", "", "", "", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("params", "delGoods = " + s);
                    BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                    if (baseEntity.isOk()) {
                        showToast("删除成功");
                        mBGARefreshLayout.beginRefreshing();
                    } else {
                        showToast(baseEntity.msg);
                    }
                }
            });
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only event code 26 reloads the list; other events are left to the superclass.
        if (eventCenter.getEventCode() == 26) {
            mBGARefreshLayout.beginRefreshing();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Every booking uses the single item_my_vip_proxy layout.
        mAdapter = new RecyclerAdapter<BookingListEntity.Booking>(
                APP.getInstance(), new int[]{R.layout.item_my_vip_proxy}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, final BookingListEntity.Booking item) {
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_item_head_proxy));
                helper.setText(R.id.tv_item_title_content, item.getTitle());
                helper.setText(R.id.tv_name, item.getBuyer());
                helper.setText(R.id.tv_number, item.getQuantity());
                helper.setText(R.id.tv_status, item.getShow_state());
                // crdate holds seconds since the epoch as text and is multiplied by 1000 to get
                // milliseconds. For example, "1500000000" becomes 1500000000000 ms. An empty, null
                // or non-numeric value makes Long.parseLong throw.
                helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearHourMinute(new Date(Long.parseLong(item.getCrdate()) * 1000)));
                // A submitted row (is_submit "1") offers 查看 and 分配配额, while any other row offers
                // 编辑 and 删除.
                helper.setText(R.id.tv_edit_item, TextUtils.equals(item.getIs_submit(), "1") ? "查看" : "编辑");
                helper.setText(R.id.tv_delete_item, TextUtils.equals(item.getIs_submit(), "1") ? "分配配额":"删除");
                // The second button shows when the row is unsubmitted (is_submit "0") or its state
                // is "1". So a submitted row with state "1" shows 分配配额, a submitted row with state
                // "0" hides the button, and an unsubmitted row always shows 删除.
                helper.setVisible(R.id.tv_delete_item, TextUtils.equals(item.getIs_submit(), "0")|| TextUtils.equals(item.getState(), "1") ? View.VISIBLE : View.GONE);
                // The review button appears only when check_offlinepays is "1". It opens
                // ExamineActivity with the order number and both offline-payment images.
                helper.setVisible(R.id.tv_sh_item, TextUtils.equals(item.getCheck_offlinepays(), "1") ? View.VISIBLE : View.GONE);
                helper.setVisible(R.id.layout_fp_num, TextUtils.equals(item.getState(), "1") ? View.VISIBLE : View.GONE);
                // The status area is hidden when show_state is null or empty.
                helper.setVisible(R.id.layout_status, !TextUtils.isEmpty(item.getShow_state()) ? View.VISIBLE : View.GONE);
                helper.setText(R.id.tv_fp_num, item.getTotal_quantity());
                // Listeners are set again on every bind because rows are recycled; each one
                // captures the item bound at that moment.
                helper.getView(R.id.tv_sh_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MyOrderActivity.this, ExamineActivity.class)
                                .putExtra("orders_goods_num", item.getOrders_goods_num())
                                .putExtra("img", item.getOfflinepays_img())
                                .putExtra("imgbig", item.getOfflinepays_imgbig()));
                    }
                });
                helper.getView(R.id.tv_edit_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // types is read when the button is clicked, not when the row was bound.
                        // Only the custom detail screen receives nopay=true.
                        if (TextUtils.equals(types, "2")) {
                            startActivity(new Intent(MyOrderActivity.this, CustomProxyDetailActivity.class).putExtra("id", item.getId()).putExtra("submit", item.getIs_submit()).putExtra("nopay", true));
                        } else {
                            startActivity(new Intent(MyOrderActivity.this, VipProxyDetailActivity.class).putExtra("id", item.getId()).putExtra("submit", item.getIs_submit()));
                        }
                    }
                });

                helper.getView(R.id.tv_delete_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitted rows open the detail screen with submit "2" in place of their
                        // own flag. Other rows are deleted at once, with no confirmation step.
                        if (TextUtils.equals(item.getIs_submit(), "1")) {
                            if (TextUtils.equals(types, "2")) {
                                startActivity(new Intent(MyOrderActivity.this, CustomProxyDetailActivity.class).putExtra("id", item.getId()).putExtra("submit", "2"));
                            } else {
                                startActivity(new Intent(MyOrderActivity.this, VipProxyDetailActivity.class).putExtra("id", item.getId()).putExtra("submit", "2"));
                            }
                        } else {
                            delGoods(item.getId());
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        // Each load fetches page mPage of the list selected by types.
        getOrder();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_order;
    }
}
