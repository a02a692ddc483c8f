/*
 * Runs a broker home screen with summary figures, a searchable, paged list of stores the user can
 * bind to or phone, and a set of entries that open other broker screens. initData clears the list
 * and sends three requests: the home figures, the first store page and the share content. The home
 * response sets shouldCheckStore and calls checkMenu, which uses the intent's name and bank flags
 * to slide open the real-name panel or the bank-card panel over a covering layer. The real-name
 * confirm first shows a rule popup with a five-second countdown before it submits, and each
 * success clears its flag and calls checkMenu again so the next panel can follow. Panels open and
 * close by animating their layout height, and popup timers are kept in a SparseArray that
 * onDestroy cancels.
 */
package com.work.app.ztea.ui.activity.broker;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.components.Stars;
import com.work.app.ztea.entity.AgentRuleEntity;
import com.work.app.ztea.entity.BankListEntity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.IdentifyEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.entity.broker.BrokerHome;
import com.work.app.ztea.entity.broker.Stores;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrokerActivity extends BaseActivity {

    @ViewInject(R.id.recycler)
    RecyclerView recycler;

    @ViewInject(R.id.store_invite)
    TextView store_invite;
    @ViewInject(R.id.etInput)
    EditText etInput;
    @ViewInject(R.id.tvSearch)
    TextView tvSearch;

    @ViewInject(R.id.tvNum)
    TextView tvNum;
    @ViewInject(R.id.tvMoney)
    TextView tvMoney;
    @ViewInject(R.id.tvIncome)
    TextView tvIncome;
    @ViewInject(R.id.myOrder)
    LinearLayout myOrder;
    @ViewInject(R.id.launch_order)
    LinearLayout launchOrder;
    @ViewInject(R.id.launch_releaseForSale)
    LinearLayout releaseForSale;
    @ViewInject(R.id.myCard)
    LinearLayout myCard;
    @ViewInject(R.id.grabSingle)
    LinearLayout grabSingle;
    @ViewInject(R.id.myProfit)
    LinearLayout myProfit;
    @ViewInject(R.id.refund)
    LinearLayout refund;

    @ViewInject(R.id.cover)
    FrameLayout cover;
    @ViewInject(R.id.selectStore)
    RelativeLayout selectStore;
    @ViewInject(R.id.close)
    ImageView close;


    //实名认证
    @ViewInject(R.id.checkName)
    LinearLayout checkName;
    @ViewInject(R.id.yes_checkName)
    TextView yes_checkName;
    @ViewInject(R.id.cancel_checkName)
    TextView cancel_checkName;
    @ViewInject(R.id.etIdCard)
    EditText etIdCard;
    @ViewInject(R.id.etName)
    EditText etName;

    //绑定银行卡
    @ViewInject(R.id.bindBank)
    LinearLayout bindBank;
    @ViewInject(R.id.yes_bind_bank)
    TextView yes_bind_bank;
    @ViewInject(R.id.cancel_bind_bank)
    TextView cancelBank;
    @ViewInject(R.id.etBankUserName)
    EditText etBankUserName;
    @ViewInject(R.id.etBankPhone)
    EditText etBankPhone;
    @ViewInject(R.id.etBankNumber)
    EditText etBankNumber;
    @ViewInject(R.id.etBankNameItem)
    EditText etBankNameItem;
    @ViewInject(R.id.backName)
    TextView bankName;

    @ViewInject(R.id.container)
    RelativeLayout container;

    @ViewInject(R.id.mSmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @ViewInject(R.id.store_cancel)
    TextView store_cancel;

    @ViewInject(R.id.icon_qiugou)
    LinearLayout icon_qiugou;

    /**
     * Bank names from the bank list request. They stay cached, so once the list is non-empty the
     * picker opens without a new request, and a picker index maps straight back into this list.
     */
    private List<String> stringList = new ArrayList<>();
    private RecyclerAdapter<Stores.Store> mAdapter;
    /**
     * These flags drive checkMenu in a fixed order: the real-name panel comes before the bank
     * panel, and the store check is looked at only when both of these are false.
     */
    private boolean shouldCheckName = false;
    private boolean shouldCheckBank = false;
    private boolean shouldCheckStore = false;

    /**
     * Index of the last page that returned at least one store. Load-more asks for Page + 1 and a
     * refresh asks for 0, so an empty page never moves this value.
     */
    private int Page = 0;
    /**
     * Filled only by a successful getShareContent response, so it stays null until then and invite
     * taps do nothing.
     */
    private QrCodeEntity.QrCode qrCodeBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_broker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the mode is in place before the base class runs. With
        // pan, the window shifts instead of resizing, which keeps the focused field in the sliding
        // panels visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);
    }

    /**
     * URL of the rule page shown in the popup, taken from the intent or fetched by getAgentRule.
     * Every later check uses TextUtils.isEmpty, which treats both null and "" as not yet known.
     */
    private String agentRule ="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and the isEmpty checks then fetch
        // the rule instead.
        agentRule =getIntent().getStringExtra("agentRule");

        // Both flags default to false, so without extras no panel opens and only the store check
        // remains.
        boolean name = getIntent().getBooleanExtra("name", false);
        boolean bank = getIntent().getBooleanExtra("bank", false);
        System.out.println("__sbank: " + bank);
        shouldCheckBank = bank;
        shouldCheckName = name;
        setTopTitle("经纪人");
        setVisibleLeft(true);
        smartRefreshLayout.setEnableLoadMore(true);

        // A pull-down restarts from page 0, and a pull-up asks for the page after Page.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Refresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                System.out.println("下拉刷新： " + "下载更多");
                LoadMore();
            }
        });
        initAdapter();
        // The empty listener makes the cover clickable, so it swallows taps and the screen
        // underneath cannot be used while a panel is open over it.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(OrderActivity.class);
            }
        });
        releaseForSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ReleaseSaleActivity.class);
            }
        });
        myCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MyCardActivity.class);
            }
        });
        grabSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(GrabbingOrderActivity.class);
            }
        });
        myProfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MyProfitActivity.class);
            }
        });
        launchOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(LaunchOrderActivity.class);
            }
        });
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(RefundActivity.class);
            }
        });

        // Declining real-name verification closes the whole screen instead of leaving it usable
        // without the panel.
        cancel_checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCheckMenu();
                cover.setVisibility(View.GONE);
                finish();
            }
        });
        // Saves the opt-out flag in the stored user info, so on later runs checkMenu's store
        // branch is skipped for this user.
        store_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginEntity.Login userInfo = UserService.getUserInfo();
                userInfo.setShouldNotToastBindStore(true);
                UserService.saveUserInfo(userInfo);
                cover.setVisibility(View.GONE);
                hideStoreMenu();
            }
        });

        // Same effect as the cancel text: close the store panel and remember that it should not be
        // offered again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cover.setVisibility(View.GONE);
                LoginEntity.Login userInfo = UserService.getUserInfo();
                userInfo.setShouldNotToastBindStore(true);
                UserService.saveUserInfo(userInfo);
                hideStoreMenu();
            }
        });
        // As with the real-name panel, cancelling bank binding finishes the activity.
        cancelBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBankMenu();
                cover.setVisibility(View.GONE);
                finish();
            }
        });
        bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankList();
            }
        });
        yes_checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces counts as empty here, because both fields are trimmed
                // before the check.
                if (AbStringUtils.isEmpty(etIdCard.getText().toString().trim()) || AbStringUtils.isEmpty(etName.getText().toString().trim())) {
                    showToast("请输入姓名/身份证号");
                } else {
                    // The first confirm shows the rule popup (fetching its URL first if none is
                    // known). Only the popup's OK, after the countdown, sets showWindow to false,
                    // so later confirms call shiming directly. Dismissing the popup another way
                    // leaves showWindow true, and the popup appears again.
                    if (showWindow) {
                        if (TextUtils.isEmpty(agentRule)) {
                            getAgentRule();
                        } else {
                            showPopWindow();
                            // showPopWindow has just inflated a new contentView and popupWindow,
                            // so it must run before this line or the popup anchors to a stale or
                            // null view.
                            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                            // The screen dims here, and the popup's dismiss listener restores
                            // alpha 1.
                            setBackgroundAlpha(0.5f);
                        }
                    } else {
                        shiming();
                    }

                }
            }
        });
        yes_bind_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCards();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search always reloads from page 0 with the trimmed keyword, and the adapter is
                // cleared only once results arrive.
                getStore(true);
            }
        });

        store_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qrCodeBean == null) {
                    return;
                }
                // The share sends the image, share value, title, content and path from the QR code
                // response, each as returned.
                WxUtils.getInstance(BrokerActivity.this).showShare(BrokerActivity.this,
                        qrCodeBean.getImage(), qrCodeBean.getShare(),
                        qrCodeBean.getTitle(), qrCodeBean.getContent(), qrCodeBean.getPath());
            }
        });

        icon_qiugou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AskToBuyActivity.class);
            }
        });
    }

    /**
     * Stops every timer started for rule popups. The size is read once and entries are reached by
     * keyAt, and no entries are removed, so a second call cancels the same timers again.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownMap.size() + "");
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    /**
     * Replaced on every showPopWindow call, and shiming dismisses whichever popup was created
     * last.
     */
    private View contentView;
    private PopupWindow popupWindow;
    private boolean isVisibility = false;
    private boolean isVisibilityView = false;
    /**
     * True until the user accepts the rule popup, and it decides whether confirm shows the popup
     * or submits at once.
     */
    private boolean showWindow = true;

    /**
     * Keyed by the hashCode of each popup's seconds TextView, so every new popup adds its own
     * timer, and an equal key would replace the earlier entry.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    /**
     * Only builds and configures the popup and starts its countdown. Callers must call
     * showAtLocation and dim the background themselves.
     */
    private void showPopWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_rule, null);
        // The popup is full width and only as tall as the inflated rule layout needs.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(false);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        final WebView view = contentView.findViewById(R.id.web_view);

        final TextView tv_seconds = contentView.findViewById(R.id.tv_seconds);
        final LinearLayout ll_time = contentView.findViewById(R.id.ll_time);
        ll_time.setVisibility(View.VISIBLE);

        // Runs 5000 ms with a tick every 1000 ms. onTick gets the remaining milliseconds, and
        // integer division shows whole seconds, so 3998 ms left is displayed as "3".
        CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tv_seconds.setText(l / 1000 + "");
            }

            // This is the only place this code gives the OK button a listener, so tapping it does
            // nothing until the countdown ends.
            @Override
            public void onFinish() {
                ll_time.setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_ok).setBackground(getResources().getDrawable(R.mipmap.btn_keep_tea));
                contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before submitting, so a later confirm tap skips the popup and
                        // calls shiming straight away.
                        showWindow = false;
                        shiming();
                    }
                });
            }
        }.start();

        countDownMap.put(tv_seconds.hashCode(), timer);


        // Both callers reach here only with a non-empty agentRule. In the else case, getAgentRule
        // would call showPopWindow again only after receiving a non-empty link, so this cannot
        // loop on an empty rule.
        if (!TextUtils.isEmpty(agentRule)) {
            view.loadUrl(agentRule);
        } else {
            getAgentRule();
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("关闭pop", "===");
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy so no countdown keeps ticking and updating popup views
        // once the screen is gone.
        cancelAllTimers();
    }

    private void LoadMore() {
        getStore(false);
    }

    private void Refresh() {
        getStore(true);
    }

    /**
     * Checks the raw, untrimmed name and ID text and uses each field's hint as the error message.
     * It then sends both with the user token. shiming is reached only after the rule popup's OK
     * has run, so popupWindow exists when both callbacks dismiss it.
     */
    private void shiming() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast(etName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(etIdCard.getText().toString())) {
            showToast(etIdCard.getHint().toString());
            return;
        }
        String name = etName.getText().toString();
        String sfz = etIdCard.getText().toString();
        String id = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.shiming(id, sfz, name, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                popupWindow.dismiss();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.i("params", "实名认证" + response);
                hideProgressDialog();
                popupWindow.dismiss();
                // If the response cannot be parsed as IdentifyEntity, it is parsed again as
                // BaseEntity, but only to show its message.
                IdentifyEntity data = AbGsonUtil.json2Bean(response, IdentifyEntity.class);
                if (data == null) {
                    BaseEntity entity = AbGsonUtil.json2Bean(response, BaseEntity.class);
                    showToast(entity.msg);
                    return;
                }
                // On success, event 24 is posted, the panel is closed and the name flag is
                // cleared. checkMenu then runs again, so the bank panel opens next if the bank
                // flag is still set.
                if (data.isOk()) {
                    showToast("实名认证成功");
                    EventBus.getDefault().post(new EventCenter(24));
                    hideCheckMenu();
                    shouldCheckName = false;
                    checkMenu();
                }else {
                    // Code 20016 shows the server message and also posts event 24, but the panel
                    // stays open and the flag stays set.
                    if (data.code == 20016){

                        showToast(data.msg);
                        EventBus.getDefault().post(new EventCenter(24));
                    }else{
                        showToast(data.msg);
                    }

                }

            }
        });
    }

    /**
     * Fetches the rule URL. The popup is shown only when the response is OK and carries a
     * non-empty link, and otherwise nothing visible happens after the progress dialog closes.
     */
    private void getAgentRule() {
        showProgressDialog();
        Api.getAgentRule(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.i("params", "经纪人" + response);
                hideProgressDialog();

                AgentRuleEntity data = AbGsonUtil.json2Bean(response, AgentRuleEntity.class);
                if (data.isOk()) {
                    if (data.data != null && !TextUtils.isEmpty(data.data.getLink())) {
                       agentRule=data.data.getLink();
                        showPopWindow();
                        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        setBackgroundAlpha(0.5f);
                    }
                }
            }
        });
    }

    /**
     * Collects the trimmed card fields and checks name, phone, bank and branch in that order,
     * showing the first empty field's hint. It then sends them with the token and the fixed
     * arguments "" and "1".
     */
    private void editCards() {
        String name = etBankUserName.getText().toString().trim();
        String phone = etBankPhone.getText().toString().trim();
        String number = etBankNumber.getText().toString().trim();
        String bank = bankName.getText().toString().trim();
        String branch = etBankNameItem.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showToast(etBankUserName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(etBankPhone.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(bank)) {
            showToast(bankName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(branch)) {
            showToast(etBankNameItem.getHint().toString());
            return;
        }

        String id = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.editCards(id, "", "1",
                name, number, phone, bank, branch, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Log.i("params", "绑定银行卡" + response);
                        hideProgressDialog();

                        BaseEntity data = AbGsonUtil.json2Bean(response, BaseEntity.class);
                        // Success clears the bank flag, hides the panel and cover, and calls
                        // checkMenu again. A rejected binding shows the message and closes the
                        // screen.
                        if (data.isOk()) {
                            EventBus.getDefault().post(new EventCenter(24));
                            showToast("银行卡绑定成功");
                            hideBankMenu();
                            shouldCheckBank = false;
                            cover.setVisibility(View.GONE);
                            checkMenu();
                        } else {
                            showToast(data.msg);
                            finish();
                        }
                    }
                });
    }

    /**
     * mAdapter is created by initAdapter inside initView and must exist before this clear.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Stores.Store> stores = new ArrayList<>();
        mAdapter.replaceAll(stores);
        mAdapter.notifyDataSetChanged();
        // The three requests run independently, so their responses can arrive in any order.
        getHomeData();
        getStore(true);
        getShareContent();
    }

    /**
     * Asks for the share content with the argument "store", and stores the result only when the
     * response parses and is OK.
     */
    private void getShareContent() {
        Api.myQrCode(UserService.getUserInfo().getToken(), "store", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "QrCode = " + response);

                QrCodeEntity data = AbGsonUtil.json2Bean(response, QrCodeEntity.class);
                if (data!=null&&data.isOk()) {
                    qrCodeBean = data.data;
                }
            }
        });
    }

    /**
     * Keeps paging in step with the refresh layout. For example, with Page = 2, load-more asks for
     * page 3. A non-empty reply is appended and sets Page to 3, while an empty reply leaves Page
     * at 2, so the next pull asks for page 3 again.
     */
    private void getStore(final boolean isRefresh) {
        String keyword = etInput.getText().toString().trim();
        // Captured as final so the callback can store it into Page only when that page brought
        // data.
        final int page = isRefresh ? 0 : Page + 1;
        Api.getStores(UserService.getUserInfo().getToken(),
                page, keyword, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        // Each branch ends only the spinner that started this request, refresh or
                        // load-more.
                        if (isRefresh) {
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Log.d("params", "Stores = " + response);
                        Logger.json(response);

                        Stores data = AbGsonUtil.json2Bean(response, Stores.class);
                        if (data.isOk()) {
                            if (data.data != null) {
                                if (data.data.size() > 0) {
                                    // A refresh with results replaces the list, and a load-more
                                    // with results appends to it.
                                    if (isRefresh) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(data.data);
                                    Page = page;
                                } else {
                                    if (isRefresh) {
                                        mAdapter.clear();
                                    } else {
                                        mAdapter.addAll(data.data);
                                    }
                                }
                            }

                        }
                        // The spinner is stopped and the list redrawn for every successful HTTP
                        // reply, even when the body is not OK.
                        if (isRefresh) {
                            smartRefreshLayout.finishRefresh();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * On an OK reply with data, the broker has no shop if the shop id is empty. That result sets
     * shouldCheckStore before checkMenu reads it.
     */
    private void getHomeData() {
        showProgressDialog();
        Api.getBrokerHome(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "BrokerInfo = " + response);
                Logger.json(response);

                BrokerHome data = AbGsonUtil.json2Bean(response, BrokerHome.class);
                if (data.isOk()) {
                    if (data.data != null) {
                        shouldCheckStore = TextUtils.isEmpty(data.data.getShop().getId());
                        setUI(data.data);
                        // The panels therefore open only after the home data request succeeds.
                        checkMenu();
                    }
                }
            }
        });
    }

    /**
     * Opens at most one panel, with real-name first and bank card second. The store branch is
     * reached only when neither is pending, and it also needs the user not to have turned off the
     * store prompt.
     */
    private void checkMenu() {
        System.out.println("__checkname: " + shouldCheckName);
        System.out.println("__checkbank: " + shouldCheckBank);
        System.out.println("__checkstore: " + shouldCheckStore);
        System.out.println("__");
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (shouldCheckName) {
            cover.setVisibility(View.VISIBLE);
            showCheckMenu();
        } else if (shouldCheckBank) {
            cover.setVisibility(View.VISIBLE);
            showBankMenu();
        } else {
            if (shouldCheckStore && !userInfo.isShouldNotToastBindStore()) {
                Log.e("显示店铺列表", "===");
            }
        }
        Log.e("不显示店铺列表", "===");
    }

    private void setUI(BrokerHome.BrokerInfo brokerInfo) {
        tvNum.setText("" + brokerInfo.getNum());
        // An empty or null money value is shown as "0". Number and income are turned into text by
        // concatenation with "".
        tvMoney.setText(TextUtils.isEmpty(brokerInfo.getMoney()) ? "0" : "" + brokerInfo.getMoney());
        tvIncome.setText("" + brokerInfo.getIncome());
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // The adapter binds each store's name, address, phone, rating stars and logo into one list
        // row.
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerAdapter<Stores.Store>(this, R.layout.item_select_store) {
            @Override
            protected void convert(final RecyclerAdapterHelper helper, final Stores.Store item) {
                helper.setText(R.id.tvName, item.getName());
                helper.setText(R.id.tvAddress, item.getAddress());
                helper.setText(R.id.tvCreate, item.getMobile());
                ((Stars) helper.getView(R.id.startCon)).setNum(item.getRatings());
                Glide.with(mContext).load(item.getLogo()).into((ImageView) helper.getView(R.id.goodUrl));
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row binds the user to that store by its id.
                        bindStore(item.getId());
                    }
                });
                helper.setOnClickListener(R.id.call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in, and places no
                        // call by itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + item.getMobile());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
            }
        };
        recycler.setAdapter(mAdapter);
    }

    /**
     * Sends the chosen store id with the user token. Success closes the store panel but leaves
     * shouldCheckStore unchanged.
     */
    private void bindStore(String id) {
        showProgressDialog();
        Api.bindStore(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideProgressDialog();
                Log.d("params", "bindStore = " + response);
                Logger.json(response);
                BaseEntity data = AbGsonUtil.json2Bean(response, BaseEntity.class);
                if (data.isOk()) {
                    showToast("绑定成功");
                    hideStoreMenu();
                } else {
                    showToast(data.msg);
                }
            }
        });
    }

    /**
     * 实名认证开启动画进行显示框出来
     */
    private void showCheckMenu() {
        // Grows the panel from 0 to 280 dp converted to pixels over 200 ms, writing each animated
        // value into the layout height. requestLayout makes every new height take effect.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, 280));
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                checkName.getLayoutParams().height = (int) animation.getAnimatedValue();
                checkName.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
    }

    private void hideCheckMenu() {
        // Same 280 dp range as showCheckMenu, in reverse, so the panel collapses from the height
        // it opened to.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, 280), 0);
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                checkName.getLayoutParams().height = (int) animation.getAnimatedValue();
                checkName.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
        // The cover is hidden at once, before the 200 ms collapse has finished.
        cover.setVisibility(View.GONE);
    }


    private void showStoreMenu() {

        // The target height is worked out on every call from the container's current measured
        // height less 80, passed through dpToPxInt. Show and hide match only while the container
        // keeps the same size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, container.getMeasuredHeight() - 80));
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                selectStore.getLayoutParams().height = (int) animation.getAnimatedValue();
                selectStore.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
    }

    private void hideStoreMenu() {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, container.getMeasuredHeight() - 80), 0);
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                selectStore.getLayoutParams().height = (int) animation.getAnimatedValue();
                selectStore.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
    }


    private void showBankMenu() {

        // The bank panel opens to 395 dp and hideBankMenu collapses from that same value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, 395));
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                bindBank.getLayoutParams().height = (int) animation.getAnimatedValue();
                bindBank.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
    }

    private void hideBankMenu() {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, 395), 0);
        valueAnimator.setDuration(200);//控制时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                bindBank.getLayoutParams().height = (int) animation.getAnimatedValue();
                bindBank.requestLayout();//必须调用该方法，才能重新布局
            }
        });
        valueAnimator.start();
    }

    /**
     * 请求银行卡列表
     */
    private void bankList() {

        if (stringList.size() > 0) {
            selectBank();
        } else {
            showProgressDialog();
            Api.bankList(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.i("params", "银行卡" + response);
                    hideProgressDialog();

                    BankListEntity data = AbGsonUtil.json2Bean(response, BankListEntity.class);
                    if (data.isOk()) {
                        // Cleared before filling so a repeat fetch never duplicates names, and the
                        // server's order is kept so picker indexes line up.
                        stringList.clear();
                        for (BankListEntity.Bank item : data.data) {
                            stringList.add(item.getTitle());
                        }
                        selectBank();
                    } else {
                        showToast(data.msg);
                    }
                }
            });
        }
    }
    /**
     * 选择银行卡
     */
    private void selectBank() {
        // Builds a new single-column picker each time, and only options1 is read as an index into
        // stringList.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String SelectResult = stringList.get(options1);
                // The chosen bank name goes into the bank field, which editCards reads when the
                // card is submitted.
                bankName.setText(SelectResult);
                System.out.println("SelectResult: " + SelectResult);
            }
        }).build();

        pvOptions.setPicker(stringList);
        pvOptions.show();
    }
}
