/*
 * Collects a withdrawal amount, a payout method and an optional coupon, previews the fee and net
 * amount as the user types, and posts the request. The calling screen supplies the available
 * balance, the rule page address and the fee rate as extras, which initView reads once. The payout
 * method and coupon come back through onActivityResult and are kept in selectedOne, strCoupon and
 * idCoupon, which both the fee preview and postWith read. A successful post returns RESULT_OK to
 * the caller and closes the screen, and an unbind event clears a bank-card selection.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.CouponListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.http.MyRequestParams;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.ui.activity.mine.CouponNotUsedActivity;
import com.work.app.ztea.utils.Arith;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/**
 * 提现操作
 */
public class WithDrawalOperationActivity extends BaseActivity {

    @ViewInject(R.id.desc)
    TextView desc;
    @ViewInject(R.id.tvRecord)
    TextView tvRecord;
    @ViewInject(R.id.etInput)
    EditText etInput;
    @ViewInject(R.id.tvWithAll)
    TextView tvWithAll;
    @ViewInject(R.id.tvAvailable)
    TextView tvAvailable;
    @ViewInject(R.id.tv_coupon)
    TextView tvCoupon;//优惠券

    @ViewInject(R.id.tvRule)
    TextView tvRule;
    @ViewInject(R.id.post)
    TextView post;
    @ViewInject(R.id.l_selected)
    LinearLayout l_selected;//已选择
    @ViewInject(R.id.ivSelectedImg)
    ImageView ivSelectedImg;
    @ViewInject(R.id.tvSelectedNickname)
    TextView tvSelectedNickname;
    @ViewInject(R.id.tvSelectedPhone)
    TextView tvSelectedPhone;
    /**
     * availablePrice is kept as the raw extra string: desc shows it, tvWithAll copies it into the
     * input, and postWith parses it as the upper limit.
     */
    private String availablePrice, withdrawal_rule;

    /**
     * Payout method returned by WithDrawalActivity; it stays null until one is chosen, and
     * postWith refuses to submit while it is null.
     */
    private WithDrawalActivity.BindInfo selectedOne;
    /**
     * Request codes that let onActivityResult tell the method picker apart from the coupon picker.
     */
    private final int SELECT_WAY = 101;

    @ViewInject(R.id.l_toSelect)
    private LinearLayout l_toSelect;//选择方式
    private final int COUPON = 102;
    /**
     * Event code checked in onEventComing; an event carrying it clears a bank-card selection.
     */
    public final int UNBIND_CARD = 1;
    @ViewInject(R.id.service_price)
    TextView service_price;//手续费
    @ViewInject(R.id.moneyInFact)
    TextView moneyInFact;//实际金额
    /**
     * Fee fraction from the intent extras; Bundle.getDouble yields 0 when the extra is absent,
     * which makes every previewed fee zero.
     */
    private double service_rate;
    /**
     * Coupon face value as a string, subtracted from the fee in the preview and sent as tdcoupon;
     * empty or null means no reduction.
     */
    private String strCoupon;//优惠券金额
    /**
     * Coupon id; postWith adds both coupon fields to the request only when this is non-empty.
     */
    private String idCoupon;//优惠券Id

    @OnClick({R.id.l_toSelect, R.id.tvRecord, R.id.tvRule, R.id.tvWithAll, R.id.tv_coupon, R.id.l_selected, R.id.post})
    public void OnClick(View view) {
        switch (view.getId()) {
            // Both the empty prompt row and the filled selection row open the same picker, so a
            // chosen method can still be changed.
            case R.id.l_toSelect:
            case R.id.l_selected:
                readyGoForResult(WithDrawalActivity.class, SELECT_WAY);
                break;
            case R.id.tv_coupon://选择优惠券
                readyGoForResult(CouponNotUsedActivity.class, COUPON);
                break;
            case R.id.tvRule:
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "收费标准");
                // withdrawal_rule is the address passed in by the caller, opened in the shared web
                // view.
                bundle.putString("BUNDLE_KEY_URL", withdrawal_rule);
                readyGo(WebViewActivity.class, bundle);
                break;
            case R.id.tvWithAll:
                // Setting the text fires the text watcher, so the fee and net amount update at
                // once for the full balance.
                etInput.setText(availablePrice);
                break;
            case R.id.post:
                postWith();
                break;
            case R.id.tvRecord:
                readyGo(WithDrawalsActivity.class);
                break;
        }
    }

    /**
     * Checks the input in order (not empty and not a lone dot, not above the balance, above zero,
     * method chosen), shows a toast and returns at the first failure, and only then posts. The
     * lone-dot check keeps Double.parseDouble from being handed just ".".
     */
    private void postWith() {
        if (TextUtils.isEmpty(etInput.getText().toString().trim()) || ".".equals(etInput.getText().toString().trim())) {
            showToast("请输入提现金额");
            return;
        }
        double money = Double.parseDouble(etInput.getText().toString().trim());
        // The comparison uses parsed numbers, so with a balance of "50" an input of 50.01 is
        // refused while 50 passes.
        if (money > Double.parseDouble(availablePrice)) {
            showToast("超过了可提现金额");
            return;
        }

        // Zero and negative amounts reach the else branch and stop here.
        if (money > 0) {
        } else {
            showToast("提现金额不能小于0");
            return;
        }
        if (selectedOne == null) {
            showToast("请选择提现方式");
            return;
        }

        showProgressDialog();

        LoginEntity.Login loginEntity = UserService.getUserInfo();
        // The display name of the chosen method is mapped to the numeric type code the server
        // takes; a name outside the four listed leaves type null.
        String type = null;
        if (selectedOne.getName().equals("微信")) {
            type = "2";
        } else if (selectedOne.getName().equals("支付宝")) {
            type = "1";
        } else if (selectedOne.getName().equals("银行卡")) {
            type = "3";
        } else if (selectedOne.getName().equals("余额")) {
            type = "4";
        }
        MyRequestParams params = new MyRequestParams();
        params.put("token", loginEntity.getToken());
        // The trimmed input text is sent as typed rather than the parsed double, so the server
        // receives the user's own formatting.
        params.put("money", etInput.getText().toString().trim());
        params.put("type", type);
        if (!TextUtils.isEmpty(idCoupon)) {
            params.put("coupon_id", idCoupon);
            params.put("tdcoupon", strCoupon);
        }
        Api.postWithDraw(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // The progress dialog opened before the call is closed on both outcomes; failures
                // are passed to Utils.gotoAction with the throwable.
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "withDraw = " + s);
                Logger.json(s);

                // When isOk holds, the screen returns RESULT_OK to its caller and closes;
                // otherwise the server's msg is shown and the screen stays open for another try.
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity.isOk()) {
                    showToast("提现成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of a picker, leaves the current method and coupon
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case SELECT_WAY:
                    WithDrawalActivity.BindInfo selected = (WithDrawalActivity.BindInfo) bundle.getSerializable("selected");
                    Logger.json(JSON.toJSONString(selected));
                    // Picking a method swaps the prompt row for a row showing that method's icon
                    // and nickname.
                    if (selected != null) {
                        selectedOne = selected;
                        l_toSelect.setVisibility(View.GONE);
                        l_selected.setVisibility(View.VISIBLE);
                        ivSelectedImg.setImageResource(selected.getIcon());
                        tvSelectedNickname.setText(selected.getNickname());
                    }
                    break;
                case COUPON:
                    CouponListEntity.Coupon coupon = (CouponListEntity.Coupon) bundle.getSerializable("coupon");
                    if (coupon != null) {
                        // A coupon with no gold value stores an empty string, which later skips
                        // the fee reduction; the label is the title, if any, followed by the value
                        // and the unit.
                        strCoupon = !TextUtils.isEmpty(coupon.getGold()) ? coupon.getGold() : "";
                        tvCoupon.setText((!TextUtils.isEmpty(coupon.getTitle()) ? coupon.getTitle() + " " : "") + strCoupon + "元");
                        idCoupon = coupon.getId();
                        // The preview is recomputed here because choosing a coupon does not change
                        // the input text, so the watcher would not fire; the arithmetic matches
                        // the watcher's.
                        if (!AbStringUtils.isEmpty(etInput.getText().toString()) && !".".equals(etInput.getText().toString())) {
                            double withdraw = Double.parseDouble(etInput.getText().toString());
                            //计算手续费
                            double service_price = Arith.mul(withdraw, service_rate);
                            //计算实际金额
                            if (!TextUtils.isEmpty(strCoupon)) {
                                // Worked example: 100 at a rate of 0.006 gives a fee of 0.6, and a
                                // coupon of 2 brings it to -1.4, which the next check clamps to 0,
                                // so the net amount shown is 100.00.
                                service_price = Arith.sub(service_price, Double.parseDouble(strCoupon));
                            }
                            if (service_price < 0) {
                                service_price = 0;
                            }
                            double moneyInFact = Arith.sub(withdraw, service_price);
                            this.service_price.setText(String.format("%.2f", service_price));
                            this.moneyInFact.setText(String.format("%.2f", moneyInFact));
                        } else {
                            // Here service_price is the TextView field, since the local double
                            // exists only inside the if block.
                            service_price.setText("0");
                            moneyInFact.setText("0");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == UNBIND_CARD) {//银行卡解绑后重置已选的提现方式
            // Only a bank-card selection is cleared; any other chosen method stays, and after
            // clearing, postWith asks for a new choice.
            if (selectedOne != null && selectedOne.getName().equals("银行卡")) {
                selectedOne = null;
                l_toSelect.setVisibility(View.VISIBLE);
                l_selected.setVisibility(View.GONE);
                tvSelectedNickname.setText("bindInfo.getNickname()");
            }
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true subscribes the screen to the event bus, which onEventComing relies on.
        return true;
    }

    /**
     * 界面布局
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_with_drawal_operation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The three extras are read once and getExtras must be non-null, so the screen has to be
        // started with a bundle.
        availablePrice = getIntent().getExtras().getString("availablePrice");
        withdrawal_rule = getIntent().getExtras().getString("withdrawal_rule");
        service_rate = getIntent().getExtras().getDouble("service_rate");

        setTopTitle("提现");
        setVisibleLeft(true);
        // The title-bar button opens the same record list as tvRecord.
        setRightTitle("提现记录", v -> WithDrawalOperationActivity.this.readyGo(WithDrawalsActivity.class));

        desc.setText("可提现金额" + availablePrice + "元");

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field or a lone dot resets both labels to 0 without parsing. Otherwise
                // the fee is amount times rate, reduced by any coupon value and floored at 0, and
                // the net amount is amount minus that fee, both shown with two decimals. For 100
                // at 0.006 with no coupon this shows 0.60 and 99.40.
                if (!AbStringUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    double withdraw = Double.parseDouble(s.toString());
                    //计算手续费
                    double service_price = Arith.mul(withdraw, service_rate);
                    //计算实际金额
                    if (!TextUtils.isEmpty(strCoupon)) {
                        service_price = Arith.sub(service_price, Double.parseDouble(strCoupon));
                    }
                    if (service_price < 0) {
                        service_price = 0;
                    }
                    double moneyInFact = Arith.sub(withdraw, service_price);
                    WithDrawalOperationActivity.this.service_price.setText(String.format("%.2f", service_price));
                    WithDrawalOperationActivity.this.moneyInFact.setText(String.format("%.2f", moneyInFact));
                } else {
                    service_price.setText("0");
                    moneyInFact.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // At start only the coupon list is fetched, and it only decides the hint on the coupon
        // field.
        getMyCoupon();
    }

    /**
     * Fetches the user's coupons only to set the hint on tvCoupon: one or more coupons prompts a
     * choice, while none or an unparsed response says there are none. The list is not kept,
     * because CouponNotUsedActivity returns the chosen coupon. The request is made only when a
     * logged-in user with a token exists.
     */
    private void getMyCoupon() {
        showProgressDialog();
        LoginEntity.Login loginEntity = UserService.getUserInfo();
        if (loginEntity != null && !TextUtils.isEmpty(loginEntity.getToken()))
            Api.getMyCoupon(loginEntity.getToken(), 0, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideProgressDialog();
                    Log.d("params", "获取优惠券" + responseString);
                    CouponListEntity couponListEntity = AbGsonUtil.json2Bean(responseString, CouponListEntity.class);
                    if (couponListEntity != null && couponListEntity.data != null && couponListEntity.data.size() != 0) {
                        tvCoupon.setHint("请选择优惠券");
                    } else {
                        tvCoupon.setHint("暂无优惠券");
                    }
                }
            });
    }
}
