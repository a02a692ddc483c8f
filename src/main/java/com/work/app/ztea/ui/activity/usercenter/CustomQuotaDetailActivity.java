/*
 * Shows the bookings a dealer has handed out for one goods entry and lets the dealer add, edit,
 * delete, approve or reject them, or share a booking link to WeChat. initData reads the booking
 * id, the goods name and image, and an optional JSON list of preset prices from the Intent.
 * loadData then fetches the rows and the summary header through Api.querybooking. Adding a booking
 * first opens CheckLevelActivity, which fills the shared CustomUtils.stringIds list;
 * onActivityResult then opens the add dialog. Each mutating request calls refreshData when it
 * succeeds, and unit_price from the header is the threshold below which add and edit ask for a
 * second confirmation.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.BaseBeanEntity;
import com.work.app.ztea.entity.BookingGoodsEntity;
import com.work.app.ztea.entity.BookingGoodsEntity.BookingGoods.GoodsBean.MultipriceBean;
import com.work.app.ztea.entity.QuerybookingEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.SoftHideKeyBoardUtil;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 经销商——客户的订货详情
 */
public class CustomQuotaDetailActivity extends BaseRecyclerViewRefreshActivity implements OnItemClickListener {
    /**
     * Codes for the integer parsed from each row's status string. 4 means waiting for payment and
     * 5 means paid, so the numeric order differs from the declaration order.
     */
    public static final int BookDetailStatusInit = 0;
    public static final int BookDetailStatusWating = 1;
    public static final int BookDetailStatusFeedback = 2;
    public static final int BookDetailStatusSure = 3;
    public static final int BookDetailStatusPay = 5;
    public static final int BookDetailStatusWatingPay = 4;

    /**
     * Header views injected by id, which updateHeader fills from the statistics block of the query
     * response.
     */
    @ViewInject(R.id.tv_addBtn)
    View tv_addBtn;
    @ViewInject(R.id.assigned_count)
    TextView assigned_count;
    @ViewInject(R.id.confirmed_count)
    TextView confirmed_count;
    @ViewInject(R.id.paid_amount)
    TextView paid_amount;
    @ViewInject(R.id.unassign_count)
    TextView unassign_count;
    @ViewInject(R.id.payable_amount)
    TextView payable_amount;
    /**
     * Feedback (pass or reject) dialog. It is built on first use and reused. onItemClick
     * identifies its clicks by comparing the source object with this field.
     */
    private AlertView mAlertView;
    /**
     * Add dialog and edit dialog. Each is built lazily on first use and then reused, so their
     * input fields must be reset or prefilled every time one is shown.
     */
    private AlertView mAddAlertView;
    private AlertView mEditAlertView;
    /**
     * Booking id taken from the Intent. It is sent with querybooking and addbooking and passed to
     * CheckLevelActivity as orderId.
     */
    private String id;
    private String goodsName;
    private String goodsImage;
    /**
     * Preset price options decoded from the "goodsPrice" extra. The field stays null when that
     * extra is missing or empty, and both price dropdowns are then empty.
     */
    private List<BookingGoodsEntity.BookingGoods.GoodsBean.MultipriceBean> multiprice;
    /**
     * Views inside the dialogs. They are null until the owning dialog has been built once by
     * feedBackItem, addOrderItem or editOrderItem.
     */
    EditText et_reson;
    RadioGroup feed_radioGroup;
    EditText et_count_add;
    AutoCompleteTextView et_price_add;
    EditText et_count_edit;
    AutoCompleteTextView et_price_edit;
    private InputMethodManager imm;
    /**
     * Cost threshold parsed from the statistics header. It stays 0 until a non-empty list has been
     * loaded, and while it is 0 only a negative price can trigger the below-cost prompt.
     */
    double unit_price;

    @Override
    protected boolean isLoadingMoreEnabled() {
        // The whole list arrives in one querybooking call, so only pull-to-refresh is enabled.
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SoftHideKeyBoardUtil.assistActivity(this);
        setVisibleLeft(true);
        setTopTitle("征订详情");
        // Used by every focus listener and by closeKeyboard, so it must be set before any dialog
        // is built.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_custom_quota_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        goodsName = getIntent().getStringExtra("goodsName");
        goodsImage = getIntent().getStringExtra("goodsImage");
        String multipricestr = getIntent().getStringExtra("goodsPrice");
        // Gson expects a JSON array of MultipriceBean objects here. An empty or absent extra skips
        // parsing and leaves multiprice null.
        if (!TextUtils.isEmpty(multipricestr)) {
            multiprice = new Gson().fromJson(multipricestr, new TypeToken<List<MultipriceBean>>() {
            }.getType());
        }
        initPullRefreshAndLoadMore();
        // The add button opens the partner picker first; the add dialog itself only appears after
        // a successful picker result.
        tv_addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemClick();
            }
        });
    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Binds one row per booking. Visibility of the delete and feedback buttons and of the
        // requested, reason and confirmed sections depends on the parsed status.
        mAdapter = new RecyclerAdapter<QuerybookingEntity.DataBean.BookingListBean>(APP.getInstance(), new int[]{R.layout.item_custom_quota_detail}) {
            @Override
            protected void convert(final RecyclerAdapterHelper helper, final QuerybookingEntity.DataBean.BookingListBean item) {
                helper.setText(R.id.tv_userName, item.getUser_name());
                helper.setText(R.id.tv_userPhone, item.getUser_phone());
                helper.setText(R.id.tv_quantity, item.getQuantity() + "");
                helper.setText(R.id.tv_price, item.getPrice() + "");
                // Level "1", "2" and "3" map to three member-tier labels; any other level,
                // including null, shows an empty string.
                helper.setText(R.id.tv_userLevel, "1".equals(item.getLevel()) ? "尊享会员" : "2".equals(item.getLevel()) ? "尊金会员" : "3".equals(item.getLevel()) ? "尊钻会员" : "");
                String statusStr = "";
                // A non-numeric status throws NumberFormatException here. A number outside 0 to 5
                // matches no case, so statusStr stays empty and the switch changes no visibility.
                final int status = Integer.parseInt(item.getStatus());
                switch (status) {
                    // Freshly assigned rows can only be deleted; there is no request to answer
                    // yet.
                    case BookDetailStatusInit:
                        statusStr = "已分配";
                        helper.setVisible(R.id.tv_deleteBtn, View.VISIBLE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.GONE);
                        helper.setVisible(R.id.v_expect, View.GONE);
                        helper.setVisible(R.id.v_feedback, View.GONE);
                        break;
                    // Waiting rows show the count the subordinate asked for (resize_count) and
                    // offer both delete and the feedback button that leads to pass or reject.
                    case BookDetailStatusWating:
                        statusStr = "待确认";
                        helper.setText(R.id.tv_expectNum, item.getResize_count() + "");
                        helper.setVisible(R.id.tv_deleteBtn, View.VISIBLE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.VISIBLE);
                        helper.setVisible(R.id.v_expect, View.VISIBLE);
                        helper.setVisible(R.id.v_feedback, View.GONE);
                        break;
                    // Rejected rows keep the requested count and also show the stored rejection
                    // reason. Only delete remains available.
                    case BookDetailStatusFeedback:
                        statusStr = "驳回申请";
                        helper.setText(R.id.tv_expectNum, item.getResize_count() + "");
                        helper.setText(R.id.tv_feedback, item.getReason() + "");
                        helper.setVisible(R.id.tv_deleteBtn, View.VISIBLE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.GONE);
                        helper.setVisible(R.id.v_expect, View.VISIBLE);
                        helper.setVisible(R.id.v_feedback, View.VISIBLE);
                        break;
                    // Statuses 4, 3 and 5 hide every action button and both the requested and
                    // reason sections.
                    case BookDetailStatusWatingPay:
                        statusStr = "待支付";
                        helper.setVisible(R.id.tv_deleteBtn, View.GONE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.GONE);
                        helper.setVisible(R.id.v_expect, View.GONE);
                        helper.setVisible(R.id.v_feedback, View.GONE);
                        break;
                    case BookDetailStatusSure:
                        statusStr = "未支付";
                        helper.setVisible(R.id.tv_deleteBtn, View.GONE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.GONE);
                        helper.setVisible(R.id.v_expect, View.GONE);
                        helper.setVisible(R.id.v_feedback, View.GONE);
                        break;
                    case BookDetailStatusPay:
                        statusStr = "已付款";
                        helper.setVisible(R.id.tv_deleteBtn, View.GONE);
                        helper.setVisible(R.id.tv_feedbackBtn, View.GONE);
                        helper.setVisible(R.id.v_expect, View.GONE);
                        helper.setVisible(R.id.v_feedback, View.GONE);
                        break;
                }
                helper.setText(R.id.tv_status, statusStr);
                // The confirmed quantity is shown only once a booking has reached status 3, 4 or
                // 5.
                if (status == BookDetailStatusSure || status == BookDetailStatusWatingPay || status == BookDetailStatusPay) {
                    helper.setVisible(R.id.v_confirm, View.VISIBLE);
                    helper.setText(R.id.tv_confirmNum, item.getConfirmed_count() + "");
                } else {
                    helper.setVisible(R.id.v_confirm, View.GONE);
                }

                // Listeners are attached again on every bind so that each one captures the row's
                // current item; a recycled view replaces its older listener.
                helper.getView(R.id.tv_shareBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareItem(item);
                    }
                });
                helper.getView(R.id.tv_feedbackBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        feedBackItem(item);
                    }
                });

                helper.getView(R.id.tv_deleteBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteItem(item);
                    }
                });
                // Tapping a row opens the edit dialog for statuses 0, 1 and 2 and for any unknown
                // code. Statuses 3, 4 and 5 ignore the tap.
                helper.getView(R.id.view_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (status == BookDetailStatusWatingPay || status == BookDetailStatusPay || status == BookDetailStatusSure) {
                        } else {
                            editOrderItem(item);
                        }
                    }
                });
            }
        };

    }

    @Override
    protected void loadData() {
        // Loads with the logged-in user's token and the booking id. The response supplies both the
        // row list and the statistics used by the header.
        Api.querybooking(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                QuerybookingEntity entity = AbGsonUtil.json2Bean(responseString, QuerybookingEntity.class);
                // Only code 1 counts as success. A null entity or any other code leaves the list,
                // the header and the placeholder as they were.
                if (entity != null && entity.getCode() == 1) {
                    // A non-empty list shows the header and the rows. An empty or missing list
                    // hides the header, shows the no-data view and hands the adapter an empty list
                    // so old rows are cleared.
                    if (entity.getData() != null && entity.getData().getBooking_list() != null && entity.getData().getBooking_list().size() != 0) {
                        findViewById(R.id.v_quota_info).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_no_data).setVisibility(View.GONE);
                        onLoadDataSuccess(entity.getData().getBooking_list());
                        // updateHeader dereferences the statistics object, so the response must
                        // include booking_statistic whenever it has rows. The empty branch never
                        // calls it, so unit_price keeps its previous value there.
                        updateHeader(entity.getData().getBooking_statistic());
                    } else {
                        findViewById(R.id.v_quota_info).setVisibility(View.GONE);
                        findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
                        onLoadDataSuccess(new ArrayList<QuerybookingEntity.DataBean.BookingListBean>());
                    }
                }
            }
        });
    }

    /**
     * A null or empty statistic is shown as "0". For example, assigned_count "12" becomes the
     * assigned label followed by "(12)".
     */
    private void updateHeader(QuerybookingEntity.DataBean.BookingStatisticBean bookingStatistic) {
        String assigned_count = !TextUtils.isEmpty(bookingStatistic.getAssigned_count()) ? bookingStatistic.getAssigned_count() : "0";
        String confirmed_count = !TextUtils.isEmpty(bookingStatistic.getConfirmed_count()) ? bookingStatistic.getConfirmed_count() : "0";
        String paid_amount = !TextUtils.isEmpty(bookingStatistic.getPaid_amount()) ? bookingStatistic.getPaid_amount() : "0";
        String unassign_count = !TextUtils.isEmpty(bookingStatistic.getUnassign_count()) ? bookingStatistic.getUnassign_count() : "0";
        String payable_amount = !TextUtils.isEmpty(bookingStatistic.getPayable_amount()) ? bookingStatistic.getPayable_amount() : "0";
        String unit_price = bookingStatistic.getUnit_price();
        // For example, "12.5" gives 12.5 and an empty value gives 0. A value that cannot be parsed
        // is swallowed by the catch, and unit_price keeps whatever it held before.
        try {
            this.unit_price = Double.parseDouble(!TextUtils.isEmpty(unit_price) ? unit_price : "0");
        } catch (Exception e) {
        }
        // The locals shadow the view fields of the same names, so the views must be reached
        // through this.
        this.assigned_count.setText(String.format("已分配数量(%s)", assigned_count));
        this.confirmed_count.setText(String.format("已确认数量(%s)", confirmed_count));
        this.paid_amount.setText(String.format("已支付金额(%s)", paid_amount));
        this.unassign_count.setText(String.format("未分配数量(%s)", unassign_count));
        this.payable_amount.setText(String.format("应支付金额(%s)", payable_amount));
    }

    /**
     * Shares a link for one booking. The link carries the booking's id and the current user's
     * number as invite_code.
     */
    protected void shareItem(final QuerybookingEntity.DataBean.BookingListBean item) {
        String title = String.format("征订商品:%s", goodsName);
        // The query string holds the fixed m, c and a routing parameters, followed by the booking
        // id and the invite code.
        String url = String.format("%s?m=mobile&c=goods&a=userbook&id=%s&invite_code=%s",
                "https://shop.example//index.php", item.getId(), UserService.getUserInfo().getNumber());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(TextUtils.isEmpty(title) ? "标题信息" : title); // 分享标题
        oks.setText(TextUtils.isEmpty("付款通知") ? "请输入要分享的内容" : "付款通知");
        oks.setImageUrl("https://shop.example//Uploads/Common/zclogo.png");
        oks.setUrl(url);
        // The callbacks only show a toast or write a log line. Sharing never changes the list.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showMessage("分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showMessage("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("params", "取消分享");
            }
        });
        // Sends the share straight to the WeChat friends platform of the share library.
        oks.setPlatform(Wechat.NAME);
        oks.show(this);
    }


    /**
     * Position 0 is the single "确定" entry, so only that entry triggers the delete request; cancel
     * does nothing.
     */
    private void deleteItem(final QuerybookingEntity.DataBean.BookingListBean item) {
        new AlertView("提示", "确认删除该信息?", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    deletebooking(item);
                }
            }
        }).setCancelable(true).setOnDismissListener(null).show();
    }

    /**
     * Deletes one booking by its id. As in the other mutating calls, only a parsed response that
     * is not ok shows the server message.
     */
    protected void deletebooking(final QuerybookingEntity.DataBean.BookingListBean item) {
        showProgressDialog("提交中");
        Api.deletebooking(UserService.getUserInfo().getToken(), item.getId(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                // An unparseable response (null entity) falls into the else branch and refreshes,
                // just as a successful one does.
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    refreshData();
                }
            }
        });

    }

    /**
     * Opens the pass or reject dialog for one row. The activity itself is the dialog's click
     * listener, so the answer arrives in onItemClick. The row travels as the radio group's tag.
     */
    private void feedBackItem(final QuerybookingEntity.DataBean.BookingListBean item) {
        if (mAlertView == null) {
            mAlertView = new AlertView("反馈确认", null, "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, this);
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_feedback, null);
            et_reson = (EditText) extView.findViewById(R.id.et_reson);
            et_reson.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Lifts the dialog 120 px while this field has focus and the input method is
                    // active, so the keyboard does not cover it; losing focus drops the margin to
                    // 0.
                    boolean isOpen = imm.isActive();
                    mAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            feed_radioGroup = (RadioGroup) extView.findViewById(R.id.feed_radioGroup);
            feed_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The reason field is visible only while reject is selected.
                    if (i == R.id.rb_pass) {
                        et_reson.setVisibility(View.GONE);
                    } else if (i == R.id.rb_reject) {
                        et_reson.setVisibility(View.VISIBLE);
                    }
                }
            });
            mAlertView.addExtView(extView);
        }
        // The dialog is reused, so every opening resets it to pass, clears the old reason and
        // hides the field before showing.
        feed_radioGroup.check(R.id.rb_pass);
        et_reson.setText("");
        et_reson.setVisibility(View.GONE);
        feed_radioGroup.setTag(item);
        mAlertView.show();
    }

    /**
     * Approves the row's request using only the booking id, then refreshes on success.
     */
    protected void passbooking(final QuerybookingEntity.DataBean.BookingListBean item) {
        showProgressDialog("提交中");
        Api.passbooking(UserService.getUserInfo().getToken(), item.getId(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Rejects the row's request. The reason comes from onItemClick, which substitutes a default
     * text when the field is empty.
     */
    protected void rejectbooking(final QuerybookingEntity.DataBean.BookingListBean item, String reason) {
        showProgressDialog("提交中");
        Api.rejectbooking(UserService.getUserInfo().getToken(), item.getId(), reason, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * The request code is a final instance field initialised at construction, so it is set even
     * though it is declared further down.
     */
    private void addItemClick() {
        //选择需要订货的人
        Intent intent = new Intent(this, CheckLevelActivity.class);
        intent.putExtra("name", "下级经销商");
        // The picker receives the booking id and a title, and it must fill CustomUtils.stringIds
        // before returning RESULT_OK.
        intent.putExtra("orderId", id);
        startActivityForResult(intent, requestCodePartner);
    }

    /**
     * Builds the add dialog once, wiring its keyboard margins and preset-price dropdown. Every
     * call clears both inputs and shows the dialog.
     */
    private void addOrderItem() {
        if (mAddAlertView == null) {
            mAddAlertView = new AlertView("添加征订", null, "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // The keyboard is closed for both buttons, before the cancel check.
                    closeKeyboard(et_count_add.getWindowToken());
                    // -1 is the cancel button; only the confirm entry continues.
                    if (position == -1) return;
                    String count = et_count_add.getText().toString();
                    String price = et_price_add.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        ToastUtils.showMessage("请输入数量");
                        return;
                    }
                    // A lone "." is refused because Double.parseDouble below cannot parse it.
                    if (TextUtils.isEmpty(price) || ".".equals(price)) {
                        ToastUtils.showMessage("请输入价格");
                        return;
                    }
                    // The chosen subordinates come from the static CustomUtils.stringIds list
                    // filled by the picker, not from this dialog.
                    if (CustomUtils.stringIds.size() == 0) {
                        ToastUtils.showMessage("请选择下级经销商");
                        return;
                    }
                    // Joins the ids with commas; for example, ["7", "9"] becomes "7,9".
                    String userIds = "";
                    for (int i = 0; i < CustomUtils.stringIds.size(); i++) {
                        if (i != 0) {
                            userIds += ",";
                        }
                        userIds += CustomUtils.stringIds.get(i);
                    }
                    // With unit_price 100, a price of "80" goes through the extra confirmation and
                    // "100" is submitted directly.
                    if (Double.parseDouble(price) < unit_price) {
                        TipAddbooking(userIds, count, price);
                    } else {
                        addbooking(userIds, count, price);
                    }
                }
            });
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_quota_add, null);
            et_count_add = (EditText) extView.findViewById(R.id.et_count);
            et_count_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();
                    mAddAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            et_price_add = (AutoCompleteTextView) extView.findViewById(R.id.et_price);
            et_price_add.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();
                    mAddAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            // Dropdown rows read title, two spaces, then value. Picking one writes only the value,
            // so "A  88" puts "88" in the field.
            final List<String> prices = new ArrayList<>();
            if (multiprice != null) {
                for (int i = 0; i < multiprice.size(); i++) {
                    MultipriceBean multipriceBean = multiprice.get(i);
                    prices.add(multipriceBean.getTitle() + "  " + multipriceBean.getValue());
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, prices);
            et_price_add.setAdapter(adapter);
            et_price_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // prices was built in the same order as multiprice, so indexOf maps a picked
                    // row back to its bean. Duplicate labels resolve to the first match.
                    MultipriceBean multipriceBean = multiprice.get(prices.indexOf(adapterView.getItemAtPosition(i)));
                    et_price_add.setText(multipriceBean.getValue());
                }
            });
            // This button opens the full preset list without the user having to type.
            extView.findViewById(R.id.repeateModeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_price_add.showDropDown();
                }
            });
            mAddAlertView.addExtView(extView);
        }
        // The dialog is reused, so both inputs are cleared on every opening; the picked ids stay
        // in CustomUtils.stringIds.
        et_count_add.setText("");
        et_price_add.setText("");
        mAddAlertView.show();
    }

    /**
     * 提示小于最低价格
     */
    private void TipAddbooking(final String userIds, final String count, final String price) {
        // Waits about one second on a background thread, then shows the below-cost confirmation on
        // the UI thread. An interrupted sleep only prints the stack trace and the dialog still
        // appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertView("提示", "当前设置的征订价格，已低于您的成本价，您确认继续设置订单吗？", "取消", new String[]{"确定"}, null,
                                mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Only the confirm entry submits; cancelling drops the add without
                                // a request.
                                if (position == 0) {
                                    addbooking(userIds, count, price);
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(null).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the booking id, the comma-joined user ids, and the count and price exactly as typed,
     * then refreshes on success.
     */
    protected void addbooking(String userIds, String count, String price) {
        showProgressDialog("提交中");
        Api.addbooking(UserService.getUserInfo().getToken(), id, userIds, count, price, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Builds the edit dialog once; every call prefills it with the row's quantity and price. The
     * row being edited is carried as the count field's tag.
     */
    private void editOrderItem(final QuerybookingEntity.DataBean.BookingListBean item) {
        if (mEditAlertView == null) {
            mEditAlertView = new AlertView("修改征订", null, "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    closeKeyboard(et_count_edit.getWindowToken());
                    closeKeyboard(et_price_edit.getWindowToken());
                    if (position == -1) return;
                    // 当前正在修改的条目
                    QuerybookingEntity.DataBean.BookingListBean editItem = (QuerybookingEntity.DataBean.BookingListBean) et_count_edit.getTag();
                    String count = et_count_edit.getText().toString();
                    String price = et_price_edit.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        ToastUtils.showMessage("请输入数量");
                        return;
                    }
                    if (TextUtils.isEmpty(price) || ".".equals(price)) {
                        ToastUtils.showMessage("请输入价格");
                        return;
                    }
                    // Uses the same below-cost rule as adding, measured against the same
                    // unit_price.
                    if (Double.parseDouble(price) < unit_price) {
                        TipEditbooking(editItem, count, price);
                    } else {
                        editBooking(editItem, count, price);
                    }
                }
            });
            // Inflates the same form layout as the add dialog, but this instance and its fields
            // belong to the edit dialog alone.
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_quota_add, null);
            et_count_edit = (EditText) extView.findViewById(R.id.et_count);
            et_count_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();
                    mEditAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            et_price_edit = (AutoCompleteTextView) extView.findViewById(R.id.et_price);
            et_price_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();
                    mEditAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            final List<String> prices = new ArrayList<>();
            if (multiprice != null) {
                for (int i = 0; i < multiprice.size(); i++) {
                    MultipriceBean multipriceBean = multiprice.get(i);
                    prices.add(multipriceBean.getTitle() + "  " + multipriceBean.getValue());
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, prices);
            et_price_edit.setAdapter(adapter);
            et_price_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MultipriceBean multipriceBean = multiprice.get(prices.indexOf(adapterView.getItemAtPosition(i)));
                    et_price_edit.setText(multipriceBean.getValue());
                }
            });
            extView.findViewById(R.id.repeateModeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_price_edit.showDropDown();
                }
            });
            mEditAlertView.addExtView(extView);
        }
        //回显
        et_count_edit.setText(item.getQuantity() + "");
        et_price_edit.setText(item.getPrice() + "");
        et_count_edit.setTag(item);
        mEditAlertView.show();
    }

    /**
     * 提示小于最低价格
     */
    private void TipEditbooking(final QuerybookingEntity.DataBean.BookingListBean item, final String count, final String price) {
        // Same delayed confirmation as TipAddbooking, but a confirm leads to editBooking for the
        // given row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertView("提示", "当前设置的征订价格，已低于您的成本价，您确认继续设置订单吗？", "取消", new String[]{"确定"}, null,
                                mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    editBooking(item, count, price);
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(null).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Updates one booking using its own id and user id, together with the new count and price as
     * typed.
     */
    private void editBooking(final QuerybookingEntity.DataBean.BookingListBean item, final String count, final String price) {
        showProgressDialog("提交中");
        Api.updatebooking(UserService.getUserInfo().getToken(), item.getId(), item.getUser_id(), count, price, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Request code that connects the picker started in addItemClick with onActivityResult.
     */
    final int requestCodePartner = 0x0AAA;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add dialog opens only for RESULT_OK with this request code and at least one picked
        // id.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodePartner) {
                if (CustomUtils.stringIds.size() > 0) {
                    addOrderItem();
                }
            }
        }
    }

    /**
     * Serves only the feedback dialog; the other dialogs have their own listeners. et_reson is
     * non-null here because this listener is given only to mAlertView.
     */
    @Override
    public void onItemClick(Object o, int position) {
        closeKeyboard(et_reson.getWindowToken());
        if (o == mAlertView) {
            if (position != -1) {
                String reason = et_reson.getText().toString();
                // An empty reason is replaced with a fixed apology about insufficient quota stock.
                // Only the reject path sends it.
                if (reason.isEmpty()) {
                    reason = "抱歉！本款产品配额库存不足，无法通过您的新增数量申请！";
                }
                // The row arrives through the radio group's tag, which feedBackItem set before
                // showing the dialog.
                QuerybookingEntity.DataBean.BookingListBean bookingListBean = (QuerybookingEntity.DataBean.BookingListBean) feed_radioGroup.getTag();
                // The checked radio button decides whether this is a pass or a reject; any other
                // id sends nothing.
                int i = feed_radioGroup.getCheckedRadioButtonId();
                if (i == R.id.rb_pass) {
                    passbooking(bookingListBean);
                } else if (i == R.id.rb_reject) {
                    rejectbooking(bookingListBean, reason);
                }
            }
        }
    }


    /**
     * Hides the keyboard for the given window token and resets the bottom margin of the feedback
     * and add dialogs, for whichever of them exist. The hide call runs only if at least one of
     * those two dialogs has been built.
     */
    private void closeKeyboard(IBinder token) {
        if (mAlertView != null) {
            imm.hideSoftInputFromWindow(token, 0); //隐藏键盘
            mAlertView.setMarginBottom(0);
        }
        if (mAddAlertView != null) {
            imm.hideSoftInputFromWindow(token, 0); //隐藏键盘
            mAddAlertView.setMarginBottom(0);
        }
    }
}
