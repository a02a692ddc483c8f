/*
 * Shows a product lottery page ("抽签"). Each time the page resumes it fetches the page data and
 * rebuilds the participant avatars, the dates, the prices, a grid of the user's lottery codes and
 * a rotating participant ticker. The server's type value chooses the mode: type 1 shows a
 * countdown to the result time, and types 2 and 3 show the server's hint text instead. During the
 * countdown a java.util.Timer thread messages timeHandler once a second, and reaching zero
 * schedules a reload through handler. The main button then shares for more codes, creates or
 * reopens an order, or closes the page. The static id, the copied state fields, and the isNext and
 * typeFinish gates link the loading code to the click handling.
 */
package com.work.app.ztea.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.NewProductsShowEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.ui.activity.mine.VipPrivilegeActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class NewProductsActivity extends BaseActivity {
    /**
     * Public and static, so every instance shares it. This class only writes it, setting it to 1
     * just before OnClick opens the share sheet.
     */
    public static int SHARE_TYPE;
    @ViewInject(R.id.home_banner)
    BGABanner mBanner;
    private List<String> mListBanner = new ArrayList<>();
    @ViewInject(R.id.tv_date_start)
    TextView tvDateStart;
    @ViewInject(R.id.tv_time_start)
    TextView tvTimeStart;
    @ViewInject(R.id.tv_date_notice)
    TextView tvDateNotice;
    @ViewInject(R.id.tv_time_notice)
    TextView tvTimeNotice;
    @ViewInject(R.id.tv_date_end)
    TextView tvDateEnd;
    @ViewInject(R.id.tv_time_end)
    TextView tvTimeEnd;
    @ViewInject(R.id.iv_top)
    ImageView ivTop;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_price_old)
    TextView tvPriceOld;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.ll_type_1)
    LinearLayout llType1;
    /**
     * Page state from the last response. It starts at 1 so that the grid binding and OnClick have
     * a value before the first load. Both switch on it, and a value other than 1, 2 or 3 leaves
     * the views and the button unchanged.
     */
    private Integer type = 1;
    @ViewInject(R.id.tv_ticket_num)
    TextView tvTicketNum;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_button)
    TextView tvButton;
    @ViewInject(R.id.rv_code)
    RecyclerView mRecyclerView;
    private RecyclerAdapter<NewProductsShowEntity.NewProductsShow.TicketBean> mAdapter;
    /**
     * Remark text passed to NewProductsRuleActivity in the "rule" extra. It stays empty until a
     * response carries a remark.
     */
    private String rule = "";
    @ViewInject(R.id.iv_head1)
    CircleImageView ivHead1;
    @ViewInject(R.id.iv_head2)
    CircleImageView ivHead2;
    @ViewInject(R.id.iv_head3)
    CircleImageView ivHead3;
    @ViewInject(R.id.iv_head4)
    CircleImageView ivHead4;
    @ViewInject(R.id.tv_people)
    TextView tvPeople;
    @ViewInject(R.id.ll_people)
    LinearLayout llPeople;
    @ViewInject(R.id.tv_people_name)
    TextView tvPeopleName;
    /**
     * Source list for the rotating ticker. It is cleared and refilled only when a response brings
     * a non-empty list, so once filled it never empties, and Random.nextInt in the animation loop
     * always gets a positive bound.
     */
    private List<NewProductsShowEntity.NewProductsShow.OthersBean> mListOther = new ArrayList<>();
    /**
     * Lottery id taken from the launching intent's "id" extra. Because it is static, the most
     * recently opened page overwrites it for all instances. It is sent by the data, order,
     * share-score and share-content requests.
     */
    public static String id = "";
    public int typeFinish = 0;//等于1在成功页面就不刷新数据了
    /**
     * tickNum, isPrize, prizeNum, ordersId and isBuy are copied from the info bean on each load
     * that has info, and OnClick reads them later. They stay null until such a response arrives.
     * tickNum is the number of codes held and is compared against 4.
     */
    private Integer tickNum;
    private Integer isPrize;
    private Integer prizeNum;
    private Integer ordersId;
    private Integer isBuy;
    /**
     * Set true on any HTTP success, before the body is parsed or checked with isOk. Set false on a
     * failed request. OnClick ignores the main button while it is false.
     */
    public boolean isNext = false;//如果没有返回ok这里就是false
    /**
     * Controls whether getData shows the progress dialog. Only the countdown's zero tick sets it
     * to false, so the automatic reload and every later reload on resume run without a dialog.
     */
    public boolean isLoading = true;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_new_products;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Stored before any request is made, because getData, netGoodsOrder, getShareContent and
        // onEventComing all read this static id.
        id = getIntent().getStringExtra("id");
        setTopTitle("抽签");
        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        // The adapter must exist before the first response arrives, because getData calls
        // mAdapter.replaceAll on it.
        initAdapter();
        imBack.setVisibility(View.VISIBLE);
        // The toolbar arrow uses the same exit path as the hardware back key in onKeyDown.
        imBack.setOnClickListener(view -> back());
    }

    /**
     * Chooses where the user goes when leaving. If the stored boolean "action_time" is true and
     * Api.openType1 is 0, it posts event 99 and opens MainActivity. Otherwise it posts event 19
     * with "0". Both paths reset typeFinish to 0 and then finish the page.
     */
    private void back() {
        if (UserService.getBoolean("action_time", false) && Api.openType1 == 0) {
            EventBus.getDefault().post(new EventCenter(99));
            readyGo(MainActivity.class);
            typeFinish = 0;
            finish();
        } else {
            EventBus.getDefault().post(new EventCenter(19, "0"));
            typeFinish = 0;
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getShareContent();
    }

    private QrCodeEntity.QrCode qrCodeBean;

    @Override
    protected void onResume() {
        super.onResume();
        // After event 33 sets typeFinish to 1, returning to the page skips the reload. Otherwise
        // every resume fetches again and rebuilds all views, including a restart of the countdown.
        if (typeFinish != 1) {
            getData();
        }
    }

    /**
     * Requests the page with the user token and id, then rebuilds the views from three parts of
     * the response: others (avatars, ticker, participant count), info (dates, prices, button and
     * state fields) and ticket (the code grid). It also stores the state that OnClick acts on. A
     * body that fails isOk or has null data changes nothing, so the views and fields keep their
     * previous values.
     */
    private void getData() {
        if (isLoading) {
            showProgressDialog();
        }
        Api.getNewProductsData(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
                // Clearing isNext blocks the main button until a later request succeeds.
                isNext = false;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                isNext = true;
                Log.d("新品抽签页面数据===2", responseString);
                NewProductsShowEntity newProductsShowEntity = AbGsonUtil.json2Bean(responseString, NewProductsShowEntity.class);
                if (newProductsShowEntity != null) {
                    if (newProductsShowEntity.isOk() && newProductsShowEntity.data != null) {
                        NewProductsShowEntity.NewProductsShow newProductsShow = newProductsShowEntity.data;
                        tvPeople.setText(newProductsShow.getNum() + "人已参与");
                        // The first three participants fill the stacked avatars ivHead1 to
                        // ivHead3. A missing slot is hidden and the right margins of the remaining
                        // heads are reset in raw pixels. With exactly one participant, the size>1
                        // else branch first sets ivHead1's margin to 0, then the size>2 else
                        // branch sets ivHead2 to 0 and ivHead1 to 10, so ivHead1 ends at 10.
                        if (newProductsShow.getOthers() != null && newProductsShow.getOthers().size() != 0) {
                            if (newProductsShow.getOthers().get(0) != null) {
                                ivHead1.setVisibility(View.VISIBLE);
                                // Glide refuses to start a load for a destroyed activity, so every
                                // load checks Utils.isDestroy first. An empty image URL falls back
                                // to default_head.
                                if (!Utils.isDestroy(NewProductsActivity.this)) {
                                    Glide.with(NewProductsActivity.this)
                                            .load(TextUtils.isEmpty(newProductsShow.getOthers().get(0).getImage()) ?
                                                    R.drawable.default_head : newProductsShow.getOthers().get(0).getImage())
                                            .into(ivHead1);
                                }
                            } else {
                                ivHead1.setVisibility(View.GONE);
                            }
                            if (newProductsShow.getOthers().size() > 1) {
                                if (newProductsShow.getOthers().get(1) != null) {
                                    ivHead2.setVisibility(View.VISIBLE);
                                    if (!Utils.isDestroy(NewProductsActivity.this)) {
                                        Glide.with(NewProductsActivity.this)
                                                .load(TextUtils.isEmpty(newProductsShow.getOthers().get(1).getImage()) ?
                                                        R.drawable.default_head : newProductsShow.getOthers().get(1).getImage())
                                                .into(ivHead2);
                                    }
                                } else {
                                    ivHead2.setVisibility(View.GONE);
                                    ivHead3.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead1.getLayoutParams();
                                    layoutParams.rightMargin = 0;
                                    ivHead1.setLayoutParams(layoutParams);
                                }
                            } else {
                                ivHead2.setVisibility(View.GONE);
                                ivHead3.setVisibility(View.GONE);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead1.getLayoutParams();
                                layoutParams.rightMargin = 0;
                                ivHead1.setLayoutParams(layoutParams);
                            }
                            if (newProductsShow.getOthers().size() > 2) {
                                if (newProductsShow.getOthers().get(2) != null) {
                                    ivHead3.setVisibility(View.VISIBLE);
                                    if (!Utils.isDestroy(NewProductsActivity.this)) {
                                        Glide.with(NewProductsActivity.this)
                                                .load(TextUtils.isEmpty(newProductsShow.getOthers().get(2).getImage()) ?
                                                        R.drawable.default_head : newProductsShow.getOthers().get(2).getImage())
                                                .into(ivHead3);
                                    }
                                } else {
                                    ivHead3.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead2.getLayoutParams();
                                    layoutParams.rightMargin = 0;
                                    ivHead2.setLayoutParams(layoutParams);
                                    layoutParams = (FrameLayout.LayoutParams) ivHead1.getLayoutParams();
                                    layoutParams.rightMargin = 10;
                                    ivHead1.setLayoutParams(layoutParams);
                                }
                            } else {
                                ivHead3.setVisibility(View.GONE);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead2.getLayoutParams();
                                layoutParams.rightMargin = 0;
                                ivHead2.setLayoutParams(layoutParams);
                                layoutParams = (FrameLayout.LayoutParams) ivHead1.getLayoutParams();
                                layoutParams.rightMargin = 10;
                                ivHead1.setLayoutParams(layoutParams);
                            }
                        }
                        if (newProductsShow.getInfo() != null) {
                            NewProductsShowEntity.NewProductsShow.InfoBean infoBean = newProductsShow.getInfo();
                            // Each time part defaults to an empty string, so a date without a time
                            // still shows as the date followed by a space. A missing date blanks
                            // the whole line even if the time exists.
                            String timeStart = "";
                            if (!TextUtils.isEmpty(infoBean.getActivity_start_time())) {//开始时间
                                timeStart = infoBean.getActivity_start_time();
                            }
                            String timeNotice = "";
                            if (!TextUtils.isEmpty(infoBean.getNotice_time_time())) {//公布结果时间
                                timeNotice = infoBean.getNotice_time_time();
                            }
                            String timeEnd = "";
                            if (!TextUtils.isEmpty(infoBean.getActivity_end_time())) {//支付结束时间
                                timeEnd = infoBean.getActivity_end_time();
                            }
                            tvDateStart.setText(TextUtils.isEmpty(infoBean.getActivity_start_date()) ? "" :
                                    infoBean.getActivity_start_date() + " " + timeStart);
                            tvDateNotice.setText(TextUtils.isEmpty(infoBean.getNotice_time_date()) ? "" :
                                    infoBean.getNotice_time_date() + " " + timeNotice);
                            tvDateEnd.setText(TextUtils.isEmpty(infoBean.getActivity_end_date()) ? "" :
                                    infoBean.getActivity_end_date() + " " + timeEnd);
                            // These three labels are fixed: draw starts, result published and
                            // payment, and payment ends. Only the date lines come from the server.
                            tvTimeStart.setText("开始抽签");
                            tvTimeNotice.setText("公布结果支付");
                            tvTimeEnd.setText("支付结束");
                            if (!Utils.isDestroy(NewProductsActivity.this)) {
                                if (!TextUtils.isEmpty(infoBean.getImage())) {
                                    Glide.with(mContext)
                                            .load(infoBean.getImage())
                                            .into(ivTop);
                                }
                            }
                            tvName.setText(TextUtils.isEmpty(infoBean.getTitle()) ? "" : infoBean.getTitle());
                            tvPrice.setText(TextUtils.isEmpty(infoBean.getPrice()) ? "" : "抽签价" + infoBean.getPrice() + "元");
                            // A market price that parses to zero shows the "retail price to be
                            // announced" text. Any other non-empty value is shown as a number, for
                            // example "128" becomes "零售价128元", and an empty value shows nothing.
                            if (!TextUtils.isEmpty(infoBean.getMarket_price()) && Float.parseFloat(infoBean.getMarket_price())==0) {
                                tvPriceOld.setText(TextUtils.isEmpty(infoBean.getMarket_price()) ? "" : "零售价待公布");
                            }else {
                                tvPriceOld.setText(TextUtils.isEmpty(infoBean.getMarket_price()) ? "" : "零售价" + infoBean.getMarket_price() + "元");
                            }
                            // Shows the codes held out of a fixed maximum of four, for example 2
                            // becomes "（2/4）".
                            tvTicketNum.setText("我的抽签码（" + infoBean.getTicket_num() + "/4）");
                            tickNum = infoBean.getTicket_num();
                            type = infoBean.getType();
                            isPrize = infoBean.getIs_prize();
                            prizeNum = infoBean.getPrize_num();
                            isBuy = infoBean.getIs_buy();
                            ordersId = infoBean.getOrders_id();
                            rule = TextUtils.isEmpty(infoBean.getRemark()) ? "" : infoBean.getRemark();
                            // Type 1 shows the countdown block and hides the hint. Types 2 and 3
                            // hide the countdown and show the server's remind text instead.
                            switch (type) {
                                case 1:
                                    tvHint.setVisibility(View.GONE);
                                    llType1.setVisibility(View.VISIBLE);
                                    // With fewer than four codes the button invites sharing. At
                                    // four it only says the page is waiting for the result.
                                    // OnClick matches this by sharing only while tickNum is below
                                    // 4.
                                    if (infoBean.getTicket_num() < 4) {
                                        tvButton.setText("分享获取更多抽签码");
                                    } else {
                                        tvButton.setText("等待公布抽签结果");
                                    }
                                    // A partial wake lock keeps the CPU running, so the timer
                                    // keeps ticking while the screen is off. acquireWakeLock takes
                                    // it only once per instance, although this branch runs on
                                    // every reload.
                                    acquireWakeLock();
                                    // This branch runs on every resume, so the old Timer is
                                    // cancelled first. Without that, two tasks would decrement the
                                    // same mDay to mSecond fields each second and the countdown
                                    // would run at double speed.
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                    }
                                    mTimer = new Timer();
                                    // dateDiff must fill mDay to mSecond before startRun, because
                                    // the first tick fires immediately and decrements those
                                    // fields. The notice time and the current time are parsed with
                                    // the same pattern.
                                    dateDiff(getNowTime(), infoBean.getNotice_time_android(), "yyyy-MM-dd HH:mm:ss");
                                    startRun();
                                    break;
                                case 2:
                                    llType1.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(TextUtils.isEmpty(infoBean.getRemind()) ? "" : infoBean.getRemind());
                                    // Only a winner (is_prize 1) gets purchase labels: isBuy 0
                                    // means buy now, 1 means pay now and 2 means already bought.
                                    // Any other isBuy value keeps the previous label. Non-winners
                                    // get "view other products", and OnClick closes the page for
                                    // them.
                                    if (infoBean.getIs_prize() == 1) {
                                        if (isBuy == 0) {
                                            tvButton.setText("立即购买  >");
                                        } else if (isBuy == 1) {
                                            tvButton.setText("立即支付  >");
                                        } else if (isBuy == 2) {
                                            tvButton.setText("已购买");
                                        }
                                    } else {
                                        tvButton.setText("查看其他商品");
                                    }
                                    break;
                                case 3:
                                    llType1.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(TextUtils.isEmpty(infoBean.getRemind()) ? "" : infoBean.getRemind());
                                    tvButton.setText("查看其他商品");
                                    break;
                            }
                        }
                        // A missing or empty ticket list keeps the previous grid items. replaceAll
                        // runs after type is updated above, so the rebinding in convert already
                        // uses the new state.
                        if (newProductsShow.getTicket() != null && newProductsShow.getTicket().size() != 0) {
                            mAdapter.replaceAll(newProductsShow.getTicket());
                        }
                        // A response without share data keeps the earlier shareBean. OnClick
                        // returns without sharing while shareBean is null.
                        if (newProductsShow.getShare() != null) {
                            shareBean = newProductsShow.getShare();
                        }
                        // With no participants the ticker row is hidden. Otherwise the list is
                        // copied into mListOther, which the animation loop reads from then on.
                        if (newProductsShow.getOthers() == null || newProductsShow.getOthers().size() == 0) {
                            llPeople.setVisibility(View.GONE);
                        } else {
                            mListOther.clear();
                            mListOther.addAll(newProductsShow.getOthers());
                            Gson gson = new Gson();
                            Log.e("参团", gson.toJson(mListOther));
                            llPeople.setVisibility(View.VISIBLE);
                            // The first random participant is shown immediately. Each later one is
                            // chosen when the animation ends.
                            Random random = new Random();
                            int i = random.nextInt(mListOther.size());
                            NewProductsShowEntity.NewProductsShow.OthersBean bean = mListOther.get(i);
                            tvPeopleName.setText(TextUtils.isEmpty(bean.getNickname()) ? "参加抽签" : bean.getNickname() + "参加抽签");
                            if (!Utils.isDestroy(NewProductsActivity.this)) {
                                Glide.with(NewProductsActivity.this)
                                        .load(TextUtils.isEmpty(bean.getImage()) ? R.drawable.default_head : bean.getImage())
                                        .into(ivHead4);
                            }
                            // setFillBefore and setFillAfter hold the row at the animation's first
                            // frame before it runs and at its last frame after it ends.
                            Animation animationLeftIn = AnimationUtils.loadAnimation(NewProductsActivity.this, R.anim.right_in_up);
                            animationLeftIn.setFillAfter(true);
                            animationLeftIn.setFillBefore(true);
                            animationLeftIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Log.e("Animation", "onAnimationEnd");
                                    llPeople.post(() -> {
                                        Random random1 = new Random();
                                        int i1 = random1.nextInt(mListOther.size());
                                        NewProductsShowEntity.NewProductsShow.OthersBean bean1 = mListOther.get(i1);
                                        tvPeopleName.setText(TextUtils.isEmpty(bean1.getNickname()) ? "参加抽签" : bean1.getNickname() + "参加抽签");
                                        if (!Utils.isDestroy(NewProductsActivity.this)) {
                                            Glide.with(NewProductsActivity.this)
                                                    .load(TextUtils.isEmpty(bean1.getImage()) ? R.drawable.default_head : bean1.getImage())
                                                    .into(ivHead4);
                                        }
                                        Log.e("参团随机", gson.toJson(bean1));
                                        llPeople.startAnimation(animationLeftIn);
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    Log.e("Animation", "onAnimationRepeat");
                                }
                            });
                            llPeople.startAnimation(animationLeftIn);
                        }
                    }
                }
            }
        });
    }

    @ViewInject(R.id.im_right)
    ImageButton im_right;

    @ViewInject(R.id.im_back)
    ImageButton imBack;
    @ViewInject(R.id.tv_rule)
    TextView tvRule;

    /**
     * Binds image URLs to the banner. The banner passes each page position to fillBannerItem,
     * which loads likeImagea.get(position) with centre crop. Only a list of exactly one disables
     * autoplay, so an empty list leaves autoplay on. Reapplying the same layout params only
     * requests a new layout.
     */
    public void setBanner(List<String> likeImagea) {
        if (mBanner == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        if (likeImagea.size() == 1) {
            mBanner.setAutoPlayAble(false);
        } else {
            mBanner.setAutoPlayAble(true);
        }
        mBanner.setLayoutParams(layoutParams);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                if (itemView instanceof ImageView) {
                    String url = likeImagea.get(position);
                    ImageView ivShow = (ImageView) itemView;
                    ivShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!Utils.isDestroy(NewProductsActivity.this)) {
                        Glide.with(mContext).load(url).into(ivShow);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
        mBanner.setData(likeImagea, null);
    }

    /**
     * Builds a two-column grid of the user's codes. convert reads the activity's type field at
     * bind time instead of anything stored per item, so every cell reflects the state of the last
     * load. The item supplies only code_show and is_prize.
     */
    private void initAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerAdapter<NewProductsShowEntity.NewProductsShow.TicketBean>(mContext, R.layout.item_new_products) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, NewProductsShowEntity.NewProductsShow.TicketBean bean) {
                TextView tvName = ((TextView) helper.getView(R.id.tv_name));
                LinearLayout llLayout = ((LinearLayout) helper.getView(R.id.ll_layout));
                ImageView ivState = ((ImageView) helper.getView(R.id.iv_state));
                ImageView ivState2 = ((ImageView) helper.getView(R.id.iv_state_2));
                View view = helper.getView(R.id.view);
                String name = "";
                if (!TextUtils.isEmpty(bean.getCode_show())) {
                    name = bean.getCode_show();
                }
                // Type 1 shows codes already obtained and "待获取" (to be obtained) for empty slots.
                // Type 2 marks winning and losing codes. Type 3 shows every cell as ended.
                switch (type) {
                    case 1:
                        if (!TextUtils.isEmpty(name)) {
                            tvName.setText(name);
                            llLayout.setBackground(getResources().getDrawable(R.mipmap.code_unlucky_bg));
                            ivState.setVisibility(View.VISIBLE);
                            ivState.setBackground(getResources().getDrawable(R.mipmap.code_circle_bg));
                            ivState2.setVisibility(View.GONE);
                            view.setBackgroundColor(getResources().getColor(R.color.color_af));
                        } else {
                            tvName.setText("待获取");
                            llLayout.setBackground(getResources().getDrawable(R.mipmap.code_end_bg));
                            ivState2.setBackground(getResources().getDrawable(R.mipmap.weihuoqu));
                            ivState2.setVisibility(View.VISIBLE);
                            ivState.setVisibility(View.GONE);
                            view.setBackgroundColor(getResources().getColor(R.color.color_de));
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(name)) {
                            tvName.setText(name);
                            tvName.setTextColor(ContextCompat.getColor(NewProductsActivity.this, R.color.white));
                            // is_prize arrives as text, and only "1" (compared without case) marks
                            // a winning code. Null, empty or any other value takes the losing
                            // style.
                            if (!TextUtils.isEmpty(bean.getIs_prize()) && bean.getIs_prize().equalsIgnoreCase("1")) {
                                llLayout.setBackground(getResources().getDrawable(R.mipmap.code_lucky_bg));
                                ivState.setVisibility(View.VISIBLE);
                                ivState.setBackground(getResources().getDrawable(R.mipmap.lucky_circle_bg));
                                ivState2.setVisibility(View.GONE);
                                view.setBackgroundColor(getResources().getColor(R.color.color_cd));
                            } else {
                                llLayout.setBackground(getResources().getDrawable(R.mipmap.code_unlucky_bg));
                                ivState.setVisibility(View.VISIBLE);
                                ivState.setBackground(getResources().getDrawable(R.mipmap.code_circle_unlucky));
                                ivState2.setVisibility(View.GONE);
                                view.setBackgroundColor(getResources().getColor(R.color.color_af));
                            }
                        } else {
                            // In state 2 a cell without a code shows "已结束" (ended) in grey and
                            // uses the end background.
                            tvName.setText("已结束");
                            tvName.setTextColor(ContextCompat.getColor(NewProductsActivity.this, R.color.color_5a));
                            llLayout.setBackground(getResources().getDrawable(R.mipmap.code_end_bg));
                            ivState2.setVisibility(View.VISIBLE);
                            ivState2.setBackground(getResources().getDrawable(R.mipmap.code_circle_end));
                            ivState.setVisibility(View.GONE);
                            view.setBackgroundColor(getResources().getColor(R.color.color_bc));
                        }
                        break;
                    // State 3 ignores the item data entirely and styles every cell the same ended
                    // way.
                    case 3:
                        tvName.setText("已结束");
                        tvName.setTextColor(ContextCompat.getColor(NewProductsActivity.this, R.color.color_5a));
                        llLayout.setBackground(getResources().getDrawable(R.mipmap.code_end_bg));
                        ivState2.setVisibility(View.VISIBLE);
                        ivState2.setBackground(getResources().getDrawable(R.mipmap.code_circle_end));
                        ivState.setVisibility(View.GONE);
                        view.setBackgroundColor(getResources().getColor(R.color.color_bc));
                        break;
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 分享使用的参数
     */
    private NewProductsShowEntity.NewProductsShow.ShareBean shareBean;

    /**
     * The rule link always works. The main button does nothing while typeFinish is 1 or while
     * isNext is false, that is, before a request has succeeded or after one has failed.
     */
    @OnClick({R.id.tv_rule, R.id.tv_button})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rule:
                Intent intent = new Intent(this, NewProductsRuleActivity.class);
                intent.putExtra("rule", rule);
                // The rule page receives the remark text with a fixed "type" extra of 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_button:
                if (typeFinish == 1) {//拦截
                    return;
                }
                if (!isNext) {
                    return;
                }
                switch (type) {
                    case 1:
                        // At four codes this branch does nothing, which matches the "waiting for
                        // result" label set in getData.
                        if (tickNum < 4) {
                            if (shareBean == null) {
                                return;
                            }
                            SHARE_TYPE = 1;
                            // The share sheet takes the image, share, title, content and path
                            // values from the last stored shareBean.
                            WxUtils.getInstance(NewProductsActivity.this)
                                    .showShare(NewProductsActivity.this,shareBean.getImage(),shareBean.getShare(),shareBean.getTitle(),shareBean.getContent(),shareBean.getPath());
                        }
                        break;
                    case 2:
                        // A winner with isBuy 0 creates a new order, and isBuy 1 reopens the
                        // existing order. isBuy 2 ("already bought") falls through and does
                        // nothing.
                        if (isPrize == 1) {
                            if (isBuy == 0) {
                                netGoodsOrder();
                            } else if (isBuy == 1) {
                                // The existing order is looked up by ordersId and passed on with
                                // order type "8".
                                getOrderDetail(ordersId + "", "8");
                            }
                        } else {// 未中奖
                            // A non-winner leaves the page, which matches the "view other
                            // products" label.
                            typeFinish = 0;
                            finish();
                        }
                        break;
                    case 3:
                        typeFinish = 0;
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Loads an existing order and forwards it to GoodsBalanceActivity. Before forwarding, it
     * writes the order id and the given type onto the detail object, because that object is the
     * only extra the next screen receives ("goodsOrder"). A non-ok body only shows the server's
     * msg as a toast.
     */
    private void getOrderDetail(String orders_id, String types) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.orderDetail(token, orders_id, "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                OrderDetailEntity loginEntity = AbGsonUtil.json2Bean(responseString, OrderDetailEntity.class);
                if (loginEntity.isOk() && loginEntity.data != null) {
                    loginEntity.data.setOrder_id(orders_id);
                    loginEntity.data.setOrder_type(types);
                    startActivity(new Intent(mContext, GoodsBalanceActivity.class).putExtra("goodsOrder", loginEntity.data));
                } else {
                    showToast(loginEntity.msg);
                }
            }
        });
    }

    /**
     * Submits an order for the static id, sending prizeNum as a string together with fixed "0" and
     * 0 arguments. On success the returned order opens GoodsBalanceActivity. Code 10025 opens
     * ShimingActivity, code 88030 opens VipPrivilegeActivity, and any other code toasts msg. An
     * unparseable body is ignored.
     */
    private void netGoodsOrder() {
        LoginEntity.Login token = UserService.getUserInfo();
        showProgressDialog();
        Api.orderSureOne(token.getToken(), id, prizeNum + "", "0", 0,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideProgressDialog();
                        Log.d("params", "orderDetail = " + responseString);
                        GoodsOrderEntity loginEntity = AbGsonUtil.json2Bean(responseString, GoodsOrderEntity.class);
                        if (loginEntity == null) {
                            return;
                        }
                        if (loginEntity.data != null && loginEntity.isOk()) {
                            Intent intent = new Intent(NewProductsActivity.this, GoodsBalanceActivity.class);
                            intent.putExtra("goodsOrder", loginEntity.data);
                            startActivity(intent);
                        } else {
                            switch (loginEntity.code) {
                                case 10025:
                                    startActivity(new Intent(NewProductsActivity.this, ShimingActivity.class));
                                    break;
                                case 88030:
                                    startActivity(new Intent(NewProductsActivity.this, VipPrivilegeActivity.class));
                                    break;
                                default:
                                    showToast(loginEntity.msg);
                            }
                        }
                    }
                });
    }

    private Timer mTimer;
    /**
     * Receives the ticks that the Timer thread sends. It is built during field initialisation on
     * the main thread, so handleMessage runs there and may update views, which the TimerTask
     * itself must not do. Each message with what 1 first decrements the time through computeTime,
     * then shows days unpadded and the other units with two digits.
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                tvDay.setText("" + mDay);
                tvHour.setText(getTv(mHour));
                tvMinute.setText(getTv(mMin));
                tvSecond.setText(getTv(mSecond));
                // When every unit reaches zero, the timer stops and a reload is scheduled one
                // second later through handler, with isLoading cleared so no dialog appears. For
                // example, a start of 0d0h0m3s shows 02, 01 and 00 on the ticks at about 0, 1 and
                // 2 seconds, and the reload follows at about 3 seconds.
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.arg1 = 5;
                    isLoading = false;
                    handler.sendMessageDelayed(message, 1000);//1秒钟后执行
                }
            }
        }
    };
    @ViewInject(R.id.tv_day)
    TextView tvDay;
    @ViewInject(R.id.tv_hour)
    TextView tvHour;
    @ViewInject(R.id.tv_minute)
    TextView tvMinute;
    @ViewInject(R.id.tv_second)
    TextView tvSecond;
    /**
     * Countdown state. dateDiff or formatTime sets it, computeTime decrements it and timeHandler
     * displays it.
     */
    private long mDay = 0L;
    private long mHour = 0L;
    private long mMin = 0L;
    private long mSecond = 0L;// 初始化

    /**
     * 倒计时结束后重新加载数据
     */
    private Handler handler = new Handler() {
        // Message 1002 comes only from the zero tick of the countdown, and it reloads the page in
        // its new state.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                getData();
            }
        }
    };

    /**
     * Subtracts one second and borrows through minutes, hours and days. For example, 1d0h0m0s
     * becomes 0d23h59m59s. If days would go negative, all units clamp to zero, which the tick
     * handler treats as finished. A negative start, such as 0,0,0,−5 from a notice time already
     * passed, borrows through every unit on the first tick and clamps to zero at once.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        // 倒计时结束
                        mDay = 0;
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;
                    }
                }
            }
        }
    }

    /**
     * Pads to two digits, for example 7 becomes "07" and 12 stays "12".
     */
    private String getTv(long time) {
        return time >= 10 ? time + "" : "0" + time;
    }

    /**
     * Schedules a task on mTimer with no delay and a one-second period. mTimer must be a new
     * Timer, because a cancelled Timer rejects new tasks with IllegalStateException. The task
     * sends a message instead of touching views because TimerTask runs on the Timer's own thread.
     * The null check covers a tick that arrives after onDestroy has cleared timeHandler.
     */
    private void startRun() {
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                System.out.println("timeHandler:" + String.valueOf(timeHandler));
                if (timeHandler != null) {
                    timeHandler.sendMessage(message);
                }
            }
        };

        mTimer.schedule(task, 0, 1000);  //1秒刷新一次
    }

    /**
     * Splits a millisecond count into days, hours, minutes and seconds by subtracting the larger
     * units. The Integer units stay within int range, since a day is 86,400,000 ms. For example,
     * 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
     */
    public void formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        mDay = ms / dd;
        mHour = (ms - mDay * dd) / hh;
        mMin = (ms - mDay * dd - mHour * hh) / mi;
        mSecond = (ms - mDay * dd - mHour * hh - mMin * mi) / ss;
    }

    /**
     * Formats the current time in the device's default zone with the same pattern getData passes
     * to dateDiff. dateDiff parses both strings in that same zone, so the difference does not
     * depend on which zone the device uses.
     */
    private String getNowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取当前时间
        Date date = new Date(System.currentTimeMillis());
        Log.e("Date获取当前日期时间", simpleDateFormat.format(date));
        return simpleDateFormat.format(date);
    }

    public void dateDiff(String startTime, String endTime, String format) {
        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        // Two times are parsed with the given pattern, and endTime minus startTime is split by
        // successive remainders. For example, 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4
        // seconds. An end time in the past gives negative parts, because Java's / and % keep the
        // sign; for example, −5000 ms gives 0,0,0,−5. On a ParseException the fields keep their
        // earlier values.
        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数
        long diff;
        //获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            mDay = diff / nd;//计算差多少天
            mHour = diff % nd / nh;//计算差多少小时
            mMin = diff % nd % nh / nm;//计算差多少分钟
            mSecond = diff % nd % nh % nm / ns;//计算差多少秒
            Log.e("时间相差：", mDay + "天" + mHour + "小时" + mMin + "分钟" + mSecond + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time at the fixed GMT+08 offset, whatever zone the device is set to.
     */
    public String getNetTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * Splits a millisecond count using fixed 365-day years and 30-day months, without zero
     * padding. For example, 90,061,000 ms gives "0-0-1 1:1:1" with 0 ms left over.
     */
    private String getEndTime(Long data) {
        long total = data;
        long msecond = data % 1000;
        data /= 1000;
        long year = data / 31536000;
        data = data % 31536000;
        long month = data / 2592000;
        data = data % 2592000;
        long day = data / 86400;
        data = data % 86400;
        long hour = data / 3600;
        data = data % 3600;
        long minute = data / 60;
        data = data % 60;
        long second = data;
        System.out.println(total + "毫秒是：" + year + "年" + month + "月" + day + "天" + hour + "小时" + minute + "分钟" + second + "秒零" + msecond + "毫秒");
        String time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        Log.e("公布结果时间==", time);
        return time;
    }

    /**
     * Formats epoch milliseconds as a date and time in the device's default zone.
     */
    public String formatTime1(Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        Log.e("公布结果时间", simpleDateFormat.format(date));
        return simpleDateFormat.format(date);
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * The null check means the lock is created and acquired once per instance, no matter how many
     * reloads enter state 1. The tag is the class's canonical name.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // The lock is released only while it is held, and the field is then cleared so a later
        // acquire creates a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops every source of later work: the timer, the wake lock, and any pending tick or
        // reload messages. Clearing timeHandler makes a TimerTask run already in progress skip its
        // send.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        releaseWakeLock();
        if (timeHandler != null) {
            timeHandler.removeMessages(1);
            timeHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Sends the user's token together with the value passed in, which onEventComing supplies as
     * the lottery id. The response is only logged.
     */
    private void getMyCard(String token) {
        showProgressDialog();
        Api.addShareScore(UserService.getUserInfo().getToken(), token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "goodScore抽签" + s);
                Logger.json(s);
            }
        });
    }

    @Override
    protected void onEventComing(EventCenter center) {
        // Event 31 reports the share score for the current id, but only when the id is non-empty.
        // Event 33 sets typeFinish to 1, which blocks the main button and the reload on resume
        // until back or finish resets it. Every event is also passed on to the base class.
        if (center.getEventCode() == 31) {

            if (!TextUtils.isEmpty(id))
                //把ID回传
                getMyCard(id);
        } else if (center.getEventCode() == 33) {
            typeFinish = 1;
        }
        super.onEventComing(center);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the toolbar arrow. This method never calls
        // super and returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private void getShareContent() {
        // Fetches share data for the static id when the page is created. On an ok body it stores
        // the result in qrCodeBean, and any other result leaves that field unchanged.
        Api.getShareBlackboxData(UserService.getUserInfo().getToken(), NewProductsActivity.id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "QrCode = " + s);
                QrCodeEntity qrCodeEntity = AbGsonUtil.json2Bean(s, QrCodeEntity.class);
                if (qrCodeEntity != null) {
                    if (qrCodeEntity.isOk()) {
                        qrCodeBean = qrCodeEntity.data;
                    }
                }
            }
        });
    }
}
