/*
 * Shows one purchase application's result and lets the user pay for a winning entry, share the
 * app's QR content, or open the pickup details. initData starts two independent requests.
 * applyDetail fills orderDetail and decides what is shown, and myQrCode fills qrCodeBean. The
 * pay/share click reads both fields, so it waits on those responses. Paying goes through goPay (a
 * new payment for the application) or waitPay (reloading an order that exists but is unpaid),
 * chosen by typeWaitPay, which getData sets. Event-bus codes 16, 22, 36 and 37 reload the detail
 * so the page reflects payment or pickup changes.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.GoodsOrderEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.entity.QrCodeEntity;
import com.work.app.ztea.entity.broker.OrderDetail;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsBalanceActivity;
import com.work.app.ztea.utils.StringUtil;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;

public class ApplyResultDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv)
    ImageView shopImageV;
    @ViewInject(R.id.appoint_name)
    TextView appoint_name;
    @ViewInject(R.id.appoint_idcard)
    TextView appoint_idcard;
    @ViewInject(R.id.tv_dec)
    TextView tv_dec;
    @ViewInject(R.id.tv_wait)
    TextView tv_wait;
    @ViewInject(R.id.tv_wait_dec)
    TextView tv_wait_dec;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_dateDec)
    TextView tv_dateDec;
    @ViewInject(R.id.tv_payOrShare)
    TextView tv_payOrShare;
    @ViewInject(R.id.apply_title)
    TextView apply_title;
    @ViewInject(R.id.apply_price)
    TextView apply_price;
    @ViewInject(R.id.tv_tihuo_btn)
    TextView tv_tihuo_btn;
    @ViewInject(R.id.address_type)
    TextView address_type;
    @ViewInject(R.id.address_name)
    TextView address_name;
    @ViewInject(R.id.address_phone)
    TextView address_phone;
    @ViewInject(R.id.address_text)
    TextView address_text;
    @ViewInject(R.id.tihuo_btn_View)
    LinearLayout tihuo_btn_View;
    public String goodsId = "";
    public String addressId = "";
    public String applyId = "";
    public int typeVc = 0;
    /**
     * Filled by getData from ordersInfo, either when the order is unpaid or when it is a paid
     * self-pickup order below state 3. It is read by the pickup button and by waitPay, and stays
     * "" when neither case occurs.
     */
    public String orderId = "";
    /**
     * Response of applyDetail, null until the first successful load. The goPay and waitPay
     * callbacks read its shop or address info through ApplyResultDetailActivity.this, because
     * their local variables shadow this name.
     */
    private OrderDetail orderDetail;
    /**
     * 1 means self-pickup, chosen when the address info is missing or has no non-empty field. 0
     * means delivery. It decides which shop or address extras are passed to GoodsBalanceActivity.
     */
    public int zitiType = 0;
    public int typeWaitPay = 0; //已经兑奖，但是没有支付
    /**
     * Share payload from getShareContent. It stays null if that request fails or returns a not-ok
     * result, and then the share branch in OnClick does nothing.
     */
    private QrCodeEntity.QrCode qrCodeBean;

    /**
     * Handles the pickup button, which opens the pickup detail for orderId, and the combined
     * pay/share button, whose action depends on whether the application won.
     */
    @OnClick({R.id.tv_payOrShare, R.id.tv_tihuo_btn})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tihuo_btn:
                // This button's container is only made visible after getData has stored orderId,
                // so the extra is normally non-empty here.
                startActivity(new Intent(mContext, ApplyPickUpDetailActivity.class).putExtra("id", orderId));
                break;
            case R.id.tv_payOrShare:
                // Nothing happens until getData has succeeded, because orderDetail is null until then.
                // The share branch likewise waits for getShareContent to fill qrCodeBean.
                if (orderDetail == null || orderDetail.data == null) break;
                // Prize "1" means a winning entry. typeWaitPay then picks between reloading an
                // existing unpaid order and requesting a fresh payment order.
                if (orderDetail.data.getInfo().getIs_prize().equals("1")) {
                    //中奖，进行支付业务
                    if (typeWaitPay == 1) {
                        waitPay();
                    } else {
                        goPay();
                    }
                } else if (qrCodeBean != null) {
                    //进行分享
                    WxUtils.getInstance(this).showShare(this, qrCodeBean.getImage(), qrCodeBean.getShare(),
                            qrCodeBean.getTitle(),
                            qrCodeBean.getContent(), qrCodeBean.getPath());
                }
                break;
        }
    }

    /**
     * Sets the title, reads the intent extras, shows the logged-in user's masked name and ID card,
     * and installs long-press copy on the phone and address lines.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("申购详情");
        setVisibleLeft(true);

        // "typeVc" arrives as a string and is parsed only when non-empty. A non-numeric value
        // would throw NumberFormatException from parseInt.
        String type = getIntent().getStringExtra("typeVc");
        if (!TextUtils.isEmpty(type)) {
            typeVc = Integer.parseInt(type);
        }
        goodsId = getIntent().getStringExtra("goodsId");
        applyId = getIntent().getStringExtra("id");
        LoginEntity.Login loginUser = UserService.getUserInfo();
        // Each identity line is filled only when the stored value is non-empty. The value is
        // masked by StringUtil before it is displayed and logged.
        if (!TextUtils.isEmpty(loginUser.getName())) {
            String name = StringUtil.desensitizedName(loginUser.getName());
            appoint_name.setText("预约人：" + name);
            Log.d("params", "getName = " + name);
        }
        if (!TextUtils.isEmpty(loginUser.getIdcard())) {
            String idCard = StringUtil.idCardReplaceWithStar(loginUser.getIdcard());
            appoint_idcard.setText(idCard);
            Log.d("params", "getIdcard = " + idCard);
        }

        // Copies the trimmed phone text to the clipboard. Returning false leaves the long click
        // unconsumed.
        address_phone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(address_phone.getText().toString().trim());
                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // Same copy behaviour for the concatenated address line.
        address_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(address_text.getText().toString().trim());
                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_apply_resultdetail;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Both requests start together and their callbacks can arrive in either order.
     * getShareContent's callbacks also call hideProgressDialog, so the dialog from getData can
     * close as soon as either response lands.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
        getShareContent();
    }

    /**
     * Loads the application detail and rebuilds the page from it. It runs on start and again on
     * the refresh events, and each run replaces orderDetail and may update orderId and
     * typeWaitPay.
     */
    public void getData() {
        showProgressDialog();
        String token = UserService.getUserInfo().getToken();
        Api.applyDetail(token, applyId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "ordersdetail = " + responseString);
                Logger.json(responseString);
                orderDetail = AbGsonUtil.json2Bean(responseString, OrderDetail.class);
                if (orderDetail.isOk()) {
                    // Activity status "2" shows the waiting notice, the date and the publish-time
                    // line. Any other status adds the "公示结果" action and shows the win or lose
                    // text. A losing entry hides the pay/share button.
                    if (orderDetail.data.getInfo().getActivity_status().equals("2")) {
                        tv_wait.setVisibility(View.VISIBLE);
                        tv_wait_dec.setVisibility(View.VISIBLE);
                        tv_wait_dec.setText(orderDetail.data.getInfo().getNotice());
                        tv_date.setVisibility(View.VISIBLE);
                        tv_date.setText(orderDetail.data.getInfo().getDate());
                        tv_dateDec.setVisibility(View.VISIBLE);
                        tv_dateDec.setText(orderDetail.data.getInfo().getPublish_time() + "后进行结果公示");
                    } else {
                        setRightTitle("公示结果", view -> startActivity(new Intent(ApplyResultDetailActivity.this,
                                ApplyShowResultActivity.class).putExtra("id", applyId)));
                        tv_dec.setVisibility(View.VISIBLE);
                        tv_payOrShare.setVisibility(View.VISIBLE);
                        if (orderDetail.data.getInfo().getIs_prize().equals("1")) {
                            tv_dec.setText("申购成功，马上支付");
                        } else {
                            tv_dec.setText("继续努力，明天再来");
                            tv_payOrShare.setVisibility(View.GONE);
                        }
                    }
                    // Product image, title and price come from goodsInfo whatever the activity
                    // status.
                    Glide.with(mContext).load(orderDetail.data.getGoodsInfo().getImage()).into(shopImageV);
                    apply_title.setText(orderDetail.data.getGoodsInfo().getTitle());
                    apply_price.setText(orderDetail.data.getGoodsInfo().getPrice());
                    //地址
                    if (orderDetail.data.getAddressInfo() == null || !checkObjFieldIsNotNull(orderDetail.data.getAddressInfo())) { // 自提
                        zitiType = 1;
                        address_type.setText(" 自提 ");
                        address_name.setText(orderDetail.data.getShopInfo().getName());
                        // The shop phone is shown only when the activity status is "1" and the
                        // entry won. Otherwise it is hidden.
                        if (orderDetail.data.getInfo().getActivity_status().equals("1") && orderDetail.data.getInfo().getIs_prize().equals("1")) {
                            address_phone.setVisibility(View.VISIBLE);
                            address_phone.setText(orderDetail.data.getShopInfo().getMobile());
                        } else {
                            address_phone.setVisibility(View.GONE);
                        }
                        address_text.setText(orderDetail.data.getShopInfo().getProvince() + orderDetail.data
                                .getShopInfo().getCity() + orderDetail.data.getShopInfo().getArea() + orderDetail
                                .data.getShopInfo().getAddress());
                    } else {
                        zitiType = 0;
                        address_type.setText(" 配送 ");
                        address_name.setText(orderDetail.data.getAddressInfo().getName());
                        address_phone.setText(orderDetail.data.getAddressInfo().getMobile());
                        address_text.setText(orderDetail.data.getAddressInfo().getProvince() + orderDetail.data
                                .getAddressInfo().getCity() + orderDetail.data.getAddressInfo().getArea() + orderDetail
                                .data.getAddressInfo().getAddress());
                    }

                    // ordersInfo counts as present when any of its fields is non-null and
                    // non-empty. An object whose fields are all empty strings is treated like no
                    // order.
                    if (checkObjFieldIsNotNull(orderDetail.data.getOrdersInfo())) {
                        // The order state string is parsed as an integer. Any state of 1 or more
                        // counts as paid and hides the pay button. For example, "2" shows
                        // "已支付，待提货" and, in pickup mode, shows the pickup button with orderId. "3"
                        // shows "已提货" and hides the button because 3 is not below 3.
                        if (Integer.parseInt(orderDetail.data.getOrdersInfo().getState()) >= 1) {  //支付之后
                            tv_payOrShare.setVisibility(View.GONE);
                            if (orderDetail.data.getOrdersInfo().getState().equals("1")) {
                                tv_dec.setText("已支付，待提货");
                            } else if (orderDetail.data.getOrdersInfo().getState().equals("2")) {
                                tv_dec.setText("已支付，待提货");
                            } else if (orderDetail.data.getOrdersInfo().getState().equals("3")) {
                                tv_dec.setText("已提货");
                            } else if (orderDetail.data.getOrdersInfo().getState().equals("4")) {
                                tv_dec.setText("已取消");
                            } else {
                                tv_dec.setText("申购成功");
                            }
                            if (Integer.parseInt(orderDetail.data.getOrdersInfo().getState()) < 3) {
                                if (zitiType == 1) {
                                    tihuo_btn_View.setVisibility(View.VISIBLE);
                                    orderId = orderDetail.data.getOrdersInfo().getId();
                                } else {
                                    tihuo_btn_View.setVisibility(View.GONE);
                                }
                            } else {
                                tihuo_btn_View.setVisibility(View.GONE);
                            }
                        } else {//已经兑奖，但是没有支付
                            // A state below 1 means the order exists but is unpaid. Storing its id
                            // and setting typeWaitPay routes the next pay tap to waitPay instead
                            // of creating a new payment through goPay.
                            orderId = orderDetail.data.getOrdersInfo().getId();
                            typeWaitPay = 1;
                        }

                    } else {
                        Log.d("params", "ordersdetail = OrdersInfo为空");
                    }


                } else {
                    showToast(orderDetail.msg);
                }
            }
        });
    }

    // True if any declared field of the object is set
    public static boolean checkObjFieldIsNotNull(Object obj) {
        // Only fields declared on the object's own class are checked, static ones included and
        // inherited ones excluded. An empty string counts as unset. For example, fields {null, ""}
        // give false and {null, "x"} give true. A null obj makes getClass throw inside the try, so
        // the catch returns false.
        boolean isTrue = false;
        try {
            Field f[] = obj.getClass().getDeclaredFields();
            for (Field value : f) {
                value.setAccessible(true);
                if (value.get(obj) != null && !"".equals(value.get(obj))) {
                    isTrue = true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return isTrue;
    }

    /**
     * Requests a payment order for goodsId and applyId. On an ok response with data, it opens
     * GoodsBalanceActivity with that order, applyId and the delivery details chosen by zitiType.
     */
    private void goPay() {
        LoginEntity.Login loginUser = UserService.getUserInfo();
        showProgressDialog();
        Api.applyGoPay(loginUser.getToken(), goodsId, applyId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                // This local variable shadows the field, which is why the shop and address lookups
                // below go through ApplyResultDetailActivity.this.
                GoodsOrderEntity orderDetail = AbGsonUtil.json2Bean(responseString, GoodsOrderEntity.class);
                if (orderDetail == null) {
                    return;
                }
                if (orderDetail.data != null && orderDetail.isOk()) {
                    Intent intent = new Intent(ApplyResultDetailActivity.this, GoodsBalanceActivity.class);
                    intent.putExtra("goodsOrder", orderDetail.data);
                    intent.putExtra("apply_id", applyId);
                    // Pickup passes the shop name and its province, city, area and address joined
                    // without separators. Delivery passes empty strings for those and sends the
                    // address id instead.
                    if (zitiType == 1) {
                        intent.putExtra("zitiType", 1);
                        intent.putExtra("shopName", ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getName());
                        intent.putExtra("addressStr", ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getProvince() + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getCity()
                                + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getArea() + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getAddress());
                    } else {
                        intent.putExtra("zitiType", 0);
                        intent.putExtra("shopName", "");
                        intent.putExtra("addressStr", "");
                        intent.putExtra("ApplyAddressId", ApplyResultDetailActivity.this.orderDetail.data.getAddressInfo().getId());
                    }
                    startActivity(intent);
                } else {
                    showToast(orderDetail.msg);
                }
            }
        });
    }

    /**
     * Reloads the already-created order by orderId and forwards it to GoodsBalanceActivity. The
     * extras match goPay's, except that pickup mode also sends an empty ApplyAddressId.
     */
    private void waitPay() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.orderDetail(token, orderId, "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + responseString);
                OrderDetailEntity orderDetail = AbGsonUtil.json2Bean(responseString, OrderDetailEntity.class);
                if ((orderDetail.isOk() && orderDetail.data != null)) {
                    // The fetched data is stamped with this page's orderId and order type "9"
                    // before it is handed to the balance screen.
                    orderDetail.data.setOrder_id(orderId);
                    orderDetail.data.setOrder_type("9");
                    if (zitiType == 1) {
                        startActivity(new Intent(mContext, GoodsBalanceActivity.class).putExtra("goodsOrder", orderDetail.data).putExtra(
                                "zitiType", zitiType).putExtra("apply_id", applyId).putExtra("shopName", ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getName())
                                .putExtra("addressStr", ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getProvince() + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getCity()
                                        + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getArea() + ApplyResultDetailActivity.this.orderDetail.data.getShopInfo().getAddress()).putExtra("ApplyAddressId", ""));
                    } else {
                        startActivity(new Intent(mContext, GoodsBalanceActivity.class).putExtra("goodsOrder", orderDetail.data).putExtra(
                                "zitiType", zitiType).putExtra("apply_id", applyId).putExtra("shopName", "").putExtra("addressStr", "").putExtra(
                                "ApplyAddressId", ApplyResultDetailActivity.this.orderDetail.data.getAddressInfo().getId()));
                    }

                } else {
                    showToast(orderDetail.msg);
                }


            }
        });
    }

    /**
     * Fetches the share payload without showing a progress dialog. Only an ok, non-null response
     * replaces qrCodeBean, so a failure keeps any earlier value.
     */
    private void getShareContent() {
        String token = UserService.getUserInfo().getToken();
        Api.myQrCode(token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "QrCode = " + responseString);
                QrCodeEntity content = AbGsonUtil.json2Bean(responseString, QrCodeEntity.class);
                if (content != null && content.isOk()) {
                    qrCodeBean = content.data;
                }
            }
        });
    }

    /**
     * Each of the four listed event codes triggers a full getData reload. Any other code is only
     * logged after the base class has handled it.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        Log.d("params", "REFRESH_PAYFAIL = " + String.valueOf(eventCenter.getEventCode()));
        if (eventCenter.getEventCode() == 16) {
            getData();
        } else if (eventCenter.getEventCode() == 36) {
            getData();
        } else if (eventCenter.getEventCode() == 22) {
            getData();
        } else if (eventCenter.getEventCode() == 37) {
            getData();
        }
    }
}
