/*
 * Shows one broker order fetched by the "id" extra and lets the broker submit it with a chosen
 * store, a purchase price, an order price and a remark. initData calls grabeOrderInfo, whose
 * success callback fills the header views and pre-fills et_price with the fetched price. Tapping
 * tv_shop_id opens SelectStoreActivity for a result, and onActivityResult keeps the returned id in
 * shop_id and shows the store name. The submit button requires a non-empty et_price, then
 * grabeOrder posts all fields; on success it posts an EventCenter on EventBus, returns RESULT_OK
 * and finishes.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.broker.GrabeOrderInfo;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 经纪人-订单详情页
 */
public class GrabbingOrderInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_item_name)
    TextView tv_item_name;
    @ViewInject(R.id.tv_item_goods_spec)
    TextView tv_item_goods_spec;
    @ViewInject(R.id.tv_item_price)
    TextView tv_item_price;
    @ViewInject(R.id.tv_item_num)
    TextView tv_item_num;
    @ViewInject(R.id.tv_item_iamge)
    ImageView tv_item_iamge;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_shop_id)
    TextView tv_shop_id;
    @ViewInject(R.id.et_purchase_price)
    EditText et_purchase_price;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.iv_address_logo)
    ImageView iv_address_logo;

    /**
     * Order id read from the launching intent in initView and sent with both the detail request
     * and the submit request.
     */
    private String id = "";
    /**
     * Request code for SelectStoreActivity; onActivityResult matches on it to know the result is a
     * store pick.
     */
    private final int SELECT_STORE = 101;
    /**
     * Store id from the store picker; it stays an empty string if the broker submits without
     * picking a store, and that empty value is sent as is.
     */
    private String shop_id = "";

    /**
     * Starts as an empty Data and is replaced only when a detail response is ok and carries
     * non-null data.
     */
    GrabeOrderInfo.Data grabeOrderInfo = new GrabeOrderInfo.Data();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_grabbing_order_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("确认订单");
        setVisibleLeft(true);

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle holding "id".
        id = getIntent().getExtras().getString("id");
        tv_shop_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGoForResult(SelectStoreActivity.class, SELECT_STORE);
            }
        });


        //提交
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the order price is required; purchase price and remark may be blank. The
                // field's hint text is reused as the toast, so changing the hint changes the
                // message.
                if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
                    showToast(et_price.getHint().toString());
                    return;
                }
                grabeOrder(id, shop_id, et_purchase_price.getText().toString().trim(), et_price.getText().toString().trim(), et_remark.getText().toString().trim());
            }
        });

        // When the remark box has text to scroll in either direction, the parent is asked not to
        // intercept the drag so the box scrolls instead of the page, and the request is released
        // on ACTION_UP. Returning false keeps the normal EditText touch handling.
        et_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (et_remark.canScrollVertically(1) || et_remark.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        tv_address.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_address.getText().toString().trim());
                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so default long-click handling
                // still runs after the copy.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        grabeOrderInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移布局
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK leaves shop_id and the store label unchanged, and
        // data is only read in that case.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();//得到传过来的bundle
            switch (requestCode) {

                case SELECT_STORE:
                    System.out.println("__id: " + bundle.getString("id"));
                    System.out.println("__name: " + bundle.getString("name"));
                    tv_shop_id.setText(bundle.getString("name"));
                    // Picking again overwrites both the label and shop_id, so the last pick is
                    // what grabeOrder sends.
                    shop_id = bundle.getString("id");
                    break;
            }
        }
    }

    private void grabeOrderInfo() {
        showProgressDialog();
        // Requests the detail with the current user's token and the order id; both callbacks hide
        // the progress dialog before doing anything else.
        Api.grabeOrderInfo(UserService.getUserInfo().getToken(), id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "request_orders = " + responseString);
                Logger.json(responseString);
                GrabeOrderInfo response = AbGsonUtil.json2Bean(responseString, GrabeOrderInfo.class);
                // A non-ok response or null data leaves the views as laid out and shows no
                // message.
                if (response.isOk()) {
                    if (response.data != null) {
                        grabeOrderInfo = response.data;
                        // The address icon is only made visible once real data has arrived.
                        iv_address_logo.setVisibility(View.VISIBLE);
                        tv_name.setText(grabeOrderInfo.getStore());
                        tv_address.setText(grabeOrderInfo.getArea());
                        tv_item_name.setText(grabeOrderInfo.getTitle());
                        tv_item_goods_spec.setText("¥ " + grabeOrderInfo.getPrice());
                        // Quantity and unit are joined directly, for example num "2" and unit
                        // "box" give "共2box商品"; the spec view shows the unit price and the num
                        // view shows the total money.
                        tv_item_price.setText("共" + grabeOrderInfo.getNum() + grabeOrderInfo.getUnit() + "商品");
                        tv_item_num.setText("合计 " + grabeOrderInfo.getMoney() + "元");
                        Glide.with(mContext).load(grabeOrderInfo.getImage()).into(tv_item_iamge);

                        // Pre-filling the order price means the submit check passes unless the
                        // broker clears the field.
                        et_price.setText(grabeOrderInfo.getPrice());//订货价
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields id and shop_id; the click handler passes those same fields
     * plus the trimmed text of the three inputs.
     */
    private void grabeOrder(String id, String shop_id, String purchase_price, String price, String remark) {
        showProgressDialog();
        Api.grabeOrder(UserService.getUserInfo().getToken(), id, shop_id, purchase_price, price, remark, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "grabe_result = " + responseString);
                Logger.json(responseString);
                BaseEntity response = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // The server message is toasted whether the submit succeeded or not.
                showToast(response.msg);
                if (response.isOk()) {
                    // Broadcasts an EventCenter with code 19 and "0" on the default EventBus
                    // before the screen closes.
                    EventBus.getDefault().post(new EventCenter(19, "0"));
                    // Returns RESULT_OK with an empty intent to a caller that started this screen
                    // for a result.
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            }
        });
    }

}
