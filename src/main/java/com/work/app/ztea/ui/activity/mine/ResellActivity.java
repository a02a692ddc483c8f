/*
 * Lets the user put one of their orders up for resale: initView reads the order passed in the
 * intent under "orderBean", fills in the goods image, name, unit, quantity and price, and keeps
 * tvPriceAll equal to price times quantity as either field is edited. Tapping the ok button runs
 * goResell with the entered price and quantity. If the server answers code 10025, the real-name
 * popup built earlier by showPopWindow is shown over a dimmed window, and its confirm button
 * submits shiming. The popup and its contentView are fields shared by these methods, so
 * showPopWindow must run before any resell reply arrives.
 */
package com.work.app.ztea.ui.activity.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.IdentifyEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MyOrderListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.broker.OrderActivity;
import com.work.app.ztea.utils.Arith;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class ResellActivity extends BaseActivity {

    @ViewInject(R.id.iv_goods)
    ImageView ivGoods;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_spec)
    TextView tvSpec;
    @ViewInject(R.id.et_price)
    EditText etPrice;
    @ViewInject(R.id.tv_price_all)
    TextView tvPriceAll;
    @ViewInject(R.id.tv_num)
    EditText tvNum;
    @ViewInject(R.id.tv_ok)
    TextView tvOk;

    /**
     * Order being resold, read from the intent in initView; initView dereferences it directly, so
     * the intent must carry it.
     */
    private MyOrderListEntity.MyOrder orderBean = null;
    private DecimalFormat df = new DecimalFormat("#.00");


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_resell;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("我的发布");
        orderBean = (MyOrderListEntity.MyOrder) getIntent().getSerializableExtra("orderBean");
        Log.e("订单",new Gson().toJson(orderBean));
        // Built here, before any request is made, so popupWindow and contentView already exist
        // when goResell receives code 10025.
        showPopWindow();
        Glide.with(this)
                .load(!TextUtils.isEmpty(orderBean.getImage()) ? orderBean.getImage() : R.mipmap.ic_launcher)
                .into(ivGoods);
        tvName.setText(!TextUtils.isEmpty(orderBean.getTitle()) ? orderBean.getTitle() : "");
        tvNum.setText(!TextUtils.isEmpty(orderBean.getGoods_num()) ? orderBean.getGoods_num() : "");
        // Each edit to the quantity recomputes the total from the current price text; an empty
        // field on either side, or text that does not parse such as ".", shows "0.00". For price
        // "12.5" and quantity "3" the total is Arith.mul(12.5, 3), shown as "37.5" by
        // double-to-string and not padded to two decimals.
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!AbStringUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(etPrice.getText().toString())) {

                    try {
                        double price = Arith.mul(Double.parseDouble(etPrice.getText().toString()),
                                Double.parseDouble(s.toString()));
                        tvPriceAll.setText(price + "");
                    } catch (NumberFormatException e) {
                        tvPriceAll.setText("0.00");
                    }
                } else tvPriceAll.setText("0.00");
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Neither watcher fires for these initial setText calls: the quantity was set before its
        // watcher was added, and the price is set before its watcher is added below, so the total
        // is computed once by hand next.
        etPrice.setText(!TextUtils.isEmpty(orderBean.getPrice()) ? orderBean.getPrice() : "");
        tvSpec.setText(!TextUtils.isEmpty(orderBean.getUnit()) ? orderBean.getUnit() : "");
        // Initial total from the prefilled price and quantity, computed only when both strings are
        // non-empty.
        if (!TextUtils.isEmpty(tvNum.getText().toString())
                &&!TextUtils.isEmpty(etPrice.getText().toString())){
            tvPriceAll.setText(""+Double.parseDouble(tvNum.getText().toString())
                    *Double.parseDouble(etPrice.getText().toString()));
        }


        // Mirror of the quantity watcher: the new price text times the current quantity, with the
        // same fallbacks to "0.00".
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!AbStringUtils.isEmpty((s.toString())) &&
                        !TextUtils.isEmpty(tvNum.getText().toString())) {

                    try {
                        double price = Arith.mul(Double.parseDouble(s.toString()),
                                Double.parseDouble(tvNum.getText().toString()));
                        tvPriceAll.setText(price + "");
                    } catch (NumberFormatException e) {
                        tvPriceAll.setText("0.00");
                    }
                } else tvPriceAll.setText("0.00");
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty price is rejected here; the quantity is not checked before
                // sending.
                if (TextUtils.isEmpty(etPrice.getText().toString())){
                    showToast("请输入转卖售价");
                }else {
                    goResell();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /*
    一键转卖
     */
    private void goResell(){
        // Sends the order id, the trimmed price and the untrimmed quantity text with the saved
        // user's token; nothing is sent when the order or its id is missing. The reply then takes
        // one of three paths by its code.
        LoginEntity.Login userInfo = UserService.getUserInfo();
        if (orderBean != null && !TextUtils.isEmpty(orderBean.getId())) {
            Api.goResell(userInfo.getToken(),this.orderBean.getId(), etPrice.getText().toString().trim(),tvNum.getText().toString()
            , new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideProgressDialog();
                    BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                    // Code 10025 means real-name verification is required: the popup rises from
                    // the bottom and the window is dimmed to half alpha until the popup is
                    // dismissed. The resell is not retried here; after verifying, the user must
                    // tap ok again.
                    if (baseEntity.code == 10025){//需要实名
                        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        setBackgroundAlpha(0.5f);
                        return;
                    }else if (baseEntity.isOk()) {//成功
                        showToast(baseEntity.msg);
                        Bundle b = new Bundle();
                        b.putInt("ActivityType",1);
                        readyGo(OrderActivity.class, b);
                        EventBus.getDefault().post(new EventCenter(30));
                       finish();
                    } else {//失败
                        showToast(baseEntity.msg);
                    }
                    // Reached only on the ok and plain-failure branches, because the 10025 branch
                    // returns early.
                    Log.d("一键转卖", responseString);
                }
            });
        }
    }

    private View contentView;
    private PopupWindow popupWindow;
    private void showPopWindow() {
        // Inflated with no parent into a full-width popup; a background drawable together with
        // outside-touchable and focusable lets a tap outside close it.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_shiming, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        final EditText etName = (EditText) contentView.findViewById(R.id.etName);
        final EditText etIdCard = (EditText) contentView.findViewById(R.id.etIdCard);
        contentView.findViewById(R.id.cancel_checkName).setOnClickListener(new View.OnClickListener() {
                                                                               @Override
                                                                               public void onClick(View v) {
                                                                                   popupWindow.dismiss();
                                                                               }
                                                                           }
        );
        // Confirm checks the name first, then the ID number, and shows each field's hint as the
        // message when that field is empty. Only when both are filled does it call shiming, with
        // the card number passed first and the name second.
        contentView.findViewById(R.id.yes_checkName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName, cardNum;
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    showToast(etName.getHint().toString());
                    return;
                } else if (TextUtils.isEmpty(etIdCard.getText().toString())) {
                    showToast(etIdCard.getHint().toString());
                    return;
                } else {
                    realName = etName.getText().toString();
                    cardNum = etIdCard.getText().toString();
                    shiming(cardNum, realName);
                }
            }
        });
        // Every way of closing the popup restores full window alpha, undoing the dimming applied
        // in goResell.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //修改界面背景透明度
    @Override
    protected void setBackgroundAlpha(float alpha) {
        // Dims or restores the whole activity window through its attributes' alpha: 0.5 while the
        // popup shows, 1 after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /*
 实名接口
  */
    private void shiming(String idCard, String realName) {
        // Sends the ID number and name with the saved token under a progress dialog. On a network
        // failure only the dialog is hidden, so the popup stays open for correction.
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.shiming(token, idCard, realName, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "实名认证" + responseString);
                hideProgressDialog();
                // A reply that does not parse as IdentifyEntity is read again as BaseEntity only
                // for its msg, and the popup is left open.
                IdentifyEntity stringIdentifyEntity = AbGsonUtil.json2Bean(responseString, IdentifyEntity.class);
                if (stringIdentifyEntity == null) {
                    BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                    showToast(baseEntity.msg);
                    return;
                }
                if (stringIdentifyEntity.isOk()) {
                    showToast("实名认证成功");
                    EventBus.getDefault().post(new EventCenter(24));
                } else {
                    // Code 20016 posts EventCenter 24 just as success does, but shows the server's
                    // msg instead of the fixed success text.
                    if (stringIdentifyEntity.code == 20016) {
                        showToast(stringIdentifyEntity.msg);
                        EventBus.getDefault().post(new EventCenter(24));
                    } else {
                        showToast(stringIdentifyEntity.msg);
                    }
                }
                // Reached for every parsed IdentifyEntity, ok or not, so the popup closes and its
                // dismiss listener restores the alpha.
                popupWindow.dismiss();
            }
        });
    }
}
