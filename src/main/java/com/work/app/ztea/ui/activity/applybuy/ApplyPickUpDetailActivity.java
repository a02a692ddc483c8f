/*
 * Shows one pick-up order's details, such as shop address, hours and phone, pick-up person,
 * deadline and the first goods item, fetched by getOrderDetail from the order id and number code
 * in the launching intent. With fromType 1 the status and code sections are hidden and a confirm
 * row is shown; confirming posts the number code through getScanData, and a success reply closes
 * the screen. Other taps need the detail loaded: they open the QR code screen with the deadline, a
 * web guide, or a sheet launching Baidu or Gaode navigation if that app is installed. Closing the
 * screen always posts an EventBus event.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.OrderDetailEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.http.MyRequestParams;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPickUpDetailActivity extends BaseActivity {

    @ViewInject(R.id.pickup_code)
    LinearLayout pickup_code;
    @ViewInject(R.id.address_name)
    TextView address_name;
    @ViewInject(R.id.address_text)
    TextView address_text;
    @ViewInject(R.id.address_time)
    TextView address_time;
    @ViewInject(R.id.address_mobile)
    TextView address_mobile;
    @ViewInject(R.id.pickup_name)
    TextView pickup_name;
    @ViewInject(R.id.pickup_mobile)
    TextView pickup_mobile;
    @ViewInject(R.id.pickup_time)
    TextView pickup_time;

    @ViewInject(R.id.apply_title)
    TextView apply_title;
    @ViewInject(R.id.apply_price)
    TextView apply_price;
    @ViewInject(R.id.apply_shopName)
    TextView apply_shopName;
    @ViewInject(R.id.iv)
    ImageView iv_shopImageV;
    @ViewInject(R.id.pickup_content)
    TextView pickup_content;
    @ViewInject(R.id.l_status)
    LinearLayout l_status;
    @ViewInject(R.id.code_view)
    LinearLayout code_view;
    @ViewInject(R.id.sure_btn_View)
    LinearLayout sure_btn_View;

    /**
     * Assigned from every successful HTTP reply, ok or not; OnClick checks it and its data before
     * use.
     */
    private OrderDetailEntity detailEntity;
    /**
     * From the "fromType" extra, default 0; 1 switches to confirm mode and skips the deadline
     * check in getOrderDetail.
     */
    public int fromType = 0;
    public String orders_id = "";
    /**
     * From the "numCode" extra; sent with the detail request and posted as "number" by the confirm
     * button.
     */
    public String numCode = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("订单详情");
        setVisibleLeft(true);
        orders_id = getIntent().getStringExtra("id");
        numCode = getIntent().getStringExtra("numCode");
        fromType = getIntent().getIntExtra("fromType", 0);
        // Confirm mode hides the status and code sections and shows sure_btn_View.
        if(fromType == 1){
            l_status.setVisibility(View.GONE);
            code_view.setVisibility(View.GONE);
            sure_btn_View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("params", "orderDetail = " + "销毁");
        // Posted with code 37 on every close, whatever the result of a confirm request.
        EventBus.getDefault().post(new EventCenter(37));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getOrderDetail();
    }

    @OnClick({R.id.pickup_code, R.id.pickup_zhiyin, R.id.address_map, R.id.tv_sure_btn})
    public void OnClick(View view) throws IOException, JSONException {
        // Every target except the confirm button reads detailEntity.data, so those taps are
        // ignored until a reply with data arrives; the confirm button needs only numCode.
        if (view.getId() != R.id.tv_sure_btn && (detailEntity == null || detailEntity.data == null)) {
            return;
        }
        switch (view.getId()) {
            case R.id.pickup_code:
                // Passes the raw pick-end-time string as "endTime", which the code screen parses
                // as epoch seconds.
                startActivity(new Intent(this, ApplyPickUpCodeActivity.class).putExtra("id", orders_id).putExtra("endTime", detailEntity.data.getPick_end_time()));
                break;
            case R.id.pickup_zhiyin:
                Bundle bundle1 = new Bundle();
                bundle1.putString("BUNDLE_KEY_TITLE", "提货指引");
                bundle1.putString("BUNDLE_KEY_URL", detailEntity.data.getPick_guide());
                readyGo(WebViewActivity.class, bundle1);
                break;
            case R.id.address_map:
                showSelectMapDialog();
                break;
            case R.id.tv_sure_btn:
                getScanData(numCode);
                break;
            default:
                break;
        }

    }

    private void getOrderDetail() {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.applyOrderDetailOrCode(token, orders_id, numCode, "0", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "orderDetail = " + s);
                Logger.json(s);
                // Assigned before the ok check; OnClick later tests only that data is non-null,
                // not isOk.
                detailEntity = AbGsonUtil.json2Bean(s, OrderDetailEntity.class);
                if (detailEntity.isOk() && detailEntity.data != null) {
                    detailEntity.data.setOrder_id(orders_id);
                    address_name.setText(detailEntity.data.getShopInfo().getName());
                    address_time.setText(detailEntity.data.getShopInfo().getOpen_time());
                    address_mobile.setText(detailEntity.data.getShopInfo().getMobile());
                    address_text.setText(detailEntity.data.getShopInfo().getAddress());
                    pickup_name.setText("提货人：" + detailEntity.data.getName());
                    pickup_mobile.setText(detailEntity.data.getMobile());
                    pickup_time.setText(DateUtils.stampToDate(detailEntity.data.getPick_end_time()));
                    // Long-pressing the phone or address copies its trimmed text; returning false
                    // leaves the event unconsumed.
                    address_mobile.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager ClipMn = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipMn.setText(address_mobile.getText().toString().trim());
                            Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    });
                    address_text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager ClipMn = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipMn.setText(address_text.getText().toString().trim());
                            Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    });
                    // Normal mode only: the code entry is hidden once the end time is at or before
                    // now, e.g. end 1000 s and now 1000 s give 0 and hide it.
                    if (fromType == 0) {
                        long syDate = Long.parseLong(detailEntity.data.getPick_end_time()) - (System.currentTimeMillis() / 1000);
                        Log.d("params", "currentTimeMillis = " + String.valueOf(System.currentTimeMillis()));
                        Log.d("params", "syTimeDate = " + String.valueOf(syDate));

                        if (syDate <= 0) {
                            pickup_code.setVisibility(View.GONE);
                        }
                    }
                    // Only the first goods item is shown; an empty list leaves those views as laid
                    // out.
                    if (detailEntity.data.getGoods_list().size() > 0) {
                        OrderDetailEntity.OrderDetail.GoodsListBean listBean = detailEntity.data.getGoods_list().get(0);

                        apply_shopName.setText(detailEntity.data.getShopInfo().getName());
                        apply_title.setText(listBean.getTitle());
                        apply_price.setText("￥" + listBean.getPrice());
                        Glide.with(mContext).load(listBean.getImg_url()).into(iv_shopImageV);
                    }
                } else {
                    showToast(detailEntity.msg);
                }

            }
        });
    }
    /**
     * Posts the number code with the user's token to Api.getApplyPickCode.
     */
    private void getScanData(String number) {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // Needs a logged-in user with a non-empty token; otherwise the login screen opens with
        // type 2 and nothing is sent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            // An empty number code returns silently, with no request and no message.
            if (TextUtils.isEmpty(number)) {
                return;
            }
            MyRequestParams params = new MyRequestParams();
            params.put("number", number);
            params.put("token", userInfo.getToken());
            Api.getApplyPickCode(params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("提货扫码", s);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String msg = "";
                    try {
                        msg = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server's message is shown for success and failure alike.
                    showToast(msg);
                    int iCode = 0;
                    try {
                         iCode = jsonObject.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Code 1 closes the screen, which also posts the onDestroy event; any other
                    // code, or a missing one read as 0, keeps it open.
                    if(iCode == 1){
                        finish();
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
    /**
     * Each sheet item parses the shop's lat and lng strings with Double.parseDouble when tapped; a
     * non-numeric value throws there.
     */
    private void showSelectMapDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);
        dialog.builder().setTitle("选择地图导航").addSheetItem("百度地图", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Log.e("which1",String.valueOf(which));
                goBaiduMap(mContext, Double.parseDouble(detailEntity.data.getShopInfo().getLat()), Double.parseDouble(detailEntity.data.getShopInfo().getLng()), detailEntity.data.getShopInfo().getAddress());
            }
        });
        dialog.builder().setTitle("选择地图导航").addSheetItem("高德地图", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Log.e("which2",String.valueOf(which));

                goGaodeMap(mContext, Double.parseDouble(detailEntity.data.getShopInfo().getLat()), Double.parseDouble(detailEntity.data.getShopInfo().getLng()), detailEntity.data.getShopInfo().getAddress());
            }
        });
        dialog.show();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_apply_pickupdetail;
    }


    /**
     * Linear scan of all installed packages for an exact package-name match.
     */
    public static boolean isInstallApk(Context context, String pkgName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 高德地图导航
     */
    public static void goGaodeMap(Context context, double latitude, double longitude, String toName) {
        // Launches only when the Gaode package is found; otherwise a toast asks the user to
        // install it.
        if (isInstallApk(context, "com.autonavi.minimap")) {

            try {
                // Builds a navigation URI with the destination name and coordinates appended as
                // given; Intent.getIntent throws URISyntaxException on malformed input, which is
                // only logged.
                Intent intent = Intent.getIntent("androidamap://navi?" +
                        "sourceApplication=" +
                        "&poiname=" + toName +
                        "&lat=" + latitude +
                        "&lon=" + longitude +
                        "&dev=" + 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("goError", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图，请安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 百度地图导航
     */
    public static void goBaiduMap(Context context, double latitude, double longitude, String baiduToName) {
        if (isInstallApk(context, "com.baidu.BaiduMap")) {

            try {
                // Uses the intent: URI form, whose #Intent;...;end part supplies the bdapp scheme
                // and the Baidu Maps package; the destination is latlng:lat,lng|name:... with
                // driving mode.
                Intent intent = Intent.getIntent("intent://map/direction?"
                        + "destination=latlng:"
                        + latitude + ","
                        + longitude + "|name:"
                        + baiduToName
                        + "&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("goError", e.getMessage());
            }

        } else {
            Toast.makeText(context, "您尚未安装百度地图，请安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }

}
