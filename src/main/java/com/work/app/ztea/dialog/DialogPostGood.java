/*
 * Bottom-sheet dialog for picking up stored goods, either by self-pickup or by mail. The caller
 * builds it, calls setData to fill the photo, title, quantity, storage place and date, and may
 * register a DialogHolder before calling show. Each show requests the user's default address and
 * prefills the name, phone and address fields. The user sets a quantity with the plus and minus
 * icons and picks a delivery mode. Submitting checks the mail fields when needed, posts the
 * request with the user's token, and on a successful reply notifies the holder and closes.
 */
package com.work.app.ztea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.DefaultAddrEntity;
import com.work.app.ztea.entity.KeepTeaEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.http.MyRequestParams;
import com.work.app.ztea.utils.ToastUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

/*
*提货弹窗
*/
public class DialogPostGood extends Dialog {

    /**
     * setData must set this before the dialog is shown or submitted, because setUI and postData
     * read its fields without a null check.
     */
    private KeepTeaEntity.KeepTea.ListsBean data;
    private ImageView iv_photo;
    private TextView tv_name, tv_spec, tv_house, tv_time;


    private View ivClose;
    private View ivAdd;
    private View ivReduce;
    private TextView tvNum;


    private View addressContainer;
    private View postWay;
    private ImageView ivPostWay;
    private View getWay;
    private ImageView ivGetWay;

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;

    private Button post;
    /**
     * Only the value 2 makes postData require, and then send, the name, phone and address fields.
     */
    private int is_pick = 1;//1自提，2邮寄
    /**
     * Optional; when it is null a successful submit only shows the toast and dismisses.
     */
    private DialogHolder dialogHolder;

    private Context context;
    private String address_id;

    public DialogPostGood(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        // Taps outside do not close the dialog, so a half-filled form is not lost by a stray
        // touch.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_post_good);
        Window window = getWindow();
        // The window is pinned to the bottom at full width with its height wrapping the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the label text on every tap, so the label must
                // always hold an integer; there is no upper limit.
                int num = Integer.parseInt(tvNum.getText().toString());
                num += 1;
                tvNum.setText(num + "");
            }
        });
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(tvNum.getText().toString());
                // The count never drops below 1: at 1 a toast says so and the label stays
                // unchanged, while 2 becomes 1.
                if (num <= 1) {
                    ToastUtils.showMessage("数量不能小于1");
                    return;
                }
                num -= 1;
                tvNum.setText(num + "");
            }
        });
        postWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_pick = 2;
                // Choosing mail shows the address fields and moves the checked icon to the mail
                // option.
                addressContainer.setVisibility(View.VISIBLE);
                ivPostWay.setImageResource(R.drawable.check);
                ivGetWay.setImageResource(R.drawable.check1);
            }
        });
        getWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_pick = 1;
                // INVISIBLE rather than GONE keeps the address block's space, so the bottom sheet
                // does not change height when switching back to self-pickup.
                addressContainer.setVisibility(View.INVISIBLE);
                ivPostWay.setImageResource(R.drawable.check1);
                ivGetWay.setImageResource(R.drawable.check);
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });

    }

    private void postData() {
        MyRequestParams params = new MyRequestParams();
        // The id and goods id come from the ListsBean set by setData.
        params.put("id", data.getId());
        params.put("goods_id", data.getGoods_id());
        // The quantity is sent as the label text, so it matches exactly what the user sees.
        params.put("goods_num", tvNum.getText().toString());
        // In mail mode the name, phone and address are checked in that order. The first empty one
        // shows its own hint as the toast and stops before any request is sent.
        if (is_pick == 2) {//邮寄
            if (AbStringUtils.isEmpty(etName.getText().toString())) {
                ToastUtils.showMessage(etName.getHint().toString());
                return;
            }

            if (AbStringUtils.isEmpty(etPhone.getText().toString())) {
                ToastUtils.showMessage(etPhone.getHint().toString());
                return;
            }
            if (AbStringUtils.isEmpty(etAddress.getText().toString())) {
                ToastUtils.showMessage(etAddress.getHint().toString());
                return;
            }
            params.put("name", etName.getText().toString());
            params.put("mobile", etPhone.getText().toString());
            params.put("address", etAddress.getText().toString());
        }
        // The mode is added last, after validation has passed, for both self-pickup and mail.
        params.put("is_pick", is_pick);
        Api.postGoods(UserService.getUserInfo().getToken(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP failures go to Utils.gotoAction with the dialog's context, and
                // the dialog stays open.
                Utils.gotoAction(throwable, context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("提货", responseString);
                // When the reply is OK the server message is shown, the holder is notified and the
                // dialog closes. Otherwise only the message is shown and the form stays open for
                // another try.
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (baseEntity.isOk()) {
                    ToastUtils.showMessage(baseEntity.msg);
                    if (dialogHolder != null) {
                        dialogHolder.onSuccess();
                    }
                    dismiss();
                } else {
                    ToastUtils.showMessage(baseEntity.msg);
                }


            }
        });
    }

    private void initView() {
        iv_photo = findViewById(R.id.iv_photo);
        tv_name = findViewById(R.id.tv_name);
        tv_spec = findViewById(R.id.tv_spec);
        tv_house = findViewById(R.id.tv_house);
        tv_time = findViewById(R.id.tv_time);
        ivClose = findViewById(R.id.ivClose);
        ivReduce = findViewById(R.id.ivReduce);
        ivAdd = findViewById(R.id.ivAdd);
        tvNum = findViewById(R.id.tvNum);
        addressContainer = findViewById(R.id.addressContainer);
        postWay = findViewById(R.id.postWay);
        ivPostWay = findViewById(R.id.ivPostWay);
        getWay = findViewById(R.id.getWay);
        ivGetWay = findViewById(R.id.ivGetWay);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);
        post = findViewById(R.id.post);

    }

    /**
     * 设置数据
     *
     * @param data
     */
    public DialogPostGood setData(KeepTeaEntity.KeepTea.ListsBean data) {
        // The views are filled at once. The method returns this, so calls chain as new
        // DialogPostGood(ctx).setData(item).setDialogHolder(h).show().
        this.data = data;
        setUI();
        return this;
    }

    private void setUI() {

        // Images get 10-pixel rounded corners, and the launcher icon is used while loading and on
        // error.
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(10))
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);

        // An empty image URL loads the launcher icon resource in place of a network image.
        Glide.with(getContext())
                .load(TextUtils.isEmpty(data.getImage()) ? (R.mipmap.ic_launcher) : data.getImage())
                .apply(requestOptions)
                .into(iv_photo);

        tv_name.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
        // The spec line starts with the quantity label and adds the quantity and then the unit,
        // each only when it is non-empty. For example, quantity "2" and unit "kg" give "数量：2kg".
        StringBuilder specBuilder = new StringBuilder();
        specBuilder.append("数量：");
        if (!TextUtils.isEmpty(data.getQuantity())) {
            specBuilder.append(data.getQuantity());
        }
        if (!TextUtils.isEmpty(data.getUnit())) {
            specBuilder.append(data.getUnit());
        }
        tv_spec.setText(specBuilder.toString());
        // The storage-place and date labels stay visible even when their values are empty.
        tv_house.setText(TextUtils.isEmpty(data.getHouse()) ? "寄存地址：" : "寄存地址：" + data.getHouse());
        tv_time.setText(TextUtils.isEmpty(data.getStore_time()) ? "寄存日期：" : "寄存日期：" + data.getStore_time());
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        super.show();
        // Every show sends a fresh request. When the reply arrives it overwrites anything already
        // typed in the name, phone and address fields.
        getDefaultAddress();
    }

    private void getDefaultAddress() {

        Api.getDefaultAddress(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("params", "DefaultAddress = " + responseString);
                DefaultAddrEntity defaultAddrEntity = AbGsonUtil.json2Bean(responseString, DefaultAddrEntity.class);
                // The fields are filled only when the reply is OK and carries data. The address is
                // province, city, area and street joined with no separators.
                if (defaultAddrEntity.isOk()) {
                    if (defaultAddrEntity.data != null) {
                        address_id = defaultAddrEntity.data.getId();
                        etName.setText(defaultAddrEntity.data.getName());
                        etPhone.setText(defaultAddrEntity.data.getMobile());
                        etAddress.setText(defaultAddrEntity.data.getProvince() + defaultAddrEntity.data.getCity() +
                                defaultAddrEntity.data.getArea() + defaultAddrEntity.data.getAddress());
                    }
                }
            }
        });
    }

    /**
     * Returns this for chaining; only the last holder set is kept.
     */
    public DialogPostGood setDialogHolder(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
        return this;
    }

    /**
     * Called after the server confirms a pickup request, just before the dialog dismisses itself.
     */
    public interface DialogHolder {
        void onSuccess();
    }
}
