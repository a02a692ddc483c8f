/*
 * Runs a purchase-request form where the user enters contact details, a product, quantity, price
 * and spec, attaches photos, and submits everything to the server. On start it pre-fills the
 * contact fields from the user's default address. Photo paths live in imgList, which always ends
 * with an empty-string placeholder that the grid adapter draws as the add-photo tile. The static
 * id holds the product chosen through SelectGoodsActivity; it is sent with the request and decides
 * whether photos are required. A successful submission clears the form and closes the screen two
 * seconds later.
 */
package com.work.app.ztea.ui.activity.broker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.DefaultAddrEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.SelfAdaptionRecycler;
import com.work.app.ztea.widget.photoView.ImgSelConfig;
import com.work.app.ztea.widget.photoView.PickPhotoActivity;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskToBuyActivity extends BaseActivity {

    @ViewInject(R.id.view_photo)
    SelfAdaptionRecycler view_photo;
    @ViewInject(R.id.et_store)
    EditText et_store;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_area)
    EditText et_area;
    @ViewInject(R.id.etGoodName)
    EditText etGoodName;
    @ViewInject(R.id.selectGoodIv)
    ImageView selectGoodIv;
    @ViewInject(R.id.et_num)
    EditText et_num;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_spec)
    EditText et_spec;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    private InputMethodManager imm;
    /**
     * Backing list for the photo grid: real file paths first, then one "" entry. Every path that
     * adds or removes photos rebuilds it with the "" entry kept last, then hands it to the adapter
     * through replaceAll.
     */
    private List<String> imgList = new ArrayList<>();
    // The last item is always the "add photo" placeholder
    private RecyclerAdapter<String> mAdapterPhoto = new RecyclerAdapter<String>(APP.getInstance(), R.layout.item_add_photo_info) {
        // Draws a real path as a thumbnail with its delete badge, or draws the trailing "" entry
        // as the add tile.
        @Override
        protected void convert(final RecyclerAdapterHelper helper, String item) {
            // Rows are matched to imgList by adapter position, so this only holds while the
            // adapter was last given the current imgList.
            if (helper.getAdapterPosition() != imgList.size() - 1) {
                Uri uri = Uri.fromFile(new File(item));
                Glide.with((Context) AskToBuyActivity.this.mContext).load(uri).into((ImageView) helper.getView(R.id.iv_photo));
                helper.setVisible(R.id.iv_del_photo, View.VISIBLE);//角标按钮显示隐藏
            } else {
                // With three photos plus the placeholder the size is 4, so the add tile and its
                // badge are hidden.
                if (imgList.size() > 3) {
                    helper.setVisible(R.id.iv_photo, View.GONE);//添加图片按钮显示隐藏
                    helper.setVisible(R.id.iv_del_photo, View.GONE);
                } else {
                    helper.setImageResource(R.id.iv_photo, R.mipmap.btn_upload);
                    helper.setVisible(R.id.iv_photo, View.VISIBLE);//添加图片按钮显示隐藏
                    helper.setVisible(R.id.iv_del_photo, View.GONE);
                }
            }

            helper.getView(R.id.iv_del_photo)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the entry at the row's current position and redraws the
                            // grid; the badge is only visible on photo rows, so the placeholder is
                            // not offered for removal here.
                            imgList.remove(helper.getAdapterPosition());
                            mAdapterPhoto.replaceAll(imgList);
                        }
                    });
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = helper.getAdapterPosition();
                    // Only a tap on the last row, the add tile, opens the picker; taps on photos
                    // do nothing.
                    if (position == imgList.size() - 1) {
                        hideKeyWord();
                        int pic_size = 3;
                        ImgSelConfig config = new ImgSelConfig.Builder()
                                .maxNum(pic_size)
                                .multiSelect(true)
                                .build();
                        // The picker returns its selection to onActivityResult under
                        // CHANGE_AVATAIR.
                        PickPhotoActivity.startActivity(AskToBuyActivity.this, config, CHANGE_AVATAIR);
                    }
                }
            });
        }
    };
    /**
     * Request code for the multi-photo picker.
     */
    public static final int CHANGE_AVATAIR = 1;
    /**
     * Request code for SelectGoodsActivity.
     */
    private final int SELECT_GOOD = 102;
    /**
     * Id of the selected product; it is static, so every instance shares it. It is reset to "" on
     * data load, before each product pick and after a successful submit, and is sent as the
     * product id in the request.
     */
    public static String id = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_broker_ask_to_buy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

    }



    @Override
    protected void initView(final Bundle savedInstanceState) {
        setTopTitle("发起求购");
        setVisibleLeft(true);
        // Opens the request history list, passing type 1 to GrabbingOrderActivity.
        setRightTitle("求购记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                readyGo(GrabbingOrderActivity.class, bundle);
            }
        });
        // This layout shows a free-text product name with a picker icon in place of the fixed name
        // label.
        findViewById(R.id.tv_name).setVisibility(View.GONE);
        etGoodName.setVisibility(View.VISIBLE);
        selectGoodIv.setVisibility(View.VISIBLE);
        selectGoodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing id first means that backing out of the picker without a result leaves
                // no stale product id.
                id = "";
                readyGoForResult(SelectGoodsActivity.class, SELECT_GOOD);
            }
        });
        // Seeds the list with only the placeholder, so the grid starts with just the add tile.
        imgList = new ArrayList<>();

        imgList.add("");
        mAdapterPhoto.replaceAll(imgList);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in order: store, area, product name, quantity,
                // price, spec. The first empty one shows its own hint as the toast; phone and
                // remark may be empty.
                if (TextUtils.isEmpty(et_store.getText().toString().trim())) {
                    showToast(et_store.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(et_area.getText().toString().trim())) {
                    showToast(et_area.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(etGoodName.getText().toString().trim())) {
                    showToast(etGoodName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    showToast(et_num.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
                    showToast(et_price.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(et_spec.getText().toString().trim())) {
                    showToast(et_spec.getHint().toString());
                    return;
                }

                // Every entry becomes a File, including the trailing "" placeholder, so one entry
                // means no photo was picked.
                List<File> files = new ArrayList<>();
                for (int i = 0; i < imgList.size(); i++) {
                    File file = new File(imgList.get(i));
                    files.add(file);
                }
                // Photos are required only when no product was picked. Example: id "" with list
                // [""] gives size 1 and the toast; id "" with ["a.jpg", ""] gives size 2 and the
                // form is submitted.
                if ((id == null || "".equals(id)) && files.size() <= 1) {
                    showToast("请上传图片");
                } else {
                    requestForBuy(
                            et_price.getText().toString().trim(),
                            et_num.getText().toString().trim(),
                            et_spec.getText().toString().trim(),
                            et_store.getText().toString().trim(),
                            et_phone.getText().toString().trim(),
                            et_area.getText().toString().trim(),
                            etGoodName.getText().toString().trim(),
                            et_remark.getText().toString().trim(),
                            files);
                }

            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends event code 19 with "0" on the bus before closing.
                EventBus.getDefault().post(new EventCenter(19, "0"));
                finish();
            }
        });
        // Runs after imgList was seeded, so the grid first shows the single add tile.
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears any product id left in the static field by an earlier instance.
        id = "";
        getAddress();

    }

    private void initAdapter() {
        // Three-column vertical grid for the photo tiles.
        view_photo.setLayoutManager(new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL));
        view_photo.setAdapter(mAdapterPhoto);

        mAdapterPhoto.replaceAll(imgList);
    }

    private void hideKeyWord() {
        // Hides the keyboard only when an InputMethodManager is held and reports active, using the
        // decor view's window token.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; on RESULT_OK each request code reads its own extras.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {

                case CHANGE_AVATAIR:
                    ArrayList<String> d = data.getStringArrayListExtra("result");
                    // An empty selection leaves the list unchanged.
                    if (d.size() != 0) {
                        Log.d("imageparams", "imgUrl = " + new Gson().toJson(d));
                        // The placeholder is removed, the new paths are appended, and the
                        // placeholder is added back so it stays last. Example: [""] with picked
                        // [a, b] becomes [a, b, ""].
                        imgList.remove(imgList.size() - 1);
                        imgList.addAll(d);
                        imgList.add("");
                        mAdapterPhoto.replaceAll(imgList);
                    }

                    break;
                // The chosen product fills the name, price and spec fields (spec takes the
                // product's unit), and its id is stored for the request.
                case SELECT_GOOD:
                    System.out.println("__id: " + bundle.getString("id"));
                    System.out.println("__name: " + bundle.getString("name"));
                    System.out.println("__unit: " + bundle.getString("unit"));
                    System.out.println("__price: " + bundle.getString("price"));
                    System.out.println("__image: " + bundle.getString("image"));
                    Logger.json(JSON.toJSONString(bundle));
                    etGoodName.setText(bundle.getString("name"));
                    et_price.setText(bundle.getString("price"));
                    et_spec.setText(bundle.getString("unit"));
                    id = bundle.getString("id");
                    break;
            }
        }
    }

    /**
     * Parameters map to form fields as follows: offer is price, weight is quantity, caoxiang is
     * spec, consignee is store, address is area and title is product name. The call site passes
     * them in that order.
     */
    private void requestForBuy(String offer, String weight, String caoxiang, String consignee,
                               String phone, String address, String title, String remark, List<File> file) {

        showProgressDialog();
        LoginEntity.Login userInfo = UserService.getUserInfo();
        // Without a logged-in user with a token, the dialog is closed and the login screen opens;
        // nothing is sent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            Api.requestForBuy(userInfo.getToken(), id, offer, weight, caoxiang, consignee, phone, address, title, remark, file,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A failed request still resets the photo list to only the
                            // placeholder, so the user has to pick photos again.
                            imgList = new ArrayList<>();
                            imgList.add("");
                            mAdapterPhoto.replaceAll(imgList);
                            hideProgressDialog();
                            Utils.gotoAction(throwable, mContext);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            hideProgressDialog();
                            Log.d("params", "我要求购requestResult = " + responseString);
                            Logger.json(responseString);
                            // The photo list is reset before the result is checked, so even a
                            // rejected request drops the picked photos.
                            imgList = new ArrayList<>();
                            imgList.add("");
                            mAdapterPhoto.replaceAll(imgList);
                            BaseEntity resultEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                            // Only an ok result clears the form and schedules the close; otherwise
                            // the server message is shown and the text fields keep their values.
                            if (resultEntity.isOk()) {
                                JSONObject.parseObject(responseString);
                                showToast(resultEntity.msg);
                                clearData();
                                myComplete();
                            } else {
                                showToast(resultEntity.msg);
                            }
                        }
                    });

        } else {
            hideProgressDialog();
            startActivity(new Intent(this, CodeLoginNewActivity.class));
        }
    }

    private void myComplete() {
        // The two-second delay gives the success toast time to show before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    //获得默认地址
    private void getAddress() {
        LoginEntity.Login userInfo = UserService.getUserInfo();
        Api.getDefaultAddress(userInfo.getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Also dismisses any progress dialog that is still open.
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "默认地址 = " + responseString);
                DefaultAddrEntity entity = AbGsonUtil.json2Bean(responseString,
                        DefaultAddrEntity.class);
                if (entity.isOk()) {
                    // When the server reports no default address, data is null and the fields keep
                    // what the user typed.
                    if (entity.data != null) {
                        et_store.setText(TextUtils.isEmpty(entity.data.getName()) ? "" : entity.data.getName());
                        et_phone.setText(TextUtils.isEmpty(entity.data.getMobile()) ? "" : entity.data.getMobile());
                        // Parts are joined without separators; for example province "A", empty
                        // city, area "C" and address "D" give "ACD".
                        StringBuilder addr = new StringBuilder();
                        if (!TextUtils.isEmpty(entity.data.getProvince())) {
                            addr.append(entity.data.getProvince());
                        }
                        if (!TextUtils.isEmpty(entity.data.getCity())) {
                            addr.append(entity.data.getCity());
                        }
                        if (!TextUtils.isEmpty(entity.data.getArea())) {
                            addr.append(entity.data.getArea());
                        }
                        if (!TextUtils.isEmpty(entity.data.getAddress())) {
                            addr.append(entity.data.getAddress());
                        }
                        et_area.setText(TextUtils.isEmpty(addr.toString()) ? "" : addr.toString());
                    }

                }
            }
        });
    }

    /**
     * Clears every text field, the product id and the photo list, leaving only the add tile.
     */
    private void clearData() {
        id = "";
        et_store.setText("");
        et_phone.setText("");
        et_area.setText("");
        etGoodName.setText("");
        et_num.setText("");
        et_price.setText("");
        et_spec.setText("");
        et_remark.setText("");
        imgList = new ArrayList<>();
        imgList.add("");
        mAdapterPhoto.replaceAll(imgList);
    }

    /**
     * Reads path, image, share, title and content from the JSON and opens a WeChat share through
     * WxUtils, using "Tea尊享" as the text when content is empty.
     */
    private void getShareCode(JSONObject jsonObject) {
        String path = jsonObject.getString("path");

        WxUtils.getInstance(AskToBuyActivity.this, 3)
                .showShare(AskToBuyActivity.this, jsonObject.getString("image"), jsonObject.getString("share"),
                        jsonObject.getString("title"), TextUtils.isEmpty(jsonObject.getString("content")) ? "Tea尊享" : jsonObject.getString("content"), path);
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts this screen into bus delivery, so onEventComing receives events.
        return true;
    }
    @Override
    protected void onEventComing(EventCenter center) {
        // Event code 41 closes this screen; every event, 41 included, is then passed on to the
        // base class.
        switch (center.getEventCode()) {
            case 41:
                finish();
                break;
        }
        super.onEventComing(center);
    }
}
