/*
 * Shows one booked product and its booking statistics for the signed-in user, and lets the user
 * ask for a larger booked count. The id read in initData keys every server request. Each onResume
 * calls getDetail, which fetches the booking through Api.bookingGoods and fills the header, spec
 * rows, web page, share fields and statistics in updateGoodsUI. Taps are routed through the
 * annotated OnClick: fold or unfold the info block, share, open customer service, open the quota
 * detail screen, toggle reading the voice text aloud, or change the count. A count change goes
 * from changeOrderCount through getDetailChangeCount, optionally TipCustomerChangeOrder, then
 * editBooking, which reloads the details when it succeeds.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseBeanEntity;
import com.work.app.ztea.entity.BookingDetailEntity;
import com.work.app.ztea.entity.BookingGoodsEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.CashierInputFilter;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.SoftHideKeyBoardUtil;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.NoScrollWebView;
import com.work.app.ztea.widget.PromptDataDialog;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomProxyDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_goods_title)
    TextView tv_goods_title;
    @ViewInject(R.id.tv_goods_price)
    TextView tv_goods_price;
    @ViewInject(R.id.unit_price)
    TextView unit_price;//零售单价
    @ViewInject(R.id.quota_count)
    TextView quota_count;//可配数量
    @ViewInject(R.id.quota_price)
    TextView quota_price;//配货费总额
    @ViewInject(R.id.tv_goods_unit)
    TextView tv_goods_unit;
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
    @ViewInject(R.id.iv_fenxiang)
    ImageView iv_fenxiang;//分享
    @ViewInject(R.id.iv_kefu)
    ImageView iv_kefu;//客服
    @ViewInject(R.id.iv_other)
    ImageView iv_other;//其他
    @ViewInject(R.id.layout_goods_info)
    LinearLayout layout_goods_info;
    @ViewInject(R.id.web_view)
    NoScrollWebView mWebView;
    @ViewInject(R.id.iv_custom_proxy_head)
    ImageView iv_custom_proxy_head;
    @ViewInject(R.id.assigned_count)
    TextView assigned_count;
    @ViewInject(R.id.unassign_count)
    TextView unassign_count;
    @ViewInject(R.id.dealer_book_count)
    TextView dealer_book_count;
    @ViewInject(R.id.dealer_book_amount)
    TextView dealer_book_amount;
    @ViewInject(R.id.paid_amount)
    TextView paid_amount;
    @ViewInject(R.id.add_apply_count)
    TextView add_apply_count;
    /**
     * Statistics block of the latest bookingGoods response, replaced each time updateGoodsUI runs
     * with goods present.
     */
    BookingGoodsEntity.BookingGoods.Booking_statistic booking_statistic;
    /**
     * id comes from the "id" intent extra and is sent with every request here; submit comes from
     * the "submit" extra.
     */
    private String id,submit;
    /**
     * Fold state of layout_goods_info; it starts false, so the first tap on layout_goods_detail
     * makes the block visible.
     */
    private boolean isOpen;
    private String goodsId, goodsTitle, goodsImage, goodsLink, goodsRemark;
    /**
     * voice holds the text read aloud by the speech button; it stays null until a response with
     * goods has been applied.
     */
    private String url, voice;   // 商品网页, 声音
    private String multiTitle;
    private String book_order_id;
    private SpeechSynthesizer mTts = null;
    private boolean isPlay = false;
    /**
     * Each multiprice entry is appended here as "title：value" by updateGoodsUI or updateUI.
     */
    private List<String> stringList = new ArrayList<>();
    private List<BookingGoodsEntity.BookingGoods.GoodsBean.MultipriceBean> multiprice;
    private AlertView mAlertView;
    /**
     * Created lazily with mAlertView in changeOrderCount, so it is null until the count dialog is
     * first opened.
     */
    EditText et_count;
    /**
     * Goods of the latest bookingGoods response; the tv_xiangqing tap checks it for null because
     * it stays unset until the first successful load.
     */
    private BookingGoodsEntity.BookingGoods.GoodsBean goodsGoods;
    private InputMethodManager imm;

    private InputFilter[] filters = {new CashierInputFilter()};
    /**
     * Built in initDialog; its confirm button reloads the details.
     */
    private PromptDataDialog dialogFragment;
    /**
     * detailId, seller1Id, seller2Id and isOpenTwo are written only by updateUI, from the booking
     * info response.
     */
    private String detailId = "";
    private String seller1Id = "";
    private String seller2Id = "";
    private boolean isOpenTwo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        SoftHideKeyBoardUtil.assistActivity(this);
        setVisibleLeft(true);
        setTopTitle("商品信息设置");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A missing "id" extra leaves id null, and that null is then passed to every Api call on
        // this screen.
        id = getIntent().getStringExtra("id");
        submit = getIntent().getStringExtra("submit");

        // Kept for hideKeyWord, closeKeyboard and the focus listener of the count field.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initWeb();
        initDialog();
        // The synthesizer is created once here, before any speech tap can use it, and onDestroy
        // stops it.
        intSpeekText();

    }
    /**
     * Posts the new count through Api.resizebook. Only a parsed response whose isOk is false shows
     * its message. A successful response, or a body that parses to null, reloads the details
     * through getDetail, so the statistics show the server's new state.
     */
    private void editBooking(final String bookingCount) {
        showProgressDialog("提交中");
        Api.resizebook(UserService.getUserInfo().getToken(), id, bookingCount, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();

                Log.d("params", "booking = " + responseString);
                BaseBeanEntity entity = AbGsonUtil.json2Bean(responseString, BaseBeanEntity.class);
                // For example, a reply that parses with isOk false shows its msg and skips the
                // reload, while an unparsable reply falls to the else branch and reloads.
                if (entity != null && !entity.isOk()) {
                    ToastUtils.showMessage(entity.getMsg());
                } else {
                    getDetail();
                }
            }
        });
    }

    /**
     * Title "提示" with an empty message; cancel passes a null listener, and confirm re-runs
     * getDetail.
     */
    private void initDialog() {
        dialogFragment = PromptDataDialog.newInstance("提示", "");

        dialogFragment.setLeftButton("取消", null);

        dialogFragment.setRightButton("确定", new PromptDataDialog.OnClickApi() {
            @Override
            public void onClick(DialogFragment alertDialog, View clickView) {
                getDetail();//获取详情
            }
        });

    }

    //初始化详情页面
    private void initWeb() {
        // The shared helper configures the view. The clients set below only call through to the
        // default behaviour or do nothing, so page loads stay inside this WebView.
        CustomUtils.configureWebView(mWebView);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * Applies a bookingGoods response. url is stored even when goods is null, but every view
     * update, share field and statistic is skipped in that case.
     */
    private void updateGoodsUI(BookingGoodsEntity.BookingGoods data) {
        goodsGoods = data.getGoods();
        url = data.getUrl();
        if (goodsGoods != null) {
            Glide.with(mContext).load(goodsGoods.getImage_large()).into(iv_custom_proxy_head);
            tv_goods_price.setText("¥ " + goodsGoods.getMarket_price());
            tv_goods_unit.setText(TextUtils.isEmpty(goodsGoods.getUnit()) ? "" : "/" + goodsGoods.getUnit());
            tv_goods_title.setText(goodsGoods.getTitle());
            voice = goodsGoods.getVoice();

            tv_guige_1.setText(goodsGoods.getBrand());
            tv_guige_2.setText(goodsGoods.getGuige());
            tv_guige_3.setText(goodsGoods.getPackageX());
            tv_guige_4.setText(goodsGoods.getRaw_material());
            tv_guige_5.setText(goodsGoods.getProduct_ownership());
            // The server sends the production date in seconds, so it is multiplied by 1000 for
            // Date, which expects milliseconds (for example "1500000000" becomes 1500000000000). A
            // null or non-numeric value makes Long.parseLong throw NumberFormatException inside
            // this callback.
            tv_guige_6.setText(DateUtils.formatTimeToStringYear(new Date(Long.parseLong(goodsGoods.getProduction_date()) * 1000L)));
            tv_guige_7.setText(goodsGoods.getShelf_life());
            tv_guige_8.setText(goodsGoods.getPlace_of_origin());
            tv_guige_9.setText(goodsGoods.getNumber());
            tv_guige_10.setText(goodsGoods.getStorage_conditions());

            // Loads the product page into the embedded, non-scrolling WebView.
            mWebView.loadUrl(goodsGoods.getLink());

            // Cached so the share button can use them later without another request.
            goodsImage = goodsGoods.getImage();
            goodsLink = goodsGoods.getSharelink();
            goodsTitle = goodsGoods.getTitle();
            goodsRemark = goodsGoods.getRemark();

            booking_statistic = data.getBooking_statistic();
            //记录信息获取
            unit_price.setText(booking_statistic.getUnit_price());
            quota_count.setText(booking_statistic.getQuota_count());
            // Both strings must be non-empty before parsing. For example, unit price "12.5" and
            // quota "4" pass 12.5 and 4.0 to BaseUtils.mul1, whose result is shown; if either is
            // empty, "0" is shown.
            if(!TextUtils.isEmpty(booking_statistic.getUnit_price())&&!TextUtils.isEmpty(booking_statistic.getQuota_count())){
                quota_price.setText(String.valueOf(BaseUtils.mul1(Double.parseDouble(booking_statistic.getUnit_price()),Double.parseDouble(booking_statistic.getQuota_count()))));
            }else{
                quota_price.setText("0");
            }
            assigned_count.setText(booking_statistic.getAssigned_count());
            unassign_count.setText(booking_statistic.getUnassign_count());
            dealer_book_count.setText(booking_statistic.getDealer_book_count());
            dealer_book_amount.setText(booking_statistic.getDealer_book_amount());
            paid_amount.setText(booking_statistic.getPaid_amount());
            add_apply_count.setText(booking_statistic.getAdd_apply_count());

            // The price list is also forwarded as JSON to CustomQuotaDetailActivity.
            multiprice = goodsGoods.getMultiprice();
            if (multiprice != null) {
                for (int i = 0; i < multiprice.size(); i++) {
                    stringList.add(multiprice.get(i).getTitle() + "：" + multiprice.get(i).getValue());
                }
            }
        }

    }


    /**
     * Hides the keyboard from the decor view's window, but only when the input method manager
     * reports it active.
     */
    private void hideKeyWord() {
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Reloads on every return to the screen, for example after coming back from
     * CustomQuotaDetailActivity, so the counts stay current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetail();//获取详情
    }

    //获得下单详情（网络）
    private void getDetail() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.bookingGoods(token, id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingGoods = " + responseString);
                BookingGoodsEntity entity = AbGsonUtil.json2Bean(responseString, BookingGoodsEntity.class);

                // The UI updates only when the response parsed, isOk is true and data is present.
                // Otherwise its msg is toasted, and nothing is shown if parsing returned null.
                if (entity != null && entity.isOk() && entity.data != null) {
                    updateGoodsUI(entity.data);
                } else {
                    if (entity != null)showToast(entity.msg);
                }

            }
        });
    }

    //变更数量获得下单详情（网络）
    private void getDetailChangeCount(final String changeCount) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.bookingGoods(token, id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingGoods = " + responseString);
                BookingGoodsEntity entity = AbGsonUtil.json2Bean(responseString, BookingGoodsEntity.class);

                if (entity != null && entity.isOk() && entity.data != null) {
                    if (entity.data != null && entity.data.getBook_order_back() != null && entity.data.getBook_order_back().size() > 0) {
                        // Only the first book_order_back entry is checked. Status "0" asks for
                        // confirmation first, while any other status, an empty list or a missing
                        // list submits at once. For example, [{status:"1"}] goes straight to
                        // editBooking.
                        if ("0".equals(entity.data.getBook_order_back().get(0).getStatus())) {//未审批
                            TipCustomerChangeOrder(changeCount);
                        } else {
                            editBooking(changeCount);

                        }
                    } else {
                        editBooking(changeCount);

                    }

                } else {
                    if (entity != null)showToast(entity.msg);
                }

            }
        });
    }

    /**
     * Waits 1000 ms on a new background thread, then builds the prompt on the UI thread, because
     * AlertView creates views and must run there.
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
                        //创建prompt对话框
                        new AlertView("提示", "您上次提交的数量申请，尚未得到审批。是否确认以本次提交数量为最终申请数量?", "取消",
                                new String[]{"确定"}, null, mContext, AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // Position 0 is the only entry of the others array, "确定";
                                        // cancel and dismiss leave the earlier pending request
                                        // untouched.
                                        if (position == 0) {
                                            editBooking(changeCount);
                                        }
                                    }
                                }).setCancelable(true).setOnDismissListener(null).show();
                    }
                });
            }
        }).start();


    }


    //获得订单简单详情
    private void getOrder() {
        showProgressDialog();
        Api.bookingInfo(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "bookingInfo = " + responseString);
                BookingDetailEntity entity = AbGsonUtil.json2Bean(responseString, BookingDetailEntity.class);

                if (entity.isOk() && entity.data != null) {
                    updateUI(entity.data);
                } else {
                    setRightTitle("");
                    showToast(entity.msg);
                }

            }
        });
    }

    //更新页面
    private void updateUI(BookingDetailEntity.BookingDetail data) {
        if (data != null) {
            detailId=data.getId();
            Glide.with(mContext).load(data.getImage()).into(iv_custom_proxy_head);
            tv_goods_price.setText("¥ " + data.getMarket_price() + "元");
            tv_goods_unit.setText(TextUtils.isEmpty(data.getUnit()) ? "" : "/" + data.getUnit());
            tv_goods_title.setText(data.getTitle());
            voice = data.getVoice();
            tv_guige_1.setText(data.getBrand());
            tv_guige_2.setText(data.getGuige());
            tv_guige_3.setText(data.getPackageX());
            tv_guige_4.setText(data.getRaw_material());
            tv_guige_5.setText(data.getProduct_ownership());
            // Same seconds-to-milliseconds conversion as in updateGoodsUI.
            tv_guige_6.setText(DateUtils.formatTimeToStringYear(new Date(Long.parseLong(data.getProduction_date()) * 1000L)));
            tv_guige_7.setText(data.getShelf_life());
            tv_guige_8.setText(data.getPlace_of_origin());
            tv_guige_9.setText(data.getNumber());
            tv_guige_10.setText(data.getStorage_conditions());

            mWebView.loadUrl(data.getLink());

            goodsImage = data.getImage();
            goodsLink = data.getSharelink();
            goodsTitle = data.getTitle();
            goodsRemark = data.getRemark();
            multiTitle = data.getPrice_title();
            goodsId = data.getGoods_id();
            book_order_id = data.getBook_order_id();

            multiprice = data.getMultiprice();
            if (multiprice != null) {
                for (int i = 0; i < multiprice.size(); i++) {
                    stringList.add(multiprice.get(i).getTitle() + "：" + multiprice.get(i).getValue());
                }
            }
            // seller2 counts only when seller1 is non-empty and not "0". For example, seller1 "12"
            // with seller2 "0" sets seller1Id to "12" and leaves isOpenTwo false, while seller1
            // "0" ignores seller2 altogether.
            if (!TextUtils.isEmpty(data.getSeller1()) && !TextUtils.equals(data.getSeller1(), "0")) {
                seller1Id = data.getSeller1();
                if(!TextUtils.isEmpty(data.getSeller2())&&!TextUtils.equals(data.getSeller2(), "0")){
                    isOpenTwo=true;
                    seller2Id = data.getSeller2();

                }
            }
        }
    }

    /**
     * Bound through the ViewInject annotation framework to the six listed view ids.
     */
    @OnClick({R.id.layout_goods_detail, R.id.iv_fenxiang, R.id.tv_xiangqing, R.id.iv_kefu, R.id.tv_yuyin, R.id.tv_tiaozheng})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_goods_detail://信息折叠
                isOpen = !isOpen;
                layout_goods_info.setVisibility(!isOpen ? View.GONE : View.VISIBLE);
                // The arrow icon follows the fold state: icon_more when open, icon_more_close when
                // folded.
                iv_other.setImageResource(isOpen ? R.drawable.icon_more : R.drawable.icon_more_close);
                break;
            case R.id.iv_fenxiang://分享事件
                // Shares the cached image, link and title, using "Tea尊享" as the text when the
                // goods have no remark. Before the first load, all of these are still null.
                WxUtils.getInstance(this).showShare(this, goodsImage, goodsLink, goodsTitle, TextUtils.isEmpty(goodsRemark) ? "Tea尊享" : goodsRemark);
                break;
            case R.id.iv_kefu://打开客服
                BaseUtils.intoTencent(this);
                break;
            case R.id.tv_xiangqing://查看详情
                // id is always passed. goodsName is added only after goods have loaded, and
                // goodsPrice only when multiprice exists, as a Gson JSON array.
                Intent intent = new Intent(this, CustomQuotaDetailActivity.class);
                intent.putExtra("id", id);
                if (goodsGoods != null) {
                    intent.putExtra("goodsName", goodsGoods.getTitle());
                }
                intent.putExtra("goodsImage", goodsImage);
                if(multiprice!=null){
                    intent.putExtra("goodsPrice", new Gson().toJson(multiprice));

                }
                startActivity(intent);
                break;
            case R.id.tv_yuyin://语音
                // This toggles speech. A tap with voice text while idle starts speaking and breaks
                // out. Any other tap while isPlay is true pauses. For example, tap 1 starts, tap 2
                // pauses, and tap 3 calls startSpeaking again from the beginning instead of
                // resuming.
                if (!TextUtils.isEmpty(voice) && mTts != null) {
                    if (!isPlay) {
                        mTts.startSpeaking(voice, new MySynthesizerListener());
                        isPlay = true;
                        break;
                    }
                }
                if (mTts != null && isPlay) {
                    isPlay = false;
                    mTts.pauseSpeaking();
                }
                break;
            case R.id.tv_tiaozheng://调整数量

                changeOrderCount();
                break;
        }
    }

    /**
     * Builds the count dialog and its input view only on the first call, then reuses them. The
     * field is cleared before every show, so an earlier entry never carries over.
     */
    private void changeOrderCount() {
        if (mAlertView == null) {
            mAlertView = new AlertView("调整征订数量", null, "取消", null, new String[]{"确定"}, this,
                    AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // The keyboard is closed for every button, cancel included.
                    closeKeyboard(et_count.getWindowToken());

                    // AlertView reports the cancel button as position -1, so cancel returns
                    // without validating.
                    if (position == -1) {
                        return;
                    } else {
                        String count = et_count.getText().toString();
                        String quota_count2 = quota_count.getText().toString();
                        if (TextUtils.isEmpty(count)) {
                            ToastUtils.showMessage("请填写征订数量");
                            return;
                        }

                        // An empty quota display is treated as 0, so any positive whole count
                        // passes the comparison.
                        if (quota_count2.isEmpty()){
                            quota_count2="0";
                        }
                        try {
                            // Only a count strictly above the current quota is sent. For example,
                            // "5" against quota "3" requests the change, "3" against "3" shows the
                            // toast, and "2.5" fails parseInt and shows the whole-number toast.
                            int countInt = Integer.parseInt(count);
                            int quotaInt = Integer.parseInt(quota_count2);
                            if (countInt>quotaInt){
                                getDetailChangeCount(count);
                            }else{
                                ToastUtils.showMessage("当调整数量大于配额才需申请");
                            }
                        }catch (Exception e){
                            ToastUtils.showMessage("请填写整数数量");
                        }

                    }
                }
            });
            // The custom input layout is inflated without a parent and attached as the dialog's
            // extra view.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_count_change, null);
            et_count = (EditText) viewGroup.findViewById(R.id.et_count);
            et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Raises the dialog 120 px when the input method is active and the field has
                    // focus, so the keyboard does not cover it; otherwise the margin returns to 0.
                    boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                    mAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });
            mAlertView.addExtView(viewGroup);
        }
        et_count.setText("");
        mAlertView.show();
    }


    /**
     * Does nothing until the count dialog exists. Otherwise it hides the keyboard for the given
     * window and drops the dialog margin that the focus listener added.
     */
    private void closeKeyboard(IBinder token) {
        if (null != mAlertView) {
            imm.hideSoftInputFromWindow(token, 0);
            mAlertView.setMarginBottom(0);
        }
    }


    //分享信息
    private void showShare(String imageUrl, String goodsLink, String goodsTitle, String remake) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(TextUtils.isEmpty(goodsTitle) ? "标题信息" : goodsTitle);
        oks.setText(TextUtils.isEmpty(remake) ? "请输入要分享的内容" : remake);
        oks.setImageUrl(imageUrl);
        oks.setUrl(goodsLink);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ToastUtils.showMessage("分享成功！");
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtils.showMessage("分享失败！");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Log.d("params", "取消分享");
            }
        });

        // 启动分享GUI
        oks.setPlatform(Wechat.NAME);

        oks.show(this);
    }


    //语音朗读初始化
    private void intSpeekText() {
        // Creates the speech synthesizer with no init listener and sets Chinese language, the
        // xiaoyan voice, speed, volume and the cloud engine, before any startSpeaking call in
        // OnClick.
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        mTts.setParameter("language", "zh_cn");
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "80");
        mTts.setParameter("engine_type", "cloud");
    }

    //讯飞语音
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
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {


        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.d("yuyin", " 播放完成 ");
            } else {
                Log.d("yuyin", error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_custom_proxy;
    }
}
