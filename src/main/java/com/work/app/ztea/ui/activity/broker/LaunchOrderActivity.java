/*
 * Lets a broker fill in and submit a new order: shop and product can be chosen on other screens
 * opened for a result, while name, unit, prices, quantity, remark, delivery time, sales mode and a
 * product image are entered here. The form state sits in fields (shop_id, goods_id, delivery_time,
 * is_pick, filePic, selectImg) that the click handlers, setValidTime and onActivityResult write
 * and postOrder later reads. postOrder checks the required inputs in order and sends them as one
 * request. On success it opens LaunchResultActivity with the new order id. When started with
 * typeFrom 10, the product fields are prefilled from a JSON extra and partly locked.
 */
package com.work.app.ztea.ui.activity.broker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogChooseImage;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.GoodsDetailsEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.RegisterServerEntity;
import com.work.app.ztea.entity.broker.LaunchOrder;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.http.MyRequestParams;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 经纪人端 发起订单
 */
public class LaunchOrderActivity extends BaseActivity {

    /**
     * Request code whose result onActivityResult reads as a "result" string list of image paths;
     * only the first path becomes filePic and is shown in iv_tjzp.
     */
    public static final int CHANGE_AVATAIR = 1;
    /**
     * Request code for SelectStoreActivity; its result sets the shop label and shop_id.
     */
    final private int SELECT_STORE = 101;
    /**
     * Request code for SelectGoodsActivity; its result fills the product fields, selectImg and
     * goods_id.
     */
    final private int SELECT_GOOD = 102;
    @ViewInject(R.id.cancel)
    TextView cancel;
    @ViewInject(R.id.ivAvatar)
    ImageView ivAvatar;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.selectStore)
    TextView selectStore;
    @ViewInject(R.id.selectGoodIv)
    ImageView selectGoodIv;
    @ViewInject(R.id.etGoodName)
    EditText etGoodName;
    @ViewInject(R.id.etGoodUnit)
    EditText etGoodUnit;
    @ViewInject(R.id.etSellPrice)
    EditText etSellPrice;
    @ViewInject(R.id.etGetPrice)
    EditText etGetPrice;
    /**
     * Each preset delivery option has a label and an icon, and both ids share one click case, so
     * tapping either selects the option.
     */
    @ViewInject(R.id.tv10)
    TextView tv10;
    @ViewInject(R.id.iv10)
    ImageView iv10;
    @ViewInject(R.id.tv7)
    TextView tv7;
    @ViewInject(R.id.iv7)
    ImageView iv7;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.iv3)
    ImageView iv3;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.iv1)
    ImageView iv1;
    /**
     * The custom delivery option has two labels and one icon; the value itself is typed into
     * etCustom.
     */
    @ViewInject(R.id.tvCutom1)
    TextView tvCutom1;
    @ViewInject(R.id.ivCustom)
    ImageView ivCustom;
    @ViewInject(R.id.tvCutom2)
    TextView tvCutom2;
    @ViewInject(R.id.etCustom)
    EditText etCustom;
    @ViewInject(R.id.etGoodNum)
    EditText etGoodNum;
    /**
     * Opens the unit picker built in selectBank, which writes the chosen unit into etGoodUnit.
     */
    @ViewInject(R.id.ivSelectUnit)
    ImageView ivSelectUnit;
    @ViewInject(R.id.ivOnline)
    ImageView ivOnline;
    @ViewInject(R.id.tvOnline)
    TextView tvOnline;
    @ViewInject(R.id.ivOffline)
    ImageView ivOffline;
    @ViewInject(R.id.tvOffline)
    TextView tvOffline;
    /**
     * Serves both as the button that opens the image chooser and as the preview of the picked,
     * cropped or product image.
     */
    @ViewInject(R.id.iv_tjzp)
    ImageView iv_tjzp;
    @ViewInject(R.id.etRemark)
    EditText etRemark;
    /**
     * Must be checked for postOrder to get past validation.
     */
    @ViewInject(R.id.checkbox)
    CheckBox checkbox;
    @ViewInject(R.id.postOrder)
    TextView postOrder;
    @ViewInject(R.id.scroll)
    ScrollView scroll;
    @ViewInject(R.id.sellOnline)
    LinearLayout sellOnline;
    @ViewInject(R.id.sellOffline)
    LinearLayout sellOffline;
    @ViewInject(R.id.tvAgreement)
    TextView tvAgreement;
    /**
     * Read once in initView for the avatar and name; requests fetch the token from UserService
     * again each time.
     */
    private LoginEntity.Login user;
    /**
     * Sent as-is when no shop was picked; after a store result it holds the bundle's "id", which
     * is null if that extra is absent.
     */
    private String shop_id = "";
    /**
     * Set from a selected product or from detailsBean; stays empty when the product is only typed
     * in.
     */
    private String goods_id = "";
    /**
     * Remote image of a selected product; used for the request only while filePic is null.
     */
    private String selectImg = "";
    /**
     * Only set when typeFrom is 10, from the "detailsBean" extra.
     */
    private GoodsDetailsEntity.Details detailsBean;
    /**
     * Local image file from cropping or the multi-image result; when present it is uploaded
     * instead of selectImg.
     */
    private File filePic;
    // 时效选择(1\3\7\10\自定义)
    private int delivery_time = 0;
    // 销售方式：0线上/1线下
    private int is_pick = -1;
    /**
     * Read from the launching intent in initView and passed on to LaunchResultActivity after a
     * successful order.
     */
    public int typeFrom = 0;//0经纪人发起订单；10从经纪人商品发起订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window pans instead of resizing, which keeps the
        // focused field visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Unit choices for the picker; the picked index maps straight into this list, so index 1
     * yields "件".
     */
    private List<String> stringList = Arrays.asList("片", "件", "箱");

    @OnClick({R.id.cancel, R.id.tv10, R.id.iv10, R.id.tv7, R.id.iv7, R.id.tv3, R.id.iv3, R.id.tv1, R.id.iv1, R.id.tvCutom1, R.id.ivCustom, R.id.tvCutom2, R.id.postOrder, R.id.sellOffline,
            R.id.sellOnline, R.id.tvAgreement})
    public void OnClick(View view) {
        // Delivery cases pass the day count, or -1 for custom, to setValidTime, which restyles the
        // whole row and records the choice in delivery_time.
        switch (view.getId()) {
            case R.id.tvAgreement:
                intoAgreement();
                break;
            case R.id.sellOnline:
                // The two sales modes are exclusive: the tapped one is drawn checked and red, the
                // other unchecked and gray, and is_pick records which.
                ivOnline.setImageResource(R.mipmap.checked);
                tvOnline.setTextColor(getResources().getColor(R.color.red_main));
                ivOffline.setImageResource(R.mipmap.uncheck);
                tvOffline.setTextColor(getResources().getColor(R.color.gray_999999));
                is_pick = 0;
                break;
            case R.id.sellOffline:
                ivOffline.setImageResource(R.mipmap.checked);
                tvOffline.setTextColor(getResources().getColor(R.color.red_main));
                ivOnline.setImageResource(R.mipmap.uncheck);
                tvOnline.setTextColor(getResources().getColor(R.color.gray_999999));
                is_pick = 1;
                break;
            case R.id.tv10:
            case R.id.iv10:
                setValidTime(10);
                delivery_time = 10;
                break;
            case R.id.tv7:
            case R.id.iv7:
                setValidTime(7);
                delivery_time = 7;
                break;
            case R.id.tv3:
            case R.id.iv3:
                setValidTime(3);
                delivery_time = 3;
                break;
            case R.id.tv1:
            case R.id.iv1:
                setValidTime(1);
                delivery_time = 1;
                break;
            case R.id.tvCutom1:
            case R.id.tvCutom2:
            case R.id.ivCustom:
                setValidTime(-1);
                delivery_time = -1;
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.postOrder:
                postOrder();//发起订单
                break;

        }
    }

    /**
     * 进入服务协议
     */
    private void intoAgreement() {

        // Fetches the agreement's title and link with the user's token and opens them in
        // WebViewActivity; failures are handed to Utils.gotoAction.
        Api.getAgreement(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.i("params", "intoAgreement" + s);
                Logger.json(s);
                RegisterServerEntity bean = AbGsonUtil.json2Bean(s, RegisterServerEntity.class);
                // When the response is not OK, the server's msg is shown and no screen opens.
                if (bean.isOk()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_TITLE", bean.data.getTitle());
                    bundle.putString("BUNDLE_KEY_URL", bean.data.getLink());
                    readyGo(WebViewActivity.class, bundle);
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }

    /**
     * Validates the form one field at a time and stops at the first missing item with a toast, so
     * the user sees a single message per tap; purchase price, remark, shop and product id are not
     * required.
     */
    private void postOrder() {

        //商品名称
        if (TextUtils.isEmpty(etGoodName.getText().toString().trim())) {
            showToast("请输入商品名称");
            return;
        }

        //销售价
        if (TextUtils.isEmpty(etSellPrice.getText().toString().trim())) {
            showToast("请输入商品销售价");
            return;
        }

        // delivery_time is 0 only before any option is chosen; initView already sets 1, so this
        // check guards the state before setup.
        if (delivery_time == 0) {
            showToast("请选择发货时效");
            return;
        }

        System.out.println("请输入发货时效 delivery_time: "+delivery_time+" content:  " + etCustom.getText().toString().trim());

        // The custom option (-1) counts as chosen only once a non-blank value is typed into
        // etCustom.
        if ((delivery_time == -1) && TextUtils.isEmpty(etCustom.getText().toString().trim())) {
            showToast("请输入发货时效");
            return;
        }

        //商品数量
        if (TextUtils.isEmpty(etGoodNum.getText().toString().trim())) {
            showToast("请输入商品数量");
            return;
        }

        //规格
        if (TextUtils.isEmpty(etGoodUnit.getText().toString().trim())) {
            showToast("请输入商品规格");
            return;
        }


        //图片
        if ((null == filePic) && (TextUtils.isEmpty(selectImg))) {
            showToast("请选择产品图片");
            return;
        }

        // 销售方式：0线上/1线下
        if (is_pick < 0) {
            showToast("请选择销售方式");
            return;
        }

        if (!checkbox.isChecked()) {
            showToast("请同意服务协议");
            return;
        }

        //备注 可填写
        String remark = etRemark.getText().toString().trim();
        //商品名称
        String goods_name = etGoodName.getText().toString().trim();
        //销售价格
        String sell_price = etSellPrice.getText().toString().trim();

        //挂靠价
        String get_price = etGetPrice.getText().toString().trim();
        //时效
        String aging = delivery_time > 0 ? (delivery_time + "") : etCustom.getText().toString().trim();
        // 商品数
        String gnum = etGoodNum.getText().toString().trim();
        //规格
        String attribute = etGoodUnit.getText().toString().trim();
        // All values go as strings except a local image; aging is the preset day count as text (7
        // gives "7") or, for custom (-1), the typed etCustom text.
        MyRequestParams params = new MyRequestParams();
        try {
            // A local file takes precedence over the product image URL, so a freshly cropped photo
            // replaces a selected product's picture.
            params.put("image", filePic != null ? (Object) filePic : (Object) selectImg); // 商品图片
            if (null != filePic) {
                params.put("image", filePic);
            } else {
                params.put("image", selectImg); // 商品图片
            }

            //销售方式：0线上/1线下
            params.put("is_pick", (is_pick >= 0) ? (is_pick + "") : "");
            //备注
            params.put("remark", remark);
            //规格
            params.put("attribute", attribute);
            //数量
            params.put("goods_num", gnum);
            //时效
            params.put("delivery_time", aging);
            //挂靠价
            params.put("purchase_price", get_price);
            //销售价
            params.put("price", sell_price);
            //商品名称
            params.put("title", goods_name);
            //商品ID
            params.put("goods_id", goods_id);
            // 已选择的店铺ID
            params.put("shop_id", shop_id);
            // 使用者token
            params.put("token", UserService.getUserInfo().getToken());
        } catch (Exception e) {
            // An exception while adding parameters is only printed; the request below is still
            // sent with whatever was added.
            e.printStackTrace();
        }
        // The progress dialog is hidden in both callbacks, so every outcome dismisses it.
        showProgressDialog();
        Api.launchOrder(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "postOrder = " + s);
                Logger.json(s);
                LaunchOrder laOrder = AbGsonUtil.json2Bean(s, LaunchOrder.class);
                // Success needs both an OK status and a non-null data object; the order id is then
                // read from the raw JSON at data.orders_id.
                if (laOrder.isOk() && (null != laOrder.data)) {
                    showToast("创建订单成功");
                    JSONObject jobject = JSONObject.parseObject(s);

                    Bundle bundle = new Bundle();
                    // The result screen receives typeFrom, the shop id and the new order id, and
                    // this screen is closed.
                    bundle.putInt("typeFrom", typeFrom);
                    bundle.putString("shop_id", shop_id);//店铺ID
                    bundle.putString("orders_id", jobject.getJSONObject("data").getString("orders_id"));
                    readyGoThenKill(LaunchResultActivity.class, bundle);
                } else {
                    showToast(laOrder.msg);
                }
            }
        });
    }

    /**
     * Marks the chosen delivery option red and checked and every other option gray and unchecked,
     * then stores the value in delivery_time; only -1, 10, 7, 3 and 1 match a case, and any other
     * value changes nothing.
     */
    public void setValidTime(int typeValidTime) {
        switch (typeValidTime) {
            case -1:
                // Focusing etCustom can re-enter this method through its focus listener with -1,
                // which repaints the same state.
                etCustom.requestFocus();
                tvCutom1.setTextColor(getResources().getColor(R.color.red_main));
                tvCutom2.setTextColor(getResources().getColor(R.color.red_main));
                ivCustom.setImageResource(R.mipmap.checked);
                tv10.setTextColor(getResources().getColor(R.color.gray_999999));
                iv10.setImageResource(R.mipmap.uncheck);
                tv7.setTextColor(getResources().getColor(R.color.gray_999999));
                iv7.setImageResource(R.mipmap.uncheck);
                tv3.setTextColor(getResources().getColor(R.color.gray_999999));
                iv3.setImageResource(R.mipmap.uncheck);
                tv1.setTextColor(getResources().getColor(R.color.gray_999999));
                iv1.setImageResource(R.mipmap.uncheck);
                delivery_time = -1;
                break;
            case 10:
                // Clearing focus from etCustom lets a later tap on it count as a new focus change,
                // so the listener selects custom again.
                etCustom.clearFocus();
                tvCutom1.setTextColor(getResources().getColor(R.color.gray_999999));
                tvCutom2.setTextColor(getResources().getColor(R.color.gray_999999));
                ivCustom.setImageResource(R.mipmap.uncheck);
                tv10.setTextColor(getResources().getColor(R.color.red_main));
                iv10.setImageResource(R.mipmap.checked);
                tv7.setTextColor(getResources().getColor(R.color.gray_999999));
                iv7.setImageResource(R.mipmap.uncheck);
                tv3.setTextColor(getResources().getColor(R.color.gray_999999));
                iv3.setImageResource(R.mipmap.uncheck);
                tv1.setTextColor(getResources().getColor(R.color.gray_999999));
                iv1.setImageResource(R.mipmap.uncheck);
                delivery_time = 10;
                break;
            case 7:
                etCustom.clearFocus();
                tvCutom1.setTextColor(getResources().getColor(R.color.gray_999999));
                tvCutom2.setTextColor(getResources().getColor(R.color.gray_999999));
                ivCustom.setImageResource(R.mipmap.uncheck);
                tv10.setTextColor(getResources().getColor(R.color.gray_999999));
                iv10.setImageResource(R.mipmap.uncheck);
                tv7.setTextColor(getResources().getColor(R.color.red_main));
                iv7.setImageResource(R.mipmap.checked);
                tv3.setTextColor(getResources().getColor(R.color.gray_999999));
                iv3.setImageResource(R.mipmap.uncheck);
                tv1.setTextColor(getResources().getColor(R.color.gray_999999));
                iv1.setImageResource(R.mipmap.uncheck);
                delivery_time = 7;
                break;
            case 3:
                etCustom.clearFocus();
                tvCutom1.setTextColor(getResources().getColor(R.color.gray_999999));
                tvCutom2.setTextColor(getResources().getColor(R.color.gray_999999));
                ivCustom.setImageResource(R.mipmap.uncheck);
                tv10.setTextColor(getResources().getColor(R.color.gray_999999));
                iv10.setImageResource(R.mipmap.uncheck);
                tv7.setTextColor(getResources().getColor(R.color.gray_999999));
                iv7.setImageResource(R.mipmap.uncheck);
                tv3.setTextColor(getResources().getColor(R.color.red_main));
                iv3.setImageResource(R.mipmap.checked);
                tv1.setTextColor(getResources().getColor(R.color.gray_999999));
                iv1.setImageResource(R.mipmap.uncheck);
                delivery_time = 3;
                break;
            case 1:
                etCustom.clearFocus();
                tvCutom1.setTextColor(getResources().getColor(R.color.gray_999999));
                tvCutom2.setTextColor(getResources().getColor(R.color.gray_999999));
                ivCustom.setImageResource(R.mipmap.uncheck);
                tv10.setTextColor(getResources().getColor(R.color.gray_999999));
                iv10.setImageResource(R.mipmap.uncheck);
                tv7.setTextColor(getResources().getColor(R.color.gray_999999));
                iv7.setImageResource(R.mipmap.uncheck);
                tv3.setTextColor(getResources().getColor(R.color.gray_999999));
                iv3.setImageResource(R.mipmap.uncheck);
                tv1.setTextColor(getResources().getColor(R.color.red_main));
                iv1.setImageResource(R.mipmap.checked);
                delivery_time = 1;
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        // Layout holding every view bound by the ViewInject fields.
        return R.layout.activity_launch_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets the title, shows the user's avatar and name, wires the pickers, applies the
        // defaults and, for typeFrom 10, prefills the product.
        setTopTitle("发起订单");
        setVisibleLeft(true);
        user = UserService.getUserInfo();
        Logger.json(JSON.toJSONString(user));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_head);
        options.error(R.drawable.default_head);
        // default_head is used both while the avatar loads and when loading fails.
        Glide.with(mContext).load(user.getAvatar()).apply(options).into(ivAvatar);
        tvName.setText(user.getUsername());
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGoForResult(SelectStoreActivity.class, SELECT_STORE);
            }
        });
        selectGoodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With typeFrom 10 the product is fixed by the launching screen, so product
                // selection is ignored.
                if (typeFrom != 10) {
                    readyGoForResult(SelectGoodsActivity.class, SELECT_GOOD);
                }
            }
        });
        ivSelectUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("ivSelectUnit click");
                selectBank();
            }
        });
        iv_tjzp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialogChooseImage();
            }
        });
        // Focusing the custom field selects the custom option, so typing a value chooses it
        // without tapping the label.
        etCustom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setValidTime(-1);
                }
            }
        });

        // Defaults to 1 day and online sales, so those two checks in postOrder pass unless the
        // user changes them.
        setValidTime(1);
        delivery_time = 1;
        ivOnline.setImageResource(R.mipmap.checked);
        tvOnline.setTextColor(getResources().getColor(R.color.red_main));
        ivOffline.setImageResource(R.mipmap.uncheck);
        tvOffline.setTextColor(getResources().getColor(R.color.gray_999999));
        is_pick = 0;
        // Read after the defaults are applied; value 10 expects a "detailsBean" extra holding the
        // product as JSON.
        typeFrom = getIntent().getIntExtra("typeFrom", 0);
        if (typeFrom == 10) {
            String detailsStr = getIntent().getStringExtra("detailsBean");
            detailsBean = AbGsonUtil.json2Bean(detailsStr, GoodsDetailsEntity.Details.class);
            Logger.json(JSON.toJSONString(detailsBean));
            System.out.println("__id: " + detailsBean.getId());
            System.out.println("__name: " + detailsBean.getTitle());
            System.out.println("__unit: " + detailsBean.getUnit());
            System.out.println("__price: " + detailsBean.getPrice());
            System.out.println("__image: " + detailsBean.getImage());
            etGoodName.setText(detailsBean.getTitle());
            // Name, unit and purchase price are locked to the product; the sale price starts equal
            // to the product price but stays editable.
            etGoodName.setEnabled(false);
            etGoodUnit.setText(detailsBean.getUnit());
            etGoodUnit.setEnabled(false);
            etSellPrice.setText(detailsBean.getPrice());
            etGetPrice.setText(detailsBean.getPrice());
            etGetPrice.setEnabled(false);
            selectImg = detailsBean.getImage();
            if (!TextUtils.isEmpty(selectImg)) {
                Glide.with(this).load(selectImg).into(iv_tjzp);
            }
            goods_id = detailsBean.getId();//产品id
        }
    }

    /**
     * Shows a one-column picker over stringList; the selected index options1 picks the unit, so
     * index 2 writes "箱" into etGoodUnit.
     */
    private void selectBank() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String reulsString = stringList.get(options1);
                etGoodUnit.setText(reulsString);
                System.out.println("SelectResult: " + reulsString);
            }
        }).build();
        pvOptions.setPicker(stringList);
        pvOptions.show();
    }

    /**
     * Passed with the permission request; onRequestPermissionsResult does not compare it.
     */
    private static final int CAMERA_REQUEST_CODE = 2;     //请求相机权限码

    /**
     * dialog 拍照或者调用图库
     */
    private void initDialogChooseImage() {

        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_REQUEST_CODE);
        } else {
            //圆形 LayoutType.CIRCLE ;标题 LayoutType.TITLE
            RxDialogChooseImage rxDialogChooseImage = new RxDialogChooseImage(this, RxDialogChooseImage.LayoutType.TITLE);
            rxDialogChooseImage.show();
        }
    }

    /**
     * 动态获取相机权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], which is the camera permission in the requested order, decides
        // whether the chooser opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //圆形 LayoutType.CIRCLE ;标题 LayoutType.TITLE
            RxDialogChooseImage rxDialogChooseImage = new RxDialogChooseImage(this, RxDialogChooseImage.LayoutType.TITLE);
            rxDialogChooseImage.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are not handled by any case below.
        if (resultCode == RESULT_OK) {

            Bundle bundle;
            // An empty bundle stands in for missing data so the store and product cases read
            // defaults instead of calling methods on null.
            if (null != data) {
                bundle = data.getExtras();
            } else {
                bundle = new Bundle();
            }

            switch (requestCode) {

                case 5002://选择相册之后的处理
                    if (resultCode == RESULT_OK) {
                        // Both the gallery URI and the camera URI go through initUCrop, and the
                        // cropped image comes back under UCrop.REQUEST_CROP.
                        initUCrop(data.getData());
                    }
                    break;
                case 5001://选择照相机之后的处理
                    if (resultCode == RESULT_OK) {
                        initUCrop(RxPhotoTool.imageUriFromCamera);
                    }
                    break;
                case 5003://普通裁剪后的处理
                    System.out.println("普通裁剪后的处理 : " + RxPhotoTool.cropImageUri.getPath());
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // Only displays the crop; filePic is left as it was.
                    Glide.with(mContext).load(RxPhotoTool.cropImageUri)
                            .thumbnail(0.5f)
                            .into(iv_tjzp);
                    break;

                case UCrop.REQUEST_CROP:
                    System.out.println("UCrop裁剪之后的处理");
                    if (resultCode == RESULT_OK) {
                        // The cropped URI is shown via roadImageView, which also resolves the file
                        // for upload, and the URI string is saved under "AVATAR" in shared
                        // preferences.
                        Uri resultUri = UCrop.getOutput(data);
                        System.out.println("普通裁剪后的处理 : " + "UCrop裁剪之后的处理 " + resultUri.getPath());
                        filePic = roadImageView(resultUri, iv_tjzp);
                        RxSPTool.putContent(mContext, "AVATAR", resultUri.toString());
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        Throwable cropError = UCrop.getError(data);
                    }
                    break;

                /*---------选择多张图--------*/
                case CHANGE_AVATAIR:
                    //图片路径
                    ArrayList<String> imgUrl = data
                            .getStringArrayListExtra("result");
                    // Only the first returned path is used, both for upload and for the preview
                    // bitmap.
                    if (imgUrl.size() != 0) {
                        Log.d("imageparams", "imgUrl = " + new Gson().toJson(imgUrl));
                        filePic = new File(imgUrl.get(0));
                        Bitmap btImage = getLoacalBitmap(imgUrl.get(0)); //这里的imgUrl就是图片的路径
                        iv_tjzp.setImageBitmap(btImage); //显示到ImageView上
                    }
                    break;

                case SELECT_STORE:
                    System.out.println("__id: " + bundle.getString("id"));
                    System.out.println("__name: " + bundle.getString("name"));
                    // A missing or empty name both fall back to the prompt text, so the label
                    // never goes blank.
                    String shopName = bundle.getString("name", "请选择挂靠店铺");
                    selectStore.setText("".equals(shopName) ? "请选择挂靠店铺" : shopName);
                    shop_id = bundle.getString("id");
                    break;
                case SELECT_GOOD:
                    System.out.println("__id: " + bundle.getString("id"));
                    System.out.println("__name: " + bundle.getString("name"));
                    System.out.println("__unit: " + bundle.getString("unit"));
                    System.out.println("__price: " + bundle.getString("price"));
                    System.out.println("__image: " + bundle.getString("image"));
                    Logger.json(JSON.toJSONString(bundle));
                    // Unlike the typeFrom 10 path, these fields stay editable and the purchase
                    // price is not prefilled.
                    etGoodName.setText(bundle.getString("name"));
                    etGoodUnit.setText(bundle.getString("unit"));
                    etSellPrice.setText(bundle.getString("price"));
                    selectImg = bundle.getString("image");
                    if (!TextUtils.isEmpty(selectImg)) {
                        Glide.with(this).load(selectImg).into(iv_tjzp);
                    }
                    goods_id = bundle.getString("id");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化裁剪属性
     */
    private void initUCrop(Uri uri) {
        // The output file is named from the current time to the second, so two crops in the same
        // second write the same cache file.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long l = System.currentTimeMillis();
        String dateStr = dateFormatter.format(new Date(l));

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), dateStr + ".jpeg"));
        UCrop.Options options = new UCrop.Options();

        //Enable/disable dragging and scaling functions.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);

        // Set tool bar color
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.red));
        // Set status bar color
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.red));

        //Control scaling max multiplier value.
        options.setMaxScaleMultiplier(5);

        // Animation duration in milliseconds for fitting the image to the crop bounds.
        options.setImageToCropBoundsAnimDuration(666);

        // Forces a square 1:1 crop no larger than 1000×1000 and starts the crop screen for a
        // result, which arrives as UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }

    /**
     * Shows the image with Picasso and returns a File at the absolute path RxPhotoTool resolves
     * for the URI, which becomes the upload file.
     */
    private File roadImageView(Uri uri, ImageView imageView) {

        RequestOptions options = new RequestOptions().transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        System.out.println("家在图片 uri: " + uri.getPath());

        Picasso
                .with(mContext)
                .load(uri)
                .into(imageView);

        String abs = RxPhotoTool.getImageAbsolutePath(this, uri);

        return new File(abs);
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the path does not exist; BitmapFactory.decodeStream also returns null
        // when the file is not a decodable image.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
