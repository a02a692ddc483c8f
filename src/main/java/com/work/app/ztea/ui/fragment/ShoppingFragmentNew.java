/*
 * Drives the shop home screen: a banner, a scrolling strip of purchase notices, three horizontal
 * filter rows (years, brands, ownership) and a three-column goods grid that pages through
 * pull-to-refresh and load-more. loadData and getHomeGoods request one page with the current
 * filter strings. The parsed response is kept in the shared entity field, and setData hands its
 * parts to the banner, the notice scroller, the filter adapters and the grid. The filter strings
 * brand, product_ownership and production_date are shared state: the row adapters read them to
 * highlight the chosen item, and every request sends them. When the "action_time" preference is
 * set, the first loaded response is saved through UserService and replayed later, and refresh and
 * load-more then stop without a request. Most buttons and links first check for a stored login
 * token and otherwise open CodeLoginNewActivity, and the scanner result is routed by its text.
 */
package com.work.app.ztea.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.zxing.Result;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;
import com.vondear.rxtool.RxActivityTool;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.HomeGoodsEntity;
import com.work.app.ztea.entity.HomeGoodsNewEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.NewProductsEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.http.MyRequestParams;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.applybuy.ApplyBuyActivity;
import com.work.app.ztea.ui.activity.applybuy.ApplyPickUpDetailActivity;
import com.work.app.ztea.ui.activity.broker.GrabbingOrderActivity;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.ui.activity.goods.GoodsListActivity;
import com.work.app.ztea.ui.activity.goods.IntegralGoodsActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsActivity;
import com.work.app.ztea.ui.activity.goods.NewProductsDrawActivity;
import com.work.app.ztea.ui.activity.goods.ScanBoxActivity;
import com.work.app.ztea.ui.activity.goods.ShopCarActivity;
import com.work.app.ztea.ui.activity.goods.SubscribeActivity;
import com.work.app.ztea.ui.activity.scanercode.ActivityScanerCode;
import com.work.app.ztea.ui.activity.search.CityPickerActivity;
import com.work.app.ztea.ui.activity.search.SearchActivity;
import com.work.app.ztea.ui.activity.shop.MineShopActivity;
import com.work.app.ztea.ui.activity.shop.PreferredActivity;
import com.work.app.ztea.ui.activity.shop.ShopActivity;
import com.work.app.ztea.ui.activity.shop.SubscriptionRushActivity;
import com.work.app.ztea.ui.activity.shop.SuperiorShopActivity;
import com.work.app.ztea.utils.AiDaogouBrowserHelper;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.LimitScrollerView;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragmentNew extends BaseFragment {
    /**
     * Title handed to AiDaogouBrowserHelper.open together with AI_DAOGOU_URL when layout_ai_daogou
     * is tapped.
     */
    private static final String AI_DAOGOU_TITLE = "AI导购";
    /**
     * Passed unchanged to AiDaogouBrowserHelper.open by openAiDaogouWebPage; nothing else in this
     * class reads it.
     */
    private static final String AI_DAOGOU_URL =
            "http://203.0.113.10:16236/nf4jws#token=YOUR_AI_DAOGOU_TOKEN";

    /**
     * Feeds limitScroll. It is created in initView before any data exists, so getCount reports 0
     * until setData supplies a purchase list.
     */
    private MyLimitScrollAdapter adapter;
    @ViewInject(R.id.recyclerCategory)
    RecyclerView recyclerCategory;
    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.home_banner)
    BGABanner mBanner;
    @ViewInject(R.id.list_tags)
    RecyclerView list_tags;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_msg_num)
    TextView tv_msg_num;
    @ViewInject(R.id.recyclerBrand)
    RecyclerView recyclerBrand;
    @ViewInject(R.id.recyclerDate)
    RecyclerView recyclerDate;
    @ViewInject(R.id.limitScroll)
    LimitScrollerView limitScroll;
    /**
     * Main-thread handler for the delayed show and cancel runs in showToast1; checkShopInfo clears
     * its queue before scheduling new runs.
     */
    private Handler mHandler = new Handler();
    /**
     * Read from the "city" argument; initData shows it in tv_address, or "定位中" while it is empty.
     */
    private String city;
    /**
     * Index of the last page that returned goods; load-more asks for Page + 1. Example: after a
     * refresh Page is 0 and load-more requests 1. If page 1 has goods Page becomes 1; if it is
     * empty Page stays 0, so the next load-more asks for 1 again.
     */
    private int Page = 0;
    /**
     * The three filter values: an empty string means no choice. Row clicks set them,
     * pull-to-refresh resets them to "", and each getHomeGoods call sends all three.
     */
    private String brand = "";
    private String product_ownership = "";
    private String production_date = "";
    private RecyclerAdapter<String> mAdapterBrand;
    private String TAG = "商城";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // city is taken from the arguments here so it is ready when initData writes tv_address.
        Bundle bundle = getArguments();
        if (bundle != null) {
            city = bundle.getString("city");
        }
    }

    /**
     * Years row adapter, built in initView; its highlight compares each item with production_date.
     */
    private RecyclerAdapter<String> mAdapterDate;

    /**
     * Category adapter built with the application context; each item opens GoodsListActivity for
     * its category.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<HomeGoodsEntity.Goods.CategoryBean>(APP.getInstance(), new int[]{
            R.layout.item_goods_category}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, HomeGoodsEntity.Goods.CategoryBean item) {
            helper.setText(R.id.tv_title, item.getName());
            ImageView iv = helper.getView(R.id.iv_pic);
            ImageView ivTitle = helper.getView(R.id.iv_title);
            // Icons are picked by adapter position, not by item data: positions 0 to 3 get fixed
            // drawables and positions from 4 on are given no image here.
            switch (helper.getAdapterPosition()) {
                case 0:
                    iv.setImageResource(R.drawable.giftbox);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.fermentedtea);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.vintagetea);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.rawtea);
                    break;
            }
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), GoodsListActivity.class)
                            .putExtra("id", item.getId())
                            .putExtra("title", item.getName()));
                }
            });
            // Sets the icon width to a quarter of the screen width, e.g. 1080 px wide gives 270
            // px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (null != wm) {
                wm.getDefaultDisplay().getMetrics(metrics);
                params.width = metrics.widthPixels / 4;
            }
        }
    };

    /**
     * Ownership row adapter; its highlight and clicks use product_ownership.
     */
    private RecyclerAdapter<String> mAdapterCategory;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With both flags set, the page comes from the cache, so the spinner is closed
                // with no request. Otherwise all filters are cleared, the three rows are redrawn
                // so no item stays highlighted, and page 0 is fetched.
                if (UserService.getBoolean("action_time", false) && UserService.getBoolean("is_first", false)) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    brand = "";
                    product_ownership = "";
                    production_date = "";
                    // notifyDataSetChanged re-runs convert, which now compares every item with the
                    // empty strings.
                    mAdapterBrand.notifyDataSetChanged();
                    mAdapterCategory.notifyDataSetChanged();
                    mAdapterDate.notifyDataSetChanged();
                    getHomeGoods(true);
                }
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same cache rule as refresh: with both flags set, load-more ends at once instead
                // of asking for Page + 1.
                if (UserService.getBoolean("action_time", false) && UserService.getBoolean("is_first", false)) {
                    smartRefreshLayout.finishLoadMore();
                } else {
                    getHomeGoods(false);
                }
            }
        });
        recyclerDate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapterDate = new RecyclerAdapter<String>(mContext, new int[]{
                R.layout.item_year}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final String item) {
                helper.setText(R.id.itemYear, item);
                TextView text = helper.getView(R.id.itemYear);
                LinearLayout ll_year = helper.getView(R.id.ll_year);
                // The selected year gets red text and the red rounded background; every other year
                // gets red_46 text on a transparent background.
                if (production_date.equals(item)) {
                    helper.setTextColor(R.id.itemYear, getResources().getColor(R.color.red));
                    ll_year.setBackground(getResources().getDrawable(R.drawable.red_10dp_bg));
                } else {
                    helper.setTextColor(R.id.itemYear, getResources().getColor(R.color.red_46));
                    ll_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This entry is a link, not a filter: it opens IntegralGoodsActivity with
                        // typeIn 1 and leaves production_date unchanged.
                        if (item.equals("年份茶")) {
                            Intent intent = new Intent(getContext(), IntegralGoodsActivity.class);
                            intent.putExtra("typeIn", 1);
                            startActivity(intent);
                        } else {
                            // Stores the chosen year and redraws the row. Page 0 is reloaded with
                            // the new filter only while "action_time" is off; otherwise only the
                            // highlight changes.
                            production_date = item;
                            mAdapterDate.notifyDataSetChanged();
                            if (!UserService.getBoolean("action_time", false)) {
                                getHomeGoods(true);
                            }
                        }
                    }
                });
            }
        };
        recyclerDate.setAdapter(mAdapterDate);

        recyclerBrand.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapterBrand = new RecyclerAdapter<String>(mContext, new int[]{
                R.layout.item_tag}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final String item) {
                TextView text = helper.getView(R.id.tvTag);
                LinearLayout ll_tag = helper.getView(R.id.ll_tag);
                helper.setText(R.id.tvTag, item);
                // Same highlight rule as the years row, keyed on brand.
                if (brand.equals(item)) {
                    helper.setTextColor(R.id.tvTag, getResources().getColor(R.color.red));
                    ll_tag.setBackground(getResources().getDrawable(R.drawable.red_10dp_bg));
                } else {
                    helper.setTextColor(R.id.tvTag, getResources().getColor(R.color.red_46));
                    ll_tag.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brand choice reloads page 0 unless "action_time" is set, in which case
                        // only the highlight moves.
                        brand = item;
                        mAdapterBrand.notifyDataSetChanged();
                        if (!UserService.getBoolean("action_time", false)) {
                            getHomeGoods(true);
                        }
                    }
                });
            }
        };
        recyclerBrand.setAdapter(mAdapterBrand);
        recyclerCategory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapterCategory = new RecyclerAdapter<String>(mContext, new int[]{
                R.layout.item_tag}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final String item) {
                helper.setText(R.id.tvTag, item);
                // Ownership items only change text colour (red_main when chosen, gray_333333
                // otherwise); there is no background change.
                if (product_ownership.equals(item)) {
                    helper.setTextColor(R.id.tvTag, getResources().getColor(R.color.red_main));
                } else {
                    helper.setTextColor(R.id.tvTag, getResources().getColor(R.color.gray_333333));
                }
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ownership choice follows the same reload rule as the brand and year
                        // rows.
                        product_ownership = item;
                        mAdapterCategory.notifyDataSetChanged();
                        if (!UserService.getBoolean("action_time", false)) {
                            getHomeGoods(true);
                        }
                    }
                });
            }
        };
        recyclerCategory.setAdapter(mAdapterCategory);

        // With nested scrolling off, the grid does not scroll on its own and moves with the
        // surrounding scrolling content.
        list_tags.setNestedScrollingEnabled(false);
        // Three columns; the item width set in mAdapterTags.convert is a third of the screen minus
        // a margin to match.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        list_tags.setLayoutManager(mLayoutManager);
        list_tags.setAdapter(mAdapterTags);
        adapter = new MyLimitScrollAdapter();
        limitScroll.setDataAdapter(adapter);
        // A tap on the notice strip opens GrabbingOrderActivity with type 0 for a logged-in user,
        // and the login screen otherwise.
        limitScroll.setOnItemClickListener(v -> {
            LoginEntity.Login loginInfo = UserService.getUserInfo();
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                readyGo(GrabbingOrderActivity.class, bundle);
            } else {
                startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the notice scroller when the view is torn down; onResume starts it again.
        limitScroll.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        limitScroll.startScroll();
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Shows the city or the locating placeholder before the first load starts.
        tv_address.setText(TextUtils.isEmpty(city) ? "定位中" : city);
        loadData();
    }

    /**
     * Single click handler for all the listed views, bound through the OnClick annotation.
     */
    @OnClick({R.id.iv_mendian, R.id.iv_rengou, R.id.iv_jifen, R.id.layout_search, R.id.tv_address, R.id.iv_search,
            R.id.iv_xinpin, R.id.iv_shop_car, R.id.layout_ai_daogou})
    public void OnClick(View view) {
        // Across these cases, "logged in" means UserService returns user info with a non-empty
        // token.
        LoginEntity.Login loginInfo;
        switch (view.getId()) {
            case R.id.iv_mendian:
                loginInfo = UserService.getUserInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                    startActivity(new Intent(getContext(), PreferredActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
                }
                break;
            // The subscription entry opens without a login check, unlike its neighbours.
            case R.id.iv_rengou:
                startActivity(new Intent(getContext(), ApplyBuyActivity.class));
                break;
            case R.id.iv_jifen:
                loginInfo = UserService.getUserInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                    startActivity(new Intent(getContext(), SubscriptionRushActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
                }
                break;
            case R.id.layout_ai_daogou:
                openAiDaogouWebPage();
                break;
            case R.id.layout_search:
                // Search is opened with type "0" as a string extra.
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("type", "0"));
                break;
            // Logged-in users go through getNewProducts, which decides which new-product screen to
            // open from the server answer.
            case R.id.iv_xinpin:
                loginInfo = UserService.getUserInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                    getNewProducts();
                } else {
                    startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
                }
                break;
            case R.id.iv_shop_car:
                loginInfo = UserService.getUserInfo();
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                    startActivity(new Intent(getContext(), ShopCarActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
                }
                break;
            // Asks MainActivity to refresh location before opening the city picker; the cast
            // assumes the host activity is MainActivity. tv_address is updated when event code 11
            // arrives in onEventComing.
            case R.id.tv_address:
                ((MainActivity) getActivity()).getLocationInfo();
                startActivity(new Intent(getContext(), CityPickerActivity.class));
                break;
            case R.id.iv_search:
                // The listener is set on ActivityScanerCode before the scanner starts. On success,
                // any scanner activity is first taken off RxActivityTool's stack and finished, and
                // the text is then routed.
                ActivityScanerCode.setScanerListener(new OnRxScanerListener() {
                    @Override
                    public void onSuccess(String type, Result result) {
                        Log.d("params扫码", "result = " + result.getText());
                        Stack<Activity> mActivityStack = RxActivityTool.getActivityStack();
                        for (int i = 0; i < mActivityStack.size(); i++) {
                            if (mActivityStack.get(i).getClass().equals(ActivityScanerCode.class)) {
                                mActivityStack.get(i).finish();
                                // The slot is set to null and then remove(Object) deletes the
                                // first null entry, which is this slot when the stack holds no
                                // other nulls.
                                mActivityStack.set(i, null);
                                mActivityStack.remove(mActivityStack.get(i));
                            }
                        }

                        String str = result.getText();
                        // Order matters: the invite-link check runs first, then the "KTBzxh" and
                        // "pickcode_" markers, then the web-URL test. A URL that contains
                        // "pickcode_" therefore goes to getScanData, not to the web view.
                        if (str.contains("user/register/invite_code")) {
                            // Takes everything after the last slash as the code; e.g.
                            // ".../user/register/invite_code/AB12" gives "AB12".
                            String invite_code = str.substring(str.lastIndexOf("/") + 1, str.length());
                            startActivity(new Intent(getContext(), CodeLoginNewActivity.class).putExtra("invite_code", invite_code));
                        } else if (str.contains("KTBzxh")) {
                            startActivity(new Intent(getContext(), ScanBoxActivity.class).putExtra("scan_code", result.getText()));
                        } else if (str.contains("pickcode_")) {
                            getScanData(result.getText());
                        } else if (isScannedTextHttpUrl(str)) {
                            Bundle bundle = new Bundle();
                            // Scanned links open with an empty title and the trimmed text as the
                            // URL.
                            bundle.putString("BUNDLE_KEY_TITLE", "");
                            bundle.putString("BUNDLE_KEY_URL", str.trim());
                            readyGo(WebViewActivity.class, bundle);
                        } else {
                            showToast("无效二维码");
                        }
                    }

                    // Scan failures are ignored: no message is shown.
                    @Override
                    public void onFail(String type, String message) {

                    }
                });
                // Starts the scanner only after the listener is in place, so a result always has a
                // receiver.
                RxActivityTool.skipActivity(getContext(), ActivityScanerCode.class);

                break;
            default:
                break;
        }
    }


    /**
     * Opens the AI guide page through the helper with the fixed URL and title.
     */
    private void openAiDaogouWebPage() {
        AiDaogouBrowserHelper.open(mContext, AI_DAOGOU_URL, AI_DAOGOU_TITLE);
    }

    /**
     * Asks the server which new-product screen applies. With an OK answer whose jump_type is set,
     * 1 opens NewProductsDrawActivity and any other value opens NewProductsActivity. A non-OK
     * answer, or a null jump_type, that still carries data opens the draw screen. No data means
     * nothing opens. Both screens receive the data id.
     */
    private void getNewProducts() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            Api.getNewProducts(userInfo.getToken(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String arg2, Throwable error) {
                    hideProgressDialog();
                    Utils.gotoAction(error, mContext);
                }

                @Override
                public void onSuccess(int arg0, Header[] headers, String arg2) {
                    hideProgressDialog();
                    Log.d("新品抽签===1", arg2);
                    NewProductsEntity newProductsEntity = AbGsonUtil.json2Bean(arg2, NewProductsEntity.class);
                    // jump_type is checked for null before the == 1 comparison, which unboxes it.
                    if (newProductsEntity != null && newProductsEntity.isOk() && newProductsEntity.getData() != null && newProductsEntity.getData().getJump_type() != null) {
                        if (newProductsEntity.getData().getJump_type() == 1) {
                            startAct(NewProductsDrawActivity.class, newProductsEntity.getData().getId());
                        } else {
                            startAct(NewProductsActivity.class, newProductsEntity.getData().getId());
                        }
                    } else if (newProductsEntity != null && newProductsEntity.getData() != null) {
                        startAct(NewProductsDrawActivity.class, newProductsEntity.getData().getId());
                    }
                }
            });
        } else {
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
        }
    }

    /**
     * Starts the given activity with the id as the "id" extra; getNewProducts uses it for both
     * new-product screens.
     */
    public void startAct(Class mActivity, String id) {
        Intent intent = new Intent(getContext(), mActivity);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Reads myShop and recommendShop from the response data. Both true opens ShopActivity, only
     * myShop opens MineShopActivity, only recommendShop opens SuperiorShopActivity, and neither
     * shows the open-shop tip. If the data text is not valid JSON, both flags stay false and the
     * tip is shown.
     */
    private void checkShopInfo() {
        System.out.println("checkShopInfo*******");
        Api.checkShopInfo(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String arg2, Throwable error) {
                hideProgressDialog();
                Utils.gotoAction(error, mContext);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, String arg2) {
                Log.i("params", "getCarNum" + arg2);
                hideProgressDialog();
                final BaseEntity entity = AbGsonUtil.json2Bean(arg2, BaseEntity.class);
                if (entity == null)
                    return;
                if (entity.isOk()) {
                    if (null == entity.data) {
                        return;
                    }
                    // The data object is turned back into text and parsed again with org.json;
                    // optBoolean returns false for a missing key.
                    String dataString = entity.data.toString();
                    boolean myShop = false;
                    boolean recommendShop = false;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(dataString);
                        myShop = obj.optBoolean("myShop");
                        recommendShop = obj.optBoolean("recommendShop");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (myShop && recommendShop) {
                        startActivity(new Intent(getContext(), ShopActivity.class));
                    } else if (myShop) {
                        startActivity(new Intent(getContext(), MineShopActivity.class));
                    } else if (recommendShop) {
                        startActivity(new Intent(getContext(), SuperiorShopActivity.class));
                    } else {
                        // Drops any show or cancel still queued from an earlier tip before
                        // showToast1 schedules new ones.
                        mHandler.removeCallbacksAndMessages(null);
                        showToast1(getString(R.string.open_shop_tip));
                    }
                }
            }
        });
    }

    /**
     * Lengthens a message beyond one long toast: it shows one toast now, a second toast after 2000
     * ms, and cancels that second toast at 5000 ms. Each call schedules two more runs on mHandler.
     */
    public void showToast1(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
        final Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_LONG);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        }, 2000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 5000);
    }

    /**
     * Reloads whenever the fragment is shown again after being hidden, for example when its tab is
     * selected again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Three cases: with "action_time" off, page 0 and the cart count are both fetched. With it on
     * and nothing cached yet, the same two requests run, and the page response is saved. With it
     * on and a cached page present, the cached page is shown with no network call and no
     * cart-count update.
     */
    private void loadData() {
        // While "action_time" is set, the first loaded page is cached and reused afterwards
        if (UserService.getBoolean("action_time", false)) {
            if (!UserService.getBoolean("is_first", false)) {
                getCarNum();
                getHomeGoods(true);
            } else {
                // setData reads the entity field, so the cached response has to be stored here
                // before the call.
                entity = UserService.getActionData();
                // The cached page goes through the load-more path. The filter rows are not
                // replaced, the grid is cleared before the goods are added, and finishLoadMore is
                // called instead of finishRefresh.
                mAdapterTags.clear();
                setData(false, 0);
            }
        } else {
            getHomeGoods(true);
            getCarNum();
        }
    }

    /**
     * Shows the cart count badge. Without a token the badge is hidden and no request is made. data
     * is typed Object, and only a Double value changes the badge: greater than zero shows its
     * integer part, zero or less hides it.
     */
    private void getCarNum() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            Api.getCarNum(userInfo.getToken(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String arg2, Throwable error) {
                    hideProgressDialog();
                    Utils.gotoAction(error, mContext);
                }

                @Override
                public void onSuccess(int arg0, Header[] headers, String arg2) {
                    Log.i("params", "getCarNum" + arg2);
                    hideProgressDialog();
                    BaseEntity entity = AbGsonUtil.json2Bean(arg2, BaseEntity.class);
                    if (entity.isOk()) {
                        if (entity.data instanceof Double) {
                            Double z = (Double) entity.data;
                            if (z > 0) {
                                tv_msg_num.setVisibility(View.VISIBLE);
                                // Drops the fraction for display, e.g. 3.0 is shown as "3".
                                tv_msg_num.setText(z.intValue() + "");
                            } else {
                                tv_msg_num.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    /**
     * Latest home page response, either from the network or from the cache; setData always reads
     * it from here.
     */
    private HomeGoodsNewEntity entity;

    /**
     * A refresh asks for page 0 and load-more for Page + 1; e.g. with Page at 2, load-more
     * requests 3. The page number is passed on to setData so Page only moves when that page
     * actually brings goods.
     */
    private void getHomeGoods(final boolean isRefresh) {
        showProgressDialog();
        final int page = isRefresh ? 0 : Page + 1;
        Api.getHomeGoodsNew(page, brand, product_ownership, production_date, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String arg2, Throwable error) {
                hideProgressDialog();
                // On failure only the matching spinner is closed; Page and the shown data stay as
                // they were.
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                Utils.gotoAction(error, mContext);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, String arg2) {
                Log.i("params", "HomeGoods 商城首页" + arg2);
                hideProgressDialog();
                Logger.json(arg2);
                entity = AbGsonUtil.json2Bean(arg2, HomeGoodsNewEntity.class);
                // While "action_time" is on, every successful response sets is_first and becomes
                // the cached page, so later loads and refreshes reuse it. With the flag off,
                // is_first is cleared and nothing is cached.
                if (UserService.getBoolean("action_time", false)) {
                    UserService.saveBoolean("is_first", true);
                    UserService.saveActionData(entity);
                } else {
                    UserService.saveBoolean("is_first", false);
                }
                setData(isRefresh, page);
            }
        });
    }

    /**
     * Spreads entity over the screen. The banner is updated whenever slides are present, and the
     * notice strip only when the purchase list is non-empty, so an empty list keeps the old
     * notices.
     */
    private void setData(boolean isRefresh, int page) {
        if (entity.isOk() && entity.data != null) {
            if (entity.data.getSlideShow() != null) {
                setBanner(entity.data.getSlideShow());
            }
            if (entity.data.getPurchase() != null && entity.data.getPurchase().size() > 0) {
                adapter.setDatas(entity.data.getPurchase());
            }
            // The filter rows are rebuilt only on a refresh; load-more and the cached replay keep
            // the rows as they are.
            if (isRefresh) {
                mAdapterDate.replaceAll(entity.data.getYears());
                mAdapterDate.notifyDataSetChanged();
                mAdapterBrand.replaceAll(entity.data.getBrands());
                mAdapterBrand.notifyDataSetChanged();
                mAdapterCategory.replaceAll(entity.data.getOwnership());
                mAdapterCategory.notifyDataSetChanged();
            }
            // goods_list is expected to be non-null here. A refresh with goods clears the grid and
            // adds the new ones; load-more appends. A refresh with no goods empties the grid, and
            // load-more with no goods changes nothing and leaves Page as it was.
            if (entity.data.getGoods_list().size() > 0) {
                System.out.println("----------1");
                if (isRefresh) {
                    System.out.println("----------2");
                    mAdapterTags.clear();
                }
                mAdapterTags.addAll(entity.data.getGoods_list());
                // After a refresh Page is 0; after load-more it becomes the page just loaded, e.g.
                // 3.
                Page = isRefresh ? 0 : page;
            } else if (isRefresh) {
                System.out.println("----------3");
                mAdapterTags.clear();
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A non-OK answer or null data shows the server message; the spinner below is still
            // closed.
            showToast(entity.msg);
        }
        // Runs after both branches so the spinner that started the load is always stopped.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }


    /**
     * Adapter for the three-column goods grid; each item opens GoodsDetailActivity with its id.
     */
    private RecyclerAdapter mAdapterTags = new RecyclerAdapter<HomeGoodsNewEntity.Good>(APP.getInstance(), new int[]{
            R.layout.item_home_goods_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final HomeGoodsNewEntity.Good item) {
            // The promotion badge, the activity price and the crossed-out price are hidden for
            // every item.
            helper.setVisible(R.id.iv_good_miao, View.GONE);
            helper.setVisible(R.id.tv_huodong_price, View.GONE);
            helper.setVisible(R.id.tv_line_price, View.GONE);
            helper.setText(R.id.tv_price, item.getPrice());
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_detail, item.getRemark());

            LinearLayout ll = helper.getView(R.id.layout_iv);
            ImageView iv1 = helper.getView(R.id.iv_good_pic);
            Glide.with((Context) mContext).load(item.getImage()).into(iv1);
            // This replaces the remark set above: the detail line shows "产地归属：" followed by the
            // ownership value, or nothing when ownership is empty.
            helper.setText(R.id.tv_detail, !TextUtils.isEmpty(item.getProduct_ownership()) ? ("产地归属：" + item.getProduct_ownership()) : "");

            LinearLayout ll_layout = helper.getView(R.id.ll_layout);
            FrameLayout ll_bottom = helper.getView(R.id.ll_bottom);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("id", item.getId()));
                }
            });
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) ll.getLayoutParams();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (null != wm) {
                wm.getDefaultDisplay().getMetrics(metrics);
                // Each image block is a third of the screen minus 34 px, e.g. 1080 px wide gives
                // 360 - 34 = 326 px.
                params.width = (metrics.widthPixels / 3) - 34;
            }
            ll.setLayoutParams(params);

        }
    };

    /**
     * Autoplay is turned off for a single slide and on otherwise, and an empty list also turns it
     * on. The layout params are read and set back unchanged. A new adapter is built on each call,
     * and it captures this list for the clicks.
     */
    public void setBanner(final List<HomeGoodsNewEntity.SlideShowBean> list) {
        if (mBanner == null)
            return;
        ViewGroup.LayoutParams para = mBanner.getLayoutParams();
        if (list.size() == 1) {
            mBanner.setAutoPlayAble(false);
        } else {
            mBanner.setAutoPlayAble(true);
        }
        mBanner.setLayoutParams(para);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                // Only ImageView items are filled; any other view type gets no image and no click
                // handler.
                if (view instanceof ImageView) {
                    String avatar = list.get(position).getImage();
                    ImageView iv = (ImageView) view;
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with((Context) mContext).load(avatar).into(iv);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Slide actions by linkmodel: empty or "0" does nothing, "2" opens the
                            // link in WebViewActivity with the slide title, "3" opens
                            // SubscribeActivity, "4" runs getNewProducts, "5" opens
                            // ApplyBuyActivity, "6" opens PreferredActivity when logged in, and
                            // any other value opens GoodsDetailActivity for linkid.
                            if (TextUtils.isEmpty(list.get(position).getLinkmodel()) || TextUtils.equals(list.get(position).getLinkmodel(), "0")) {
                            } else if (TextUtils.equals(list.get(position).getLinkmodel(), "2")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("BUNDLE_KEY_TITLE", list.get(position).getTitle());
                                bundle.putString("BUNDLE_KEY_URL", list.get(position).getLink());
                                readyGo(WebViewActivity.class, bundle);
                            } else if (TextUtils.equals(list.get(position).getLinkmodel(), "3")) {
                                startActivity(new Intent(getContext(), SubscribeActivity.class));
                            } else if (TextUtils.equals(list.get(position).getLinkmodel(), "4")) {
                                getNewProducts();
                            } else if (TextUtils.equals(list.get(position).getLinkmodel(), "5")) {
                                startActivity(new Intent(getContext(), ApplyBuyActivity.class));
                            } else if (TextUtils.equals(list.get(position).getLinkmodel(), "6")) {
                                LoginEntity.Login loginInfo = UserService.getUserInfo();
                                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                                    startActivity(new Intent(getContext(), PreferredActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("id", list.get(position).getLinkid()));
                            }
                        }
                    });
                }
            }
        });
        mBanner.setData(list, null);

    }

    /**
     * Registers the fragment for the event bus, so onEventComing receives posted events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Event 11 carries a String city name for tv_address. Event 28 reloads page 0 unless
     * "action_time" is set, and event 13 hides the cart badge.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == 11) {
            String name = (String) eventCenter.getData();
            tv_address.setText(name);
        } else if (eventCenter.getEventCode() == 28) {
            if (!UserService.getBoolean("action_time", false)) {
                getHomeGoods(true);
            }
        } else if (eventCenter.getEventCode() == 13) {
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_shopping_new;
    }

    /**
     * Data source for the notice scroller. It holds the list it was given and restarts scrolling
     * each time the list is replaced.
     */
    class MyLimitScrollAdapter implements LimitScrollerView.LimitScrollAdapter {
        private List<HomeGoodsNewEntity.PurchaseBean> datas;

        public void setDatas(List<HomeGoodsNewEntity.PurchaseBean> datas) {
            this.datas = datas;
            limitScroll.startScroll();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View getView(int position) {
            // A fresh view is inflated for every position, and the bean is stored as its tag.
            View view = LayoutInflater.from(mContext).inflate(R.layout.limit_scroller_item, null, false);
            TextView tvL = view.findViewById(R.id.tv_label);
            TextView tvN = view.findViewById(R.id.tv_name);
            TextView tvT = view.findViewById(R.id.tv_time);
            HomeGoodsNewEntity.PurchaseBean entity = datas.get(position);
            view.setTag(entity);
            // Falls back to "找" for the label and to empty text for the title and time.
            tvL.setText(!TextUtils.isEmpty(entity.getKeyword()) ? entity.getKeyword() : "找");
            tvN.setText(!TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : "");
            tvT.setText(!TextUtils.isEmpty(entity.getTimes()) ? entity.getTimes() : "");
            return view;
        }
    }

    private boolean isScannedTextHttpUrl(String scannedText) {
        if (TextUtils.isEmpty(scannedText)) {
            return false;
        }
        String trimmed = scannedText.trim();
        String lower = trimmed.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        Uri uri = Uri.parse(trimmed);
        return !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Checks a pickup code with the server. Code 1 opens ApplyPickUpDetailActivity with the code
     * and fromType 1. Any other code, including a missing one read as 0, shows the server message,
     * or an empty toast when msg is absent. A body that is not JSON is dropped with no message.
     * Without a login, the login screen opens with type 2, and empty codes are ignored.
     */
    private void getScanData(String numCode) {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            if (TextUtils.isEmpty(numCode)) {
                return;
            }
            MyRequestParams params = new MyRequestParams();
            params.put("number", numCode);
            params.put("token", userInfo.getToken());
            Api.getApplyPickCheckShopCode(params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String arg2, Throwable error) {
                    hideProgressDialog();
                    Utils.gotoAction(error, mContext);
                }

                @Override
                public void onSuccess(int arg0, Header[] headers, String arg2) {
                    hideProgressDialog();
                    Log.d("提货扫码", arg2);
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(arg2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = 0;
                    try {
                        code = resultObj.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 1) {
                        startActivity(new Intent(getContext(), ApplyPickUpDetailActivity.class).putExtra("numCode", numCode).putExtra("fromType",1));
                    } else {
                        String msg = "";
                        try {
                            msg = resultObj.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showToast(msg);
                    }
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.setClass(mContext, CodeLoginNewActivity.class);
            startActivity(intent);
        }
    }
}
