/*
 * Shows one booking, loaded by the "id" extra of the launching intent, and lets the user confirm a
 * count, apply to change the allotted count, or go on to payment, depending on the booking's
 * status. getOrder(boolean) fetches the booking, and updateUI fills in the goods details, the
 * statistics, the return reasons and the set of buttons for that status. updateUI also stores
 * detail and orderStatus, which later clicks read. Confirming runs sureOrder, then confirmBooking,
 * then getOrder(true), then netGoodsOrder, which opens GoodsBalanceActivity. Changing runs the
 * changeOrderCount dialog, then getOrder(String), then an optional warning dialog, then
 * netChangeOrderCount, then getOrder(false). A speech synthesizer reads the booking's voice text
 * aloud on request.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseBeanEntity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.BookingDetailEntity;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.ui.activity.usercenter.adapter.QuotaBookbackAdapter;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.SoftHideKeyBoardUtil;
import com.work.app.ztea.utils.TextCenterFormat;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.NoScrollWebView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 修改申报
 */
public class DeclareActivity extends BaseActivity {


    /**
     * Values of the booking status field. updateUI treats 0, 1 and 2 alike: it enables the
     * confirmed-count field and shows the change, confirm and first customer-service controls.
     */
    public static final int BookDetailStatusInit = 0;   //未提交--可修改
    public static final int BookDetailStatusWating = 1;   //等待审核--可修改
    public static final int BookDetailStatusFeedback = 2;   //已反馈--可修改

    /**
     * For status 3 the pay button first creates the goods order through netGoodsOrder; for status
     * 4 netGoodsOrder fetches the order already made.
     */
    public static final int BookDetailStatusSure = 3;   //已确认--锁住修改
    /**
     * Status 4 shows tv_pay_continue labelled for continuing payment. Status 5 hides it and shows
     * only tv_pay_complete.
     */
    public static final int BookDetailStatusWatingPay = 4;   //等待付款 4
    public static final int BookDetailStatusPay = 5;   //已付款 5

    /**
     * Expanded or collapsed by tapping layout_goods_detail, and isOpen tracks which.
     */
    @ViewInject(R.id.layout_goods_info)
    LinearLayout layout_goods_info;

    @ViewInject(R.id.iv_other)
    ImageView iv_other;

    /**
     * Read only by addCustomInfo, which rejects an empty trimmed value.
     */
    @ViewInject(R.id.et_zd_num)
    EditText et_zd_num;

    /**
     * text_tab_1 to text_tab_10 hold fixed labels set once in updateShopInfoUI. tv_guige_1 to
     * tv_guige_10 below hold the matching values from updateUI, paired by number.
     */
    @ViewInject(R.id.text_tab_1)
    TextView text_tab_1;

    @ViewInject(R.id.text_tab_2)
    TextView text_tab_2;

    @ViewInject(R.id.text_tab_3)
    TextView text_tab_3;

    @ViewInject(R.id.text_tab_4)
    TextView text_tab_4;

    @ViewInject(R.id.text_tab_5)
    TextView text_tab_5;

    @ViewInject(R.id.text_tab_6)
    TextView text_tab_6;

    @ViewInject(R.id.text_tab_7)
    TextView text_tab_7;

    @ViewInject(R.id.text_tab_8)
    TextView text_tab_8;

    @ViewInject(R.id.text_tab_9)
    TextView text_tab_9;

    @ViewInject(R.id.text_tab_10)
    TextView text_tab_10;
    @ViewInject(R.id.tv_goods_price)
    TextView tv_goods_price;

    @ViewInject(R.id.tv_goods_title)
    TextView tv_goods_title;

    @ViewInject(R.id.iv_custom_proxy_head)
    ImageView iv_custom_proxy_head;

    @ViewInject(R.id.tv_guige_1)
    TextView tv_guige_1;

    @ViewInject(R.id.tv_guige_2)
    TextView tv_guige_2;

    @ViewInject(R.id.tv_guige_3)
    TextView tv_guige_3;

    @ViewInject(R.id.tv_guige_4)
    TextView tv_guige_4;

    @ViewInject(R.id.tv_guige_5)
    TextView tv_guige_5;

    @ViewInject(R.id.tv_guige_6)
    TextView tv_guige_6;

    @ViewInject(R.id.tv_guige_7)
    TextView tv_guige_7;

    @ViewInject(R.id.tv_guige_8)
    TextView tv_guige_8;

    @ViewInject(R.id.tv_guige_9)
    TextView tv_guige_9;

    @ViewInject(R.id.tv_guige_10)
    TextView tv_guige_10;

    /**
     * Loads the link URL carried in the booking detail.
     */
    @ViewInject(R.id.web_view)
    NoScrollWebView mWebView;

    /**
     * Shown only for statuses 0 to 2. A tap runs sureOrder.
     */
    @ViewInject(R.id.tv_sure)
    TextView tv_sure;

    /**
     * Shown only for statuses 0 to 2. A tap opens the change-count dialog.
     */
    @ViewInject(R.id.tv_change)
    TextView tv_change;

    /**
     * Both customer-service views open the same helper through BaseUtils. This one is shown for
     * statuses 0 to 2, and customerService2 is made visible in the status 3 branch.
     */
    @ViewInject(R.id.customerService1)
    LinearLayout customerService1;

    @ViewInject(R.id.customerService2)
    LinearLayout customerService2;

    /**
     * Its label is set per status by updateUI. A tap calls netGoodsOrder only when orderStatus is
     * 3 or 4.
     */
    @ViewInject(R.id.tv_pay_continue)
    TextView tv_pay_continue;

    @ViewInject(R.id.tv_pay_complete)
    TextView tv_pay_complete;


    /**
     * These statistic views also act as data stores: the TextWatcher, sureOrder and
     * changeOrderCount parse booking_price and booking_count back out of their text, so that text
     * must stay plain numeric.
     */
    @ViewInject(R.id.booking_price)
    TextView booking_price;

    /**
     * The allotted quota. Typed counts are checked against it: a confirmed count may not exceed
     * it, and a requested change may not be below it.
     */
    @ViewInject(R.id.booking_count)
    TextView booking_count;

    @ViewInject(R.id.booking_amount)
    TextView booking_amount;

    @ViewInject(R.id.confirmed_amount)
    TextView confirmed_amount;

    /**
     * Visible while the typed confirmed count is greater than booking_count.
     */
    @ViewInject(R.id.confirmed_tip)
    TextView confirmed_tip;

    /**
     * Editable only for statuses 0 to 2. Every text change recomputes confirmed_amount.
     */
    @ViewInject(R.id.confirmed_count)
    EditText confirmed_count;

    @ViewInject(R.id.tv_dh_user)
    TextView tv_dh_user;

    @ViewInject(R.id.tv_dh_year)
    TextView tv_dh_year;

    @ViewInject(R.id.tv_dh_price)
    TextView tv_dh_price;

    @ViewInject(R.id.tv_dh_money)
    TextView tv_dh_money;

    @ViewInject(R.id.tv_dh_num)
    TextView tv_dh_num;

    @ViewInject(R.id.tv_dh_type)
    TextView tv_dh_type;

    @ViewInject(R.id.tv_dh_guige)
    TextView tv_dh_guige;
    /**
     * initData calls getOrder before initResonList. This works because the response handler runs
     * later on the main thread, after initData has returned and the adapter exists.
     */
    QuotaBookbackAdapter quotaBookbackAdapter;


    /**
     * Starts false, so the goods-info panel begins in the state given by the layout until the
     * first tap.
     */
    private boolean isOpen;
    /**
     * The last booking passed to updateUI. It is null until the first successful load, and
     * addCustomInfo reads it.
     */
    private BookingDetailEntity.BookingDetail detail;

    private SpeechSynthesizer mTts;
    /**
     * Only the tv_yuyin click handler changes it: true after startSpeaking, false after
     * pauseSpeaking.
     */
    private boolean isPlay;
    /**
     * Copied from the booking in updateUI. While it is null or empty, a tap cannot start speech.
     */
    private String voice;
    /**
     * Built on the first call to changeOrderCount and reused after that, together with et_count.
     */
    private AlertView mAlertView;
    EditText et_count;
    private InputMethodManager imm;
    /**
     * Booking id from the intent. It is passed to bookingInfo, applyUpdateBooking, confirmBooking
     * and bookingOrder.
     */
    private String id;

    /**
     * Copied from the booking in updateUI. It stays 0 until a load succeeds, and 0 matches neither
     * pay status, so the pay button does nothing before then.
     */
    int orderStatus;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_declare;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SoftHideKeyBoardUtil.assistActivity(this);

        setVisibleLeft(true);
        setTopTitle("商品征订-客户申报");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // These labels do not depend on the booking, so they are set before any server data
        // arrives.
        updateShopInfoUI();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must be read before getOrder, because the request sends this id.
        id = getIntent().getStringExtra("id");
        intSpeekText();
        getOrder(false);
        initResonList();
        // Recomputes the confirmed amount and the over-quota tip on every change, including
        // changes made by setText in updateUI.
        confirmed_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String curCount  =   confirmed_count.getText().toString();
                // An empty field counts as 0, so the tip hides and the amount shows 0.00.
                int curCountI = 0;
                if (!TextUtils.isEmpty(curCount)) {
                    try {
                        curCountI = Integer.parseInt(curCount);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int leaves the tip and the amount as they
                        // were.
                        return;
                    }
                }

                String max  =   booking_count.getText().toString();
                int maxI = 0;

                if (!TextUtils.isEmpty(max))
                    maxI = Integer.parseInt(max);

                // With booking_count "50", typing 60 shows the tip, while 50 hides it, because
                // equal is allowed.
                if (curCountI>maxI){
                    confirmed_tip.setVisibility(View.VISIBLE);
                }else {
                    confirmed_tip.setVisibility(View.GONE);
                }

                String price    =   booking_price.getText().toString();
                double priceD   =   0 ;

                if (!TextUtils.isEmpty(price))
                    priceD  =   Double.parseDouble(price);

                // With booking_price "12.5" and a count of 4, this gives 50.0, shown as "50.00".
                priceD  =   priceD* curCountI;
                confirmed_amount.setText(String.format("%.2f", priceD));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Binds the return-reason adapter to a vertical list. Its rows arrive later through
     * setDataList in updateUI.
     */
    private void initResonList() {

        quotaBookbackAdapter    =   new QuotaBookbackAdapter(this);
        RecyclerView rlv_listview   =   (RecyclerView) findViewById(R.id.rlv_listview);
        rlv_listview.setLayoutManager(new LinearLayoutManager(this));
        rlv_listview.setAdapter(quotaBookbackAdapter);


    }

    /**
     * isSure is true only on the success path of sureOrder, where the refreshed page is followed
     * by fetching the goods order.
     */
    private void getOrder(final boolean isSure) {
        showProgressDialog();

        Api.bookingInfo(UserService.getUserInfo().getToken(),id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingInfo = " + responseString);
                BookingDetailEntity entity = AbGsonUtil.json2Bean(responseString, BookingDetailEntity.class);
                // On success the page is redrawn before any goods-order request, so the buttons
                // reflect the server's new status.
                if (entity.isOk() && entity.data!=null) {

                    updateUI(entity.data);

                    if (isSure)     //确定之后
                    netGoodsOrder(id);

                } else {
                    // A failed lookup leaves nothing to show, so the message is displayed and the
                    // screen closes.
                    setRightTitle("");
                    showToast(entity.msg);
                    finish();
                }
            }
        });
    }

    /**
     * Re-reads the booking only to check its latest return record before submitting a change. It
     * does not call updateUI, and unlike the boolean overload, a failed response leaves the screen
     * open.
     */
    private void  getOrder(final String  changeCount) {
        showProgressDialog();

        Api.bookingInfo(UserService.getUserInfo().getToken(),id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingInfo = " + responseString);
                BookingDetailEntity entity = AbGsonUtil.json2Bean(responseString, BookingDetailEntity.class);
                if (entity.isOk() && entity.data!=null) {


                    BookingDetailEntity.BookingDetail bookingDetail = entity.data;
                    List<BookingDetailEntity.BookingDetail.BookingBack> booking_back   =   bookingDetail.getBooking_back();

                    /**
                     * 客服弹窗提示
                     */
                    if (booking_back!=null&&booking_back.size()>0){
                        // Only the last record in the list is checked. A status of 0 there means
                        // the previous application is still waiting for approval, as the dialog
                        // text says.
                        BookingDetailEntity.BookingDetail.BookingBack lastBean  =   booking_back.get(booking_back.size()-1);
                        int status  =   lastBean.getStatus();
                        if (status==0){
                            // Submission is deferred to the warning dialog, and only its confirm
                            // button continues it.
                            TipCustomerChangeOrder(changeCount);
                            return;
                        }
                    }

                    // With no return records, or with a last record that is not pending, the
                    // change is submitted at once.
                    netChangeOrderCount(changeCount);

                } else {
                    setRightTitle("");
                    showToast(entity.msg);
                }
            }
        });
    }

    /**
     * Waits about one second on a background thread, then builds and shows the dialog on the UI
     * thread, because AlertView must be created there.
     */
    private void TipCustomerChangeOrder(final String changeCount) {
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
                        new AlertView("提示", "您上次提交的数量申请,尚未得到审批。是否确认以本次提交数量为最终申请数量?", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is the single confirm button. Cancelling gives a
                                // different position (the change dialog checks for -1), so nothing
                                // is submitted.
                                if (position == 0) {
                                    netChangeOrderCount(changeCount);
                                }
                            }
                        }).setCancelable(true).setOnDismissListener(null).show();
                    }
                });
            }
        }).start();


    }

    /**
     * One handler, bound by the annotation to seven views, dispatches on the view id.
     */
    @OnClick({R.id.layout_goods_detail, R.id.tv_change, R.id.customerService1, R.id.customerService2, R.id.tv_sure, R.id.tv_yuyin, R.id.tv_pay_continue})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_goods_detail:
                isOpen = !isOpen;
                layout_goods_info.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                iv_other.setImageResource(isOpen ? R.drawable.icon_more : R.drawable.icon_more_close);
                break;
            case R.id.tv_change:
                changeOrderCount();
                break;
            case R.id.customerService1:
            case R.id.customerService2:
                BaseUtils.intoTencent(DeclareActivity.this);
                break;
            case R.id.tv_sure:
                sureOrder();
                break;
            case R.id.tv_yuyin:
                // Speech starts only when there is text, a synthesizer and nothing playing;
                // otherwise a tap during playback pauses it. A tap after a pause calls
                // startSpeaking again instead of resuming.
                if (!TextUtils.isEmpty(voice) && mTts != null && !isPlay) {
                    mTts.startSpeaking(voice, new MySynthesizerListener());
                    isPlay = true;
                } else if (mTts != null && isPlay) {
                    isPlay = false;
                    mTts.pauseSpeaking();
                }
                break;
            case R.id.tv_pay_continue:

                // Both statuses take the same call, and the server tells them apart. Any other
                // status, including 0 before loading, does nothing.
                if (orderStatus==BookDetailStatusSure){     //已确认
                    netGoodsOrder(id);
                }else if (orderStatus==BookDetailStatusWatingPay){  //待支付
                    netGoodsOrder(id);
                }

                break;
        }
    }

    /**
     * Creates the dialog and its input field on first use, then clears the input and shows the
     * dialog on every call.
     */
    private void changeOrderCount() {
        if (mAlertView == null) {
            mAlertView = new AlertView("调整征订数量", null, "取消", null,
                    new String[]{"确定"},
                    this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // The keyboard is hidden before the position is checked, so cancelling also
                    // closes it.
                    closeKeyboard(et_count.getWindowToken());

                    // -1 is the cancel button.
                    if (position == -1) return;

                    String tempCount =  et_count.getText().toString();
                    String  max  =   booking_count.getText().toString();
                    if (TextUtils.isEmpty(tempCount)) {
                        ToastUtils.showMessage("请填写征订数量");
                        return;
                    }
                    try {
                        // With max "50", an entry of "40" is rejected, while "50" or "60" passes
                        // and goes to getOrder as the original string.
                        if (Integer.parseInt(tempCount)<Integer.parseInt(max)){
                            ToastUtils.showMessage("申请调整的数量应该要大于分配的征订数据");
                            return;
                        }
                        getOrder(tempCount);
                    } catch (Exception e) {
                        ToastUtils.showMessage("请填写整数数量");
                        return;
                    }
                }
            });

            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_count_change, null);
            et_count = (EditText) extView.findViewById(R.id.et_count);
            et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // imm.isActive() with no arguments reports whether any view is active for
                    // input. The dialog is raised by 120 only while that holds and this field has
                    // focus.
                    boolean isOpen = imm.isActive();
                    mAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });

            // The extra view is added only once, because the dialog is reused.
            mAlertView.addExtView(extView);

        }
        // Cleared on each show, so an earlier entry does not carry over.
        et_count.setText("");
        mAlertView.show();
    }

    /**
     * Does nothing until the dialog exists. When it does, it also resets the bottom margin set by
     * the focus listener.
     */
    private void closeKeyboard(IBinder token) {
        if (mAlertView != null) {
            imm.hideSoftInputFromWindow(token, 0);
            mAlertView.setMarginBottom(0);
        }
    }

    /**
     * Sends the change request. On success, getOrder(false) reloads the booking so the statistics
     * and the return list show the new application.
     */
    private void netChangeOrderCount(String tempCount) {
        LoginEntity.Login login = UserService.getUserInfo();
        showProgressDialog();
        Api.applyUpdateBooking(login.getToken(),  id,tempCount, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingOrder = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                if (entity.isOk()) {
                    getOrder(false);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    /**
     * Checks the typed count against the quota, then sends it to confirmBooking. No progress
     * dialog is shown until getOrder(true) runs after success.
     */
    private void sureOrder() {
        String curCount   =   confirmed_count.getText().toString();
        String   max  =   booking_count.getText().toString();

        // 确认的征订数量不得超过配额数量
        if (TextUtils.isEmpty(curCount)){
            ToastUtils.showMessage("请填写征订数量");
            return;
        }
        try {
            int count   =   Integer.parseInt(curCount);
           // With max "50", an entry of "50" is accepted and "51" is rejected.
           if (count>Integer.parseInt(max)){
               ToastUtils.showMessage("确认的征订数量必须小于配额数量");
               return;
           }

            // The count is sent as the parsed int, so leading zeros or a plus sign in the field
            // are dropped.
            Api.confirmBooking(UserService.getUserInfo().getToken(),id,count, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.d("params", "bookingOrder = " + responseString);
                    BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                    if (entity.isOk()) {
                        // true makes the reload continue to netGoodsOrder once the page is
                        // updated.
                        getOrder(true);
                    } else {
                        showToast(entity.msg);
                    }
                }
            });


        } catch (Exception e) {
            // The try also wraps the request call, so any exception thrown while starting it shows
            // this same message.
            ToastUtils.showMessage("请填写整数数量");
            return;
        }
    }

    /**
     * Sends the stored booking's fields together with the typed et_zd_num count. It needs detail
     * to be loaded, and on success it goes on to the goods order.
     */
    private void addCustomInfo() {
        String token = UserService.getUserInfo().getToken();

        String zb_num = et_zd_num.getText().toString().trim();
        if (TextUtils.isEmpty(zb_num)) {
            showToast("请输入征订数量");
            return;
        }

        showProgressDialog();
        Api.addCustomGoods(token, "2", detail.getId(), detail.getBook_order_id(), detail.getGoods_id(), detail.getBuyer(),
                zb_num, detail.getMoney(), detail.getReal_price(), detail.getPrice_title(), detail.getReal_money(), "0",
                detail.getSeller1(), detail.getSell_price1(), detail.getSell_rate1(), detail.getSeller2(), detail.getSell_price2(),
                detail.getSell_rate2(), "", "1", new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideProgressDialog();
                        Log.d("params", "addCustomGoods = " + responseString);
                        QrCodeEntity entity = AbGsonUtil.json2Bean(responseString, QrCodeEntity.class);
                        // If the response cannot be read as a QrCodeEntity, it is read again as a
                        // BaseEntity so that its message can still be shown.
                        if (entity == null) {
                            BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                            showToast(baseEntity.msg);
                            return;
                        }
                        showToast(entity.msg);
                        if (entity.isOk()) {
                            netGoodsOrder(id);
                        } else {
                            // Any other failure code only shows the message.
                            if (entity.code == 10025) { // 没实名
                                startActivity(new Intent(DeclareActivity.this, ShimingActivity.class));
                            }
                            Toast.makeText(DeclareActivity.this, entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Callers pass the booking id. On success entity.data goes to GoodsBalanceActivity under
     * "goodsOrder".
     */
    private void netGoodsOrder(String goodsId) {
        // Shows a progress dialog. On failure the message is displayed and the user stays on this
        // screen.
        LoginEntity.Login login = UserService.getUserInfo();
        showProgressDialog();
        Api.bookingOrder(login.getToken(), goodsId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingOrder = " + responseString);
                GoodsOrderEntity entity = AbGsonUtil.json2Bean(responseString, GoodsOrderEntity.class);
                if (entity.isOk() && entity.data!=null) {
                    // entity.data travels as an intent extra, so its type must be one that Intent
                    // can carry.
                    startActivity(new Intent(DeclareActivity.this, GoodsBalanceActivity.class).putExtra("goodsOrder", entity.data));
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    private void updateShopInfoUI() {

        text_tab_1.setText(TextCenterFormat.formatText("品牌：", 4));
        text_tab_2.setText(TextCenterFormat.formatText("规格：", 4));
        text_tab_3.setText(TextCenterFormat.formatText("包装：", 4));
        text_tab_4.setText(TextCenterFormat.formatText("原料：", 4));
        text_tab_5.setText(TextCenterFormat.formatText("产品归属：", 4));
        text_tab_6.setText(TextCenterFormat.formatText("生产日期：", 4));
        text_tab_7.setText(TextCenterFormat.formatText("保质期：", 4));
        text_tab_8.setText(TextCenterFormat.formatText("产地：", 4));
        text_tab_9.setText(TextCenterFormat.formatText("货号：", 4));
        text_tab_10.setText(TextCenterFormat.formatText("储存条件：", 4));
    }

    /**
     * Ignores a null argument. Otherwise it refreshes every view from the booking and sets which
     * controls are enabled or visible.
     */
    private void updateUI(BookingDetailEntity.BookingDetail DetailEntity) {
        if (DetailEntity != null) {
            // Stored so addCustomInfo can reuse the booking's fields later.
            this.detail = DetailEntity;

            Glide.with(this).load(DetailEntity.getImage()).into(iv_custom_proxy_head);
            tv_goods_price.setText("¥ " + DetailEntity.getMarket_price() + "元");
            tv_goods_title.setText(DetailEntity.getTitle());
            voice = DetailEntity.getVoice();
            tv_guige_1.setText(DetailEntity.getBrand());
            tv_guige_2.setText(DetailEntity.getGuige());
            tv_guige_3.setText(DetailEntity.getPackageX());
            tv_guige_4.setText(DetailEntity.getRaw_material());
            tv_guige_5.setText(DetailEntity.getProduct_ownership());
            // The production date arrives as epoch seconds in a string, and multiplying by 1000
            // gives the milliseconds Date expects. For example, "1600000000" becomes
            // 1600000000000.
            tv_guige_6.setText(DateUtils.formatTimeToStringYear(new Date(Long.parseLong(DetailEntity.getProduction_date()) * 1000)));
            tv_guige_7.setText(DetailEntity.getShelf_life());
            tv_guige_8.setText(DetailEntity.getPlace_of_origin());
            tv_guige_9.setText(DetailEntity.getNumber());
            tv_guige_10.setText(DetailEntity.getStorage_conditions());
            mWebView.loadUrl(DetailEntity.getLink());

            //申报统计
            BookingDetailEntity.BookingDetail.BookingStatistic bookingStatistic = DetailEntity.getBooking_statistic();
            booking_price.setText(bookingStatistic.getBooking_price());
            String booking_count =  bookingStatistic.getBooking_count();
            // An empty count is shown as "0" so that the watcher and the validators always parse a
            // number.
            this.booking_count.setText(TextUtils.isEmpty(booking_count)?"0":booking_count);

            booking_amount.setText(bookingStatistic.getBooking_amount());
            confirmed_amount.setText(bookingStatistic.getConfirmed_amount());

            String confirmed_count = bookingStatistic.getConfirmed_count();
            // An empty or "0" confirmed count is shown as a blank field. The setText below fires
            // the watcher, which replaces the confirmed_amount set just above with price times
            // count, or 0.00 when blank.
            if (TextUtils.isEmpty(confirmed_count)||"0".equals(confirmed_count))
                confirmed_count = "";


            this.confirmed_count.setText(confirmed_count);

            //申报退回原因
            List<BookingDetailEntity.BookingDetail.BookingBack> booking_back   =   DetailEntity.getBooking_back();
            // A null list is replaced by an empty one so that the adapter clears any reasons shown
            // before.
            if (booking_back==null) booking_back    =  new ArrayList<>();
            quotaBookbackAdapter.setDataList(booking_back);

            // Locked first and unlocked only for statuses 0 to 2, so statuses 3 to 5 and any
            // unknown value leave the field read-only.
            this.confirmed_count.setEnabled(false);

            // Kept for the pay button, which reads it when tapped.
            orderStatus   =   DetailEntity.getStatus();
            // 前三种状态可以修改申请数量，之后不能再修改
            if (orderStatus==BookDetailStatusInit||orderStatus==BookDetailStatusWating||orderStatus==BookDetailStatusFeedback){
                this.confirmed_count.setEnabled(true);
                tv_change.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.VISIBLE);
                customerService1.setVisibility(View.VISIBLE);
                tv_pay_complete.setVisibility(View.GONE);
                tv_pay_continue.setVisibility(View.GONE);
            }else if (orderStatus==BookDetailStatusSure){
                tv_change.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                customerService1.setVisibility(View.GONE);
                tv_pay_complete.setVisibility(View.GONE);

                tv_pay_continue.setVisibility(View.VISIBLE);
                customerService2.setVisibility(View.VISIBLE);
                tv_pay_continue.setText("已确认");
            }else if (orderStatus==BookDetailStatusWatingPay){ //等待付款
                tv_change.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                customerService1.setVisibility(View.GONE);
                tv_pay_complete.setVisibility(View.GONE);
                tv_pay_continue.setVisibility(View.VISIBLE);
                tv_pay_continue.setText("继续支付");
            }else if (orderStatus==BookDetailStatusPay){ //已付款
                tv_change.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                customerService1.setVisibility(View.GONE);
                tv_pay_complete.setVisibility(View.VISIBLE);
                tv_pay_continue.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Creates the synthesizer once, for this activity, with the parameters below. Every
     * startSpeaking call in OnClick uses them.
     */
    private void intSpeekText() {
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        mTts.setParameter("language", "zh_cn");  //设置中文
        mTts.setParameter("voice_name", "xiaoyan"); //设置发音人
        mTts.setParameter("speed", "50");//设置语速
        mTts.setParameter("volume", "80");//设置音量
        mTts.setParameter("engine_type", "cloud"); //设置云端
    }

    /**
     * Only logs playback events. A new instance is passed on each start, and none of its callbacks
     * change isPlay.
     */
    class MySynthesizerListener implements SynthesizerListener {
        @Override
        public void onSpeakBegin() {
            Log.d("yuyin", " 开始播放 ");

        }

        @Override
        public void onSpeakPaused() {
            Log.d("yuyin", " 暂停播放 ");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("yuyin", " 继续播放 ");
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means playback finished normally. Otherwise the error's readable
            // description is logged.
            if (error == null) {
                Log.d("yuyin", " 播放完成 ");
            } else {
                Log.d("yuyin", error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any speech still playing so that it does not continue after the screen is
        // destroyed.
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

}
