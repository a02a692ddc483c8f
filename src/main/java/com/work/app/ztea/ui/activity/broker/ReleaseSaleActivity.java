/*
 * Screen for publishing a sale listing: the seller fills in name, quantity, price, spec and
 * remark, optionally picks a good from the catalogue, and attaches up to three photos before
 * submitting everything in one upload. Picking a good goes through SelectGoodsActivity and comes
 * back in onActivityResult, which fills the fields and stores the good's id in the static id.
 * Photos live in imgList, which the grid adapter renders, and the "add" tile is the trailing
 * placeholder entry. Submission validates the form, then requestForBuy uploads and, on success,
 * clears the form and closes the screen after two seconds.
 */
package com.work.app.ztea.ui.activity.broker;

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

/**
 * 发布出售
 */
public class ReleaseSaleActivity extends BaseActivity {
    /**
     * Request code for the photo picker; onActivityResult tells it apart from SELECT_GOOD.
     */
    public static final int CHANGE_AVATAIR = 0x01;//图片选择
    private final int SELECT_GOOD = 102;

    @ViewInject(R.id.view_photo)
    SelfAdaptionRecycler view_photo;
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

    // Selected photo paths; the last entry is always the "" placeholder for the add button
    private List<String> imgList = new ArrayList<>();

    /**
     * Renders each imgList entry as a grid cell: real paths show the image with a delete badge,
     * while the last cell is the add tile.
     */
    private RecyclerAdapter mAdapterPhoto = new RecyclerAdapter<String>(APP.getInstance(), R.layout.item_add_photo_info) {
        @Override
        protected void convert(final RecyclerAdapterHelper helper, String item) {
            // Every position except the last holds a file path chosen in the picker, loaded
            // through a file Uri.
            if (helper.getAdapterPosition() != imgList.size() - 1) {
                Uri uri = Uri.fromFile(new File(item));
                Glide.with(mContext).load(uri).into((ImageView) helper.getView(R.id.iv_photo));
                helper.setVisible(R.id.iv_del_photo, View.VISIBLE);
            } else {
                // With three photos plus the placeholder the size is 4, so the add tile is hidden
                // and no more photos can be added from the grid.
                if (imgList.size() > 3) {
                    helper.setVisible(R.id.iv_photo, View.GONE);
                    helper.setVisible(R.id.iv_del_photo, View.GONE);
                } else {
                    helper.setImageResource(R.id.iv_photo, R.mipmap.btn_upload);
                    helper.setVisible(R.id.iv_photo, View.VISIBLE);
                    helper.setVisible(R.id.iv_del_photo, View.GONE);
                }
            }
            helper.getView(R.id.iv_del_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the holder's current position rather than a captured index, so it
                    // stays correct after earlier removals; the placeholder stays last.
                    imgList.remove(helper.getAdapterPosition());
                    mAdapterPhoto.replaceAll(imgList);
                }
            });
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the trailing add tile opens the picker; taps on photo cells do nothing
                    // here.
                    if (helper.getAdapterPosition() == imgList.size() - 1) {
                        hideKeyWord();

                        // Multi-select picker capped at three images per pick; the result returns
                        // under CHANGE_AVATAIR.
                        PickPhotoActivity.startActivity(ReleaseSaleActivity.this, new ImgSelConfig.Builder().maxNum(3).multiSelect(true).build(), CHANGE_AVATAIR);

                    }
                }
            });

        }
    };
    /**
     * Id of the good chosen from the catalogue, or empty when the name was typed by hand. It is
     * static, so it is shared by every instance, and it is reset in initData, before each
     * catalogue pick and in clearData.
     */
    public static String id = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_release_sale;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the pan mode is in place before the base setup runs; the
        // window pans instead of resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("发布出售");
        setVisibleLeft(true);
        // The right-hand title opens the publish history, passing type 2 to GrabbingOrderActivity.
        setRightTitle("发布记录", v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type",2);
            readyGo(GrabbingOrderActivity.class,bundle);

        });
        // Swaps the static name label for an editable name field plus the button that opens the
        // goods catalogue.
        findViewById(R.id.tv_name).setVisibility(View.GONE);
        etGoodName.setVisibility(View.VISIBLE);
        selectGoodIv.setVisibility(View.VISIBLE);
        selectGoodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier selection first, so backing out of the catalogue leaves the
                // typed name treated as a new good.
                id = "";
                readyGoForResult(SelectGoodsActivity.class, SELECT_GOOD);
            }
        });
        // Starts the photo list with just the placeholder, so the grid shows only the add tile.
        imgList = new ArrayList<>();
        imgList.add("");
        mAdapterPhoto.replaceAll(imgList);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks fields in order and shows the first empty field's hint as the toast;
                // remark and photos are not checked here.
                if (TextUtils.isEmpty(etGoodName.getText().toString().trim())) {
                    showToast(etGoodName.getHint().toString());
                } else if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    showToast(et_num.getHint().toString());
                } else if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
                    showToast(et_price.getHint().toString());
                } else if (TextUtils.isEmpty(et_spec.getText().toString().trim())) {
                    showToast(et_spec.getHint().toString());
                } else {
                    // Builds one File per imgList entry, placeholder included, so files.size() > 1
                    // means at least one real photo was chosen.
                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < imgList.size(); i++) {
                        files.add(new File(imgList.get(i)));
                    }
                    // Without a selected good at least one photo besides the placeholder is required
                    if (id == null || "".equals(id)) {
                        if (files.size() > 1) {

                        } else {
                            showToast("请上传图片");
                            return;
                        }
                    }
                    requestForBuy(et_price.getText().toString().trim(), et_num.getText().toString().trim(), et_spec.getText().toString().trim(),
                            "", "", "", etGoodName.getText().toString().trim(), et_remark.getText().toString().trim(), files);
                }

            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 19 with "0" on the default bus before closing.
                EventBus.getDefault().post(new EventCenter(19, "0"));
                finish();
            }
        });
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears any id left in the static field by an earlier instance.
        id = "";
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {

        }
        super.onEventComing(eventCenter);
    }

    private void initAdapter() {
        // Three-column vertical grid, which fits the three-photo limit plus the add tile.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        view_photo.setLayoutManager(staggeredGridLayoutManager);
        view_photo.setAdapter(mAdapterPhoto);
        mAdapterPhoto.replaceAll(imgList);
    }

    private void hideKeyWord() {
        // Hides the keyboard from the decor view's window; does nothing while imm is null or
        // inactive.
        if (imm != null && imm.isActive())
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled pickers fall through and leave the form unchanged.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case SELECT_GOOD:
                    System.out.println("__id: " + bundle.getString("id"));
                    System.out.println("__name: " + bundle.getString("name"));
                    System.out.println("__unit: " + bundle.getString("unit"));
                    System.out.println("__price: " + bundle.getString("price"));
                    System.out.println("__image: " + bundle.getString("image"));
                    Logger.json(JSON.toJSONString(bundle));
                    // The keys match those SelectGoodsActivity puts in its result bundle; unit
                    // fills the spec field.
                    etGoodName.setText(bundle.getString("name"));
                    et_price.setText(bundle.getString("price"));
                    et_spec.setText(bundle.getString("unit"));
                    id = bundle.getString("id");
                    break;
                // Takes off the placeholder, appends the picked paths and adds it back, so the add
                // tile stays last. For example, [a, ""] plus [b, c] becomes [a, b, c, ""].
                case CHANGE_AVATAIR:
                    ArrayList<String> photo = data.getStringArrayListExtra("result");
                    if (photo.size() != 0) {
                        Log.d("imageparams", "imgUrl = " + new Gson().toJson(photo));
                        imgList.remove(imgList.size() - 1);
                        imgList.addAll(photo);
                        imgList.add("");
                        mAdapterPhoto.replaceAll(imgList);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the listing with the static id, mapping title to the good name and intro to the
     * remark. If there is no stored user or token, it closes the progress dialog and opens the
     * login screen instead of sending.
     */
    private void requestForBuy(String amount, String quantity, String specification, String
            number, String good_name, String remarks, String title, String intro, List<File> image) {
        showProgressDialog();
        LoginEntity.Login mUserInfo = UserService.getUserInfo();
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getToken())) {
            hideProgressDialog();
            startActivity(new Intent(this, CodeLoginNewActivity.class));
            return;
        }
        Api.grabSaleForBuy(mUserInfo.getToken(), id, amount, quantity, specification, "", "", "", title, intro, image, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On failure the chosen photos are discarded, although the text fields
                        // keep their values.
                        imgList = new ArrayList<>();
                        imgList.add("");
                        mAdapterPhoto.replaceAll(imgList);
                        hideProgressDialog();
                        Utils.gotoAction(throwable, mContext);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        hideProgressDialog();
                        Log.d("params", "发布出售requestResult = " + responseString);
                        Logger.json(responseString);
                        // The photo list is reset to the placeholder before the body is parsed,
                        // whether or not the server accepts the listing.
                        imgList = new ArrayList<>();
                        imgList.add("");
                        mAdapterPhoto.replaceAll(imgList);
                        BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                        // Only an accepted response clears the form and schedules the close;
                        // otherwise the server message is shown and the screen stays open.
                        if (baseEntity.isOk()) {
                            JSONObject.parseObject(responseString);
                            showToast(baseEntity.msg);
                            clearData();
                            myComplete();
                        } else {
                            showToast(baseEntity.msg);
                        }

                    }
                }

        );
    }

    /**
     * Closes the screen two seconds later, which leaves time for the success toast to be seen.
     */
    private void myComplete() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }

        }, 2000);
    }

    /**
     * Fetches the default address and concatenates province, city, area and street in that order,
     * skipping empty parts.
     */
    private void getAddress() {
        Api.getDefaultAddress(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "默认地址 = " + s);
                DefaultAddrEntity defaultAddrEntity = AbGsonUtil.json2Bean(s, DefaultAddrEntity.class);
                if (defaultAddrEntity.isOk() && defaultAddrEntity.data != null) {
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(defaultAddrEntity.data.getProvince())) {
                        builder.append(defaultAddrEntity.data.getProvince());
                    }
                    if (!TextUtils.isEmpty(defaultAddrEntity.data.getCity())) {
                        builder.append(defaultAddrEntity.data.getCity());
                    }
                    if (!TextUtils.isEmpty(defaultAddrEntity.data.getArea())) {
                        builder.append(defaultAddrEntity.data.getArea());
                    }
                    if (!TextUtils.isEmpty(defaultAddrEntity.data.getAddress())) {
                        builder.append(defaultAddrEntity.data.getAddress());
                    }
                }
            }
        });
    }

    /**
     * Resets the static id, every text field and the photo grid back to the placeholder only.
     */
    private void clearData() {
        id = "";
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
     * Opens the WeChat share helper with fields from the JSON, using "Tea尊享" as the content when
     * that field is empty.
     */
    private void getShareCode(JSONObject json) {
        WxUtils wxUtils = WxUtils.getInstance(this, 3);
        wxUtils.showShare(this, json.getString("image"), json.getString("share"), json.getString("title"),
                TextUtils.isEmpty(json.getString("content")) ? "Tea尊享" : json.getString
                        ("content"), json.getString("path"));
    }
}
