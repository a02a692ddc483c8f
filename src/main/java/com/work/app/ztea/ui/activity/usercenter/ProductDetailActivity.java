/*
 * Shows one goods item, fetched by the "id" intent extra, and lets the user favourite, share, hear
 * or buy it. netGoodsInfo loads the details, and setUi fills the banner pager, spec rows and web
 * view; it also sets detailsBean, ggPrice, guigeBz and stock, which the click handlers read later.
 * Stock decides the purchase path. If stock is above zero, "buy now" opens a bottom dialog with a
 * quantity stepper that places an order and opens GoodsBalanceActivity. Otherwise a slide-open
 * panel sends a price and number as a buy request. initData must set up the synthesizer, pager
 * adapter, web view and dialog before the detail request returns.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BannerImgBean;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.GoodsDetailsEntity;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.IdentifyEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.library.MyPagerAdapter;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.ui.activity.mine.VipPrivilegeActivity;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.TextCenterFormat;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.NoScrollWebView;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Two click routes exist: the annotated OnClick method handles views in the page layout, while
 * onClick handles the views inside the inflated spec dialog, which register this activity
 * directly. The tab callbacks are required by the interface.
 */
public class ProductDetailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    @ViewInject(R.id.view_banner)
    ViewPager view_banner;
    /**
     * The adapter is given this same images list, so setUi refills the list in place and then
     * notifies the adapter instead of creating a new one.
     */
    private MyPagerAdapter mPageAdapter;
    private List<BannerImgBean> images = new ArrayList<>();

    @ViewInject(R.id.tv_goods_title)
    TextView tv_goods_title;
    @ViewInject(R.id.iv_shoucang)
    ImageView iv_shoucang;
    @ViewInject(R.id.checkName)
    LinearLayout checkName;
    @ViewInject(R.id.tvUnit)
    TextView tvUnit;
    @ViewInject(R.id.cancel_checkName)
    TextView cancel_checkName;
    @ViewInject(R.id.etPrice)
    EditText etPrice;
    @ViewInject(R.id.etNum)
    EditText etNum;
    @ViewInject(R.id.yes_toBuy)
    TextView yes_toBuy;


    @ViewInject(R.id.tv_goods_remark_1)
    TextView tv_goods_remark_1;
    @ViewInject(R.id.tv_guige_1)
    TextView tv_guige_1;
    @ViewInject(R.id.tv_guige_2)
    TextView tv_guige_2;
    @ViewInject(R.id.tv_guige_3)
    TextView tv_guige_3;
    @ViewInject(R.id.tv_guige_4)
    TextView tv_guige_4;
    @ViewInject(R.id.text_tab_1)
    TextView text_tab_1;
    @ViewInject(R.id.text_tab_2)
    TextView text_tab_2;
    @ViewInject(R.id.text_tab_3)
    TextView text_tab_3;
    @ViewInject(R.id.text_tab_4)
    TextView text_tab_4;

    @ViewInject(R.id.web_view)
    NoScrollWebView mWebView;

    @ViewInject(R.id.buyRightNow)
    TextView buyRightNow;

    @ViewInject(R.id.requestBuy)
    TextView requestBuy;

    /**
     * Stays null until a successful detail response reaches setUi. The share and voice branches
     * and goodsFav check for null before using it.
     */
    private GoodsDetailsEntity.Details detailsBean;

    /**
     * Built once in initLayout and reused; showDialog resizes its window each time it opens.
     */
    private AlertDialog dialogImage;
    private ImageView iv_goods_img;
    private TextView tv_goods_name, tv_goods_num, tv_price;
    private TextView tv_gg_jifen;
    private TextView tv_num, tv_commit;

    private SpeechSynthesizer mTts;


    /**
     * ggPrice, guigeBz and stock are copied from the detail response right after setUi.
     * updatePrice skips its work while ggPrice is empty, and the plus button compares tv_num's
     * text against stock as strings.
     */
    private String id;
    private String ggPrice;
    private String guigeBz;
    private String stock;

    /**
     * Kept in step with tv_num by addGoodsNum and delGoodsNum; the order request itself reads
     * tv_num's text.
     */
    private int buyNum = 1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
    }

    /**
     * The order matters. mTts must exist before a voice tap, the adapter must exist before setUi
     * calls notifyDataSetChanged, and the dialog views must exist before a buyRightNow tap writes
     * to iv_goods_img and tv_price. The network call goes last because its reply uses all of them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        intSpeekText();
        initPhotoPager();
        initWeb();
        initLayout();
        netGoodsInfo(id);
    }

    /**
     * Inflates the spec sheet once and keeps references to its image, name, number, price and
     * stepper views. The close, minus, plus and commit views route to onClick.
     */
    private void initLayout() {
        View customView = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.layout_guige_info, null);
        ImageView iv_close = (ImageView) customView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_goods_img = customView.findViewById(R.id.iv_goods_img);
        tv_goods_name = customView.findViewById(R.id.tv_goods_name);
        tv_goods_num = customView.findViewById(R.id.tv_goods_num);
        tv_price = customView.findViewById(R.id.tv_price);
        tv_gg_jifen = (TextView) customView.findViewById(R.id.tv_gg_jifen);
        ImageView iv_del_num = (ImageView) customView.findViewById(R.id.iv_del_num);
        tv_num = (TextView) customView.findViewById(R.id.tv_num);
        ImageView iv_add_num = (ImageView) customView.findViewById(R.id.iv_add_num);
        tv_commit = (TextView) customView.findViewById(R.id.tv_commit);

        iv_del_num.setOnClickListener(this);
        iv_add_num.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // Uses the Dialog_FS style and can be dismissed by back or an outside tap; its width,
        // gravity and animation are set later in showDialog.
        dialogImage = new AlertDialog.Builder(this, R.style.Dialog_FS).setView(customView).create();
        dialogImage.setCancelable(true);

    }

    private void initWeb() {
        CustomUtils.configureWebView(mWebView);

        mWebView.setWebChromeClient(new WebChromeClient());

        // Keeps link navigation inside this WebView. The request-based override loads the URL
        // itself and returns true, so the system never hands the link to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From API 21 the URL comes from the request object.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            // The legacy error callback forwards a replacement description and an empty failing
            // URL to the default handling.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载错误...
                super.onReceivedError(view, errorCode, "网络异常", "");

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // A first page is shown until setUi loads the goods' own link into the same WebView.
        mWebView.loadUrl("http://home.example");
    }


    private void initPhotoPager() {
        mPageAdapter = new MyPagerAdapter(this, images);
        view_banner.setAdapter(mPageAdapter);
    }


    /**
     * Handles favourite, request-to-buy, buy-now, cancel, voice, confirm and share taps on the
     * page.
     */
    @OnClick({R.id.iv_shoucang, R.id.requestBuy, R.id.tv_yuyin, R.id.cancel_checkName, R.id.yes_toBuy, R.id.iv_fenxiang,R.id.buyRightNow})
    public void OnClick(View mView) {
        switch (mView.getId()) {
            case R.id.iv_shoucang:
                goodsFav();
                break;
            case R.id.requestBuy:
                showCheckMenu();
                break;
            case R.id.buyRightNow:
                // Before the dialog opens, its image is set to the small product image and its
                // price to the single-unit price, without a currency prefix.
                Glide.with(this).load(detailsBean.getImage_small()).into(iv_goods_img);
                tv_price.setText(detailsBean.getPrice());
                showDialog();
                break;
            case R.id.cancel_checkName:
                hideCheckMenu();
                break;

            // Toggles speech of the voice text, with isPlay tracking whether a start was issued.
            // If there is no voice text, the tap only pauses speech already running. A tap after a
            // pause calls startSpeaking again rather than resumeSpeaking.
            case R.id.tv_yuyin:
                if (detailsBean == null || TextUtils.isEmpty(detailsBean.getVoice())) {
                    if (mTts != null && isPlay) {
                        isPlay = false;
                        mTts.pauseSpeaking();
                    }
                    return;
                }
                if (mTts != null && !isPlay) {
                    mTts.startSpeaking(detailsBean.getVoice(), new MySynthesizerListener());
                    isPlay = true;
                } else {
                    if (mTts != null && isPlay) {
                        isPlay = false;
                        mTts.pauseSpeaking();
                    }
                }
                break;

            case R.id.yes_toBuy:
                requestForBuy();
                break;
            // Needs loaded details. An empty remark is replaced by fixed text as the share
            // description.
            case R.id.iv_fenxiang:
                if(detailsBean == null){
                    return;
                }
                WxUtils.getInstance(this).showShare(this,detailsBean.getImage(),detailsBean.getSharelink(),detailsBean.getTitle(),TextUtils.isEmpty(detailsBean.getRemark()) ? "Tea尊享":detailsBean.getRemark());
                break;
        }
    }

    /**
     * Both fields must be non-empty after trimming, and each field's own hint is shown as the
     * message when it is empty. The token, goods id, price, number and the unit from detailsBean
     * are sent.
     */
    private void requestForBuy() {
        if (TextUtils.isEmpty(etPrice.getText().toString().trim())) {
            showToast(etPrice.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
            showToast(etNum.getHint().toString());
            return;
        }

        showProgressDialog();
        Api.requestForBuy(UserService.getUserInfo().getToken(), id, etPrice.getText().toString(), etNum.getText().toString().trim(), detailsBean.getUnit(),new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "requestResult = " + responseString);
                Logger.json(responseString);
                // isOk on the parsed BaseEntity decides between the success toast and the server's
                // msg. The panel collapses after any server reply, but stays open on a network
                // failure.
                BaseEntity result = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (result.isOk()) {
                    showToast("求购成功");
                } else {
                    showToast(result.msg);
                }
                hideCheckMenu();
            }
        });
    }

    /**
     * The progress dialog is hidden on both paths. If the reply is not OK or has no data, nothing
     * is filled and detailsBean stays null.
     */
    private void netGoodsInfo(String goodsId) {
        showProgressDialog();
        Api.allGoodsDetailNew(UserService.getUserInfo().getToken(), goodsId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "GoodsDetail1 = " + responseString);
                Logger.json(responseString);
                GoodsDetailsEntity result = AbGsonUtil.json2Bean(responseString, GoodsDetailsEntity.class);
                // setUi runs before the three fields are copied, so during setUi ggPrice, guigeBz
                // and stock still hold their earlier values.
                if (result.isOk() && result.data != null) {
                    setUi(result.data);
                    ggPrice = result.data.getPrice();
                    guigeBz = result.data.getGuige();
                    stock = result.data.getStock();
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Sets the right-hand title action, chooses the buy button, fills the banner and spec text,
     * and loads the product page.
     */
    private void setUi(GoodsDetailsEntity.Details bean) {
        detailsBean = bean;
        // The sellers of this goods and what they sold (总金额 shows the retail price)
        setRightTitle("销售费用", v -> startActivity(new Intent(this, DisSaleGoodsActivity.class)
                .putExtra("id", id).putExtra("title", bean.getTitle()).putExtra("data", bean.getPrice())));

        // Stock arrives as text. For example, "5" parses to 5 and shows buyRightNow, while "0"
        // shows requestBuy instead; exactly one of the two is visible.
        int number = Integer.parseInt(bean.getStock());
        if(number > 0){
            buyRightNow.setVisibility(View.VISIBLE);
            requestBuy.setVisibility(View.GONE);
        }else{
            requestBuy.setVisibility(View.VISIBLE);
            buyRightNow.setVisibility(View.GONE);
        }

        // Clearing first keeps a repeated call from duplicating banner pages. The video cover, if
        // present, becomes the first page, followed by the images in server order.
        images.clear();

        if (!TextUtils.isEmpty(bean.getVideo_img())) {
            BannerImgBean temp = new BannerImgBean();
            temp.setImage(bean.getVideo_img());
            images.add(temp);
        }

        List<String> imageList = bean.getImages();
        for (int i = 0; i < imageList.size(); i++) {
            BannerImgBean temp = new BannerImgBean();
            temp.setImage(imageList.get(i));
            images.add(temp);
        }
        mPageAdapter.notifyDataSetChanged();

        // is_favorites 0 shows the xwx drawable and any other value shows xxz; goodsFav uses the
        // same pair keyed on status "0".
        iv_shoucang.setImageResource(bean.getIs_favorites() == 0 ? R.drawable.xwx : R.drawable.xxz);

        tv_goods_title.setText(bean.getTitle());
        tv_goods_remark_1.setText("全国统一零售价：" + bean.getPrice() + "元");
        // start_time holds seconds and Date needs milliseconds, so the value is scaled by 1000;
        // for example, "120" becomes 120000 ms.
        tv_guige_1.setText(DateUtils.formatTimeToStringYear(new Date(Long.parseLong(bean.getStart_time()) * 1000l)));
        tv_guige_2.setText(bean.getBrand());
        tv_guige_3.setText(bean.getProduct_ownership());
        tv_guige_4.setText(bean.getGuige());

        text_tab_1.setText(TextCenterFormat.formatText("发售时间：", 4));
        text_tab_2.setText(TextCenterFormat.formatText("品牌：", 4));
        text_tab_3.setText(TextCenterFormat.formatText("产品归属：", 4));
        text_tab_4.setText(TextCenterFormat.formatText("规格：", 4));

        // The unit shown beside the request fields is the same value requestForBuy later sends.
        tvUnit.setText(detailsBean.getUnit());

        // 加载需要显示的网页
        Log.d("link", bean.getLink());
        // Replaces the first page loaded in initWeb.
        mWebView.loadUrl(bean.getLink());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Checks login first and opens the login screen with no extra when there is no token. It then
     * requires loaded details. The server's reply status drives both the toast and the icon: "0"
     * means removed and shows xwx, while anything else shows xxz. An EventCenter with code 14 is
     * posted on the default EventBus after each successful change.
     */
    private void goodsFav() {
        LoginEntity.Login loginBean = UserService.getUserInfo();
        if (loginBean == null || TextUtils.isEmpty(loginBean.getToken())) {
            startActivity(new Intent(ProductDetailActivity.this, CodeLoginNewActivity.class));
            return;
        }

        if (detailsBean == null) {
            showToast("未获取到商品信息");
            return;
        }

        Api.goodsFav(id, loginBean.getToken(), "2", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "goodsFav = " + responseString);
                IdentifyEntity result = AbGsonUtil.json2Bean(responseString, IdentifyEntity.class);
                if (result.isOk() && result.data != null) {
                    showToast(TextUtils.equals(result.data.status, "0") ? "取消收藏成功" : "收藏成功");
                    EventBus.getDefault().post(new EventCenter(14));
                    iv_shoucang.setImageResource(TextUtils.equals(result.data.status, "0") ? R.drawable.xwx : R.drawable.xxz);
                } else {
                    showToast(result.msg);
                }
            }
        });
    }

    /**
     * Creates the synthesizer once, with no init listener, and sets its language, voice, speed 50,
     * volume 80 and cloud engine through string parameters.
     */
    private void intSpeekText() {
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        mTts.setParameter("language", "zh_cn");
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "80");
        mTts.setParameter("engine_type", "cloud");
    }

    /**
     * Set only by the voice tap handler; the listener below never changes it.
     */
    private boolean isPlay;

    /**
     * Only logs begin, pause, resume and completion, with the error's plain description on
     * failure; progress, buffer and event callbacks are ignored.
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
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError mError) {
            if (mError == null) {
                Log.d("yuyin", " 播放完成 ");
            } else {
                Log.d("yuyin", mError.getPlainDescription(true));
            }
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }

    /**
     * Click handler for the views in the spec dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialogImage.dismiss();
                break;
            case R.id.iv_add_num:
                // Adding is allowed while the shown number differs from the stock string and stock
                // is not zero. For example, with stock "3", a tv_num of "2" becomes 3, and the
                // next tap at "3" shows the out-of-stock toast.
                if (!TextUtils.equals(tv_num.getText().toString().trim(), stock) && Integer.parseInt(stock) != 0) {
                    addGoodsNum();
                } else {
                    showToast("库存不足");
                }
                break;
            case R.id.iv_del_num:
                // The count stops at 1; a tap at "1" only shows a toast.
                if (TextUtils.equals(tv_num.getText().toString().trim(), "1")) {
                    showToast("不能再减了");
                    return;
                } else {
                    delGoodsNum();
                }
                break;
            case R.id.tv_commit:
                // Committing needs a token; otherwise the login screen opens with types "1". The
                // dialog is dismissed before the order request starts.
                LoginEntity.Login accountBean = UserService.getUserInfo();
                if (accountBean == null || TextUtils.isEmpty(accountBean.getToken())) {
                    startActivity(new Intent(ProductDetailActivity.this, CodeLoginNewActivity.class).putExtra("types", "1"));
                    return;
                }
                dialogImage.dismiss();
                netGoodsOrder();
                break;
        }
    }


    /**
     * Reads the current number n from tv_num and writes n+1 to tv_num, to the dialog's quantity
     * line (followed by guigeBz), to buyNum and to the price. For example, "2" becomes 3
     * everywhere. delGoodsNum mirrors this with n-1.
     */
    private void addGoodsNum() {
        String number = tv_num.getText().toString().trim();
        tv_num.setText(String.valueOf(Integer.parseInt(number) + 1));
        tv_goods_num.setText("数量：" + String.valueOf(Integer.parseInt(number) + 1) + guigeBz);
        buyNum = Integer.parseInt(number) + 1;
        updatePrice(Integer.parseInt(number) + 1);
    }

    private void delGoodsNum() {
        String number = tv_num.getText().toString().trim();
        tv_num.setText(String.valueOf(Integer.parseInt(number) - 1));
        tv_goods_num.setText("数量：" + String.valueOf(Integer.parseInt(number) - 1) + guigeBz);
        buyNum = Integer.parseInt(number) - 1;
        updatePrice(Integer.parseInt(number) - 1);
    }

    /**
     * Uses BigDecimal so the total keeps the price's decimal places exactly; for example, "19.90"
     * times 3 gives "59.70", which is shown after the yen sign.
     */
    private void updatePrice(int num) {
        if (!TextUtils.isEmpty(ggPrice)) {
            BigDecimal bigDecimal1 = new BigDecimal(ggPrice);
            BigDecimal bigDecimal2 = BigDecimal.valueOf(num);
            tv_price.setText("¥ " + bigDecimal1.multiply(bigDecimal2).toString());
        }
    }

    /**
     * Sends the token, goods id and the number from tv_num, with fixed "0" and 0 arguments. A null
     * parse ends silently.
     */
    private void netGoodsOrder() {
        String num = tv_num.getText().toString().trim();
        LoginEntity.Login loginBean = UserService.getUserInfo();
        showProgressDialog();
        Api.orderSureOne(loginBean.getToken(), id, num, "0", 0, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                GoodsOrderEntity result = AbGsonUtil.json2Bean(responseString, GoodsOrderEntity.class);
                if (result == null) {
                    return;
                }
                if (result.data != null && result.isOk()) {
                    // goods of type "3" only go on to the balance page when the order is direct
                    if (TextUtils.equals(detailsBean.getTypes(), "3") && (TextUtils.isEmpty(result.data.getDirect_order()) || !result.data.getDirect_order().equalsIgnoreCase("1"))) {
                        return;
                    }
                    // The parsed order data travels to GoodsBalanceActivity as the "goodsOrder"
                    // extra.
                    Intent mIntent = new Intent(ProductDetailActivity.this, GoodsBalanceActivity.class);
                    result.data.getGoods_list();
                    mIntent.putExtra("goodsOrder", result.data);
                    startActivity(mIntent);
                } else {
                    // On a non-OK reply, code 10025 opens ShimingActivity, 88030 opens
                    // VipPrivilegeActivity, and any other code shows the server message.
                    switch (result.code) {
                        case 10025:
                            startActivity(new Intent(ProductDetailActivity.this, ShimingActivity.class));
                            break;
                        case 88030:
                            startActivity(new Intent(ProductDetailActivity.this, VipPrivilegeActivity.class));
                            break;
                        default:
                            showToast(result.msg);
                            break;
                    }
                }
            }
        });

    }

    /**
     * After show(), the dialog's window is stretched to the display's width, pinned to the bottom
     * and given the dialogAnim animation.
     */
    private void showDialog() {
        dialogImage.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogImage.getWindow().getAttributes();
        params.width = display.getWidth();
        dialogImage.getWindow().setAttributes(params);
        dialogImage.getWindow().setGravity(Gravity.BOTTOM);
        dialogImage.getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    /**
     * Grows checkName from 0 to 280 dp over 200 ms by writing the layout height on each frame and
     * requesting a new layout. hideCheckMenu runs the same animation in reverse, from 280 dp down
     * to 0.
     */
    private void showCheckMenu() {
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, 280));
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkName.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                checkName.requestLayout();
            }
        });
        mAnimator.start();

    }

    private void hideCheckMenu() {
        ValueAnimator mAnimator = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, 280), 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkName.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                checkName.requestLayout();

            }
        });
        mAnimator.start();

    }

    /**
     * Stops speech that is still playing, so no audio continues after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }
}
