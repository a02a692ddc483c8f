/*
 * Shows the user's stored tea items in a paged, pull-to-refresh list and gives each row actions
 * for trade, pickup, trace info, attachment images and a video screen. getData sends the login
 * token and mPage to Api.getTeaKeep and passes the returned lists to the base class's
 * onLoadDataSuccess. Tapping an enabled trade button stores the row in listItemBean, teaId and
 * goodsId, then showPopWindow builds the trade form. Its confirm button calls goTeaKeepWork; on
 * success the reply is kept in mWorkData and showPopWindowImg shows a result sheet that can be
 * saved to the gallery. Closing that sheet posts an EventBus event and refreshes the list, and
 * canClick guards against a second submission.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.dialog.DialogPostGood;
import com.work.app.ztea.entity.KeepTeaEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.TeaKeepWorkEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.ControlEZUIActivity;
import com.work.app.ztea.ui.activity.WebViewScoreActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.ImgUtils;
import com.work.app.ztea.utils.ThreadExecutor;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds on BaseRecyclerViewPullRefreshFragment, which supplies mAdapter, mPage,
 * mBGARefreshLayout, refreshData and onLoadDataSuccess used below.
 */
public class MyKeepTeaNewOnFragment extends BaseRecyclerViewPullRefreshFragment {
    /**
     * Root of the trade popup. Every showPopWindow call replaces it, and it is also the anchor
     * passed to showAtLocation.
     */
    private View contentView;
    /**
     * Fragment root view, saved in initView and passed to the image browser as its view argument.
     */
    private View mView;
    private PopupWindow popupWindow;
    /**
     * Row chosen for trade. showPopWindow reads it to fill the form header, so it must be set
     * before that call.
     */
    private KeepTeaEntity.KeepTea.ListsBean listItemBean;
    /**
     * teaId and goodsId are copied from the chosen row; while either is empty the confirm handler
     * refuses to submit.
     */
    private String teaId = "";
    private String goodsId = "";
    /**
     * False from the moment a submission starts until the request succeeds, fails or redirects to
     * login; closing the trade popup also resets it.
     */
    private boolean canClick = true;
    private PopupWindow popupWindowImg;
    private View contentViewImg;
    /**
     * Work order returned by the last successful submission; showPopWindowImg reads it to fill the
     * result sheet.
     */
    private TeaKeepWorkEntity.TeaKeepWork mWorkData;
    /**
     * Bitmap taken from the result sheet's drawing cache in saveImage and recycled in onDestroy.
     */
    private Bitmap saveBitmap;

    /**
     * Reused list of attachment paths, cleared and refilled on each policy tap.
     */
    private ArrayList<String> mListAttach = new ArrayList<>();

    public static MyKeepTeaNewOnFragment newInstance() {
        return new MyKeepTeaNewOnFragment();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_my_keep_tea_new_already;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Each bind sets new click listeners on the row's views, so a recycled holder always acts
        // on the data it currently shows.
        mAdapter = new RecyclerAdapter<KeepTeaEntity.KeepTea.ListsBean>(APP.getInstance(), new int[]{R.layout.item_my_keep_tea_new_on}) {
            @Override
            protected void convert(RecyclerAdapterHelper holder, KeepTeaEntity.KeepTea.ListsBean data) {
                // Today is formatted as yyyy-MM-dd so it is compared in the same text form as
                // getValid_time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(System.currentTimeMillis());

                // When isDateOneBigger(validTime, today) returns true, the trade button gets the
                // btn_keep_tea_no image and only toasts the valid time; otherwise it gets
                // btn_keep_tea and opens the trade form.
                if (DateUtils.isDateOneBigger(data.getValid_time(), simpleDateFormat.format(date))) {
                    holder.getView(R.id.tv_trade).setBackground(mContext.getResources().getDrawable(R.mipmap.btn_keep_tea_no));
                    holder.getView(R.id.tv_trade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast(data.getValid_time() + "之后才能交易");
                        }
                    });
                } else {
                    holder.getView(R.id.tv_trade).setBackground(mContext.getResources().getDrawable(R.mipmap.btn_keep_tea));
                    holder.getView(R.id.tv_trade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection goes into fields first because showPopWindow reads
                            // listItemBean and the confirm handler reads teaId and goodsId.
                            listItemBean = data;
                            teaId = data.getId();
                            goodsId = data.getGoods_id();

                            // showPopWindow creates a new contentView and popupWindow, so both
                            // exist before showAtLocation anchors on that new contentView.
                            showPopWindow();
                            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                            // Dims the activity window to half opacity; the popup's dismiss
                            // listener sets it back to 1.
                            setBackgroundAlpha(0.5f);
                        }
                    });
                }

                holder.setOnClickListener(R.id.tv_pick, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The valid time is parsed only as a check and its getTime result is
                        // discarded. If it cannot be parsed, the ParseException skips the dialog
                        // and only the stack trace is printed.
                        try {
                            // 有效日期格式不对时不弹出提货框
                            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
                            ff.parse(data.getValid_time()).getTime();

                            // After the pickup dialog reports success, refreshData reloads the
                            // list.
                            new DialogPostGood(getActivity()).setData(data).setDialogHolder(new DialogPostGood.DialogHolder() {
                                @Override
                                public void onSuccess() {
                                    refreshData();
                                }
                            }).show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.getView(R.id.tv_score).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_KEY_TITLE", "溯源信息");
                        // The URL defaults to an empty string when the row has no link, so the web
                        // screen always receives a non-null URL under BUNDLE_KEY_URL.
                        String content = "";
                        System.out.println("data.getContent(): " + data.getContent());
                        if (!TextUtils.isEmpty(data.getLink())) {
                            content = data.getLink();
                        }
                        bundle.putString("BUNDLE_KEY_URL", content);
                        readyGo(WebViewScoreActivity.class, bundle);
                    }
                });

                holder.getView(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row whose attachment list is null or empty ignores the tap.
                        if (data.getAttach() == null || data.getAttach().size() == 0)
                            return;
                        mListAttach.clear();
                        for (KeepTeaEntity.KeepTea.ListsBean.AttachEntity attachEntity : data.getAttach()) {
                            mListAttach.add(attachEntity.getPath());
                        }
                        // Opens the browser at index 0 with the paths gathered above.
                        MNImageBrowser.showImageBrowser(mContext, mView, 0, mListAttach);
                    }
                });

                // Quantity text is the label followed by quantity and then unit, each added only
                // when non-empty; if both are missing only the label shows.
                StringBuilder num = new StringBuilder();
                num.append("数量：");
                if (!TextUtils.isEmpty(data.getQuantity())) {
                    num.append(data.getQuantity());
                }
                if (!TextUtils.isEmpty(data.getUnit())) {
                    num.append(data.getUnit());
                }

                // An empty title shows blank text, while house and store time keep their labels
                // even when the value is empty.
                holder.setText(R.id.tv_name, !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "")
                        .setText(R.id.tv_spec, num.toString())
                        .setText(R.id.tv_house, !TextUtils.isEmpty(data.getHouse()) ? "寄存地址：" + data.getHouse() : "寄存地址：")
                        .setText(R.id.tv_time, !TextUtils.isEmpty(data.getStore_time()) ? "寄存日期：" + data.getStore_time() : "寄存日期：");

                // Corner radius 10 with the launcher icon as placeholder and error image; an empty
                // image URL loads the launcher icon resource directly.
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedCorners(10))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getImage()) ? data.getImage() : R.mipmap.ic_launcher)
                        .apply(options)
                        .into((ImageView) holder.getView(R.id.iv_photo));

                holder.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every row's play icon opens the same ControlEZUIActivity with no extras.
                        startActivity(new Intent(getContext(), ControlEZUIActivity.class));
                    }
                });
            }
        };
    }

    @Override
    protected void initData(View mView, Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View self, Bundle savedInstanceState) {
        // The pull-refresh setup needs the inflated root, and the same root is kept in mView for
        // the image browser.
        initPullRefreshAndLoadMore(self);
        mView = self;
    }

    @Override
    protected void loadData() {
        // Each load goes through getData, which sends whatever mPage the base class currently
        // holds.
        getData();
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        // Returning true turns on load-more paging in the base class.
        return true;
    }

    public void getData() {
        LoginEntity.Login info = UserService.getUserInfo();
        // With no user or no token, the login screen opens and no request is sent.
        if (info == null || TextUtils.isEmpty(info.getToken())) {
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
            return;
        }

        // Requests page mPage with the second argument fixed at 1; the outcome arrives in the
        // handler callbacks below.
        Api.getTeaKeep(info.getToken(), 1, mPage, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                // On failure the progress dialog is hidden and the error is passed to
                // Utils.gotoAction together with the context.
                hideProgressDialog();
                Utils.gotoAction(e, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                hideProgressDialog();
                Log.d("我的存茶1", res);
                // Lists reach onLoadDataSuccess only when isOk is true and data is present;
                // otherwise the server's msg is shown as a toast.
                KeepTeaEntity entity = AbGsonUtil.json2Bean(res, KeepTeaEntity.class);
                if (entity.isOk() && entity.data != null) {

                    onLoadDataSuccess(entity.data.getLists());
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    private Handler handler = new Handler();

    // 交易弹窗
    private void showPopWindow() {
        // A fresh view and window are built on every call, full width and content height. The
        // window is focusable and touchable with a background drawable, and outside touches do not
        // dismiss it.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_trade, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);

        final EditText et_num = (EditText) contentView.findViewById(R.id.et_num);
        final EditText et_price = (EditText) contentView.findViewById(R.id.et_price);
        final EditText et_phone = (EditText) contentView.findViewById(R.id.et_phone);

        ImageView iv_photo = (ImageView) contentView.findViewById(R.id.iv_photo);
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) contentView.findViewById(R.id.tv_num);
        TextView tv_house = (TextView) contentView.findViewById(R.id.tv_house);
        TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);

        // Keeps the quantity valid: empty or below 1 becomes "1", and a leading zero is dropped,
        // so "01.5" becomes "1.5". Each setText runs the watcher again until the text stops
        // changing; "0.5" is below 1 and becomes "1".
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("Editable: s: " + s);
                if (AbStringUtils.isEmpty(s.toString().trim())) {
                    et_num.setText("1");
                } else if (Double.parseDouble(s.toString().trim()) < 1) {
                    et_num.setText("1");
                } else if (s.toString().startsWith("0")) {
                    et_num.setText(s.toString().trim().substring(1));
                }
            }
        });


        // The header is filled only when a row was chosen. Unlike the list row, an empty house or
        // store time shows blank text without its label.
        if (listItemBean != null) {
            StringBuilder num = new StringBuilder();
            num.append("数量：");
            if (!TextUtils.isEmpty(listItemBean.getQuantity())) {
                num.append(listItemBean.getQuantity());
            }
            if (!TextUtils.isEmpty(listItemBean.getUnit())) {
                num.append(listItemBean.getUnit());
            }

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher);
            Glide.with(mContext).load(!TextUtils.isEmpty(listItemBean.getImage()) ? listItemBean.getImage() : R.mipmap.ic_launcher).apply(options).into(iv_photo);

            tv_name.setText(!TextUtils.isEmpty(listItemBean.getTitle()) ? listItemBean.getTitle() : "");
            tv_num.setText(num.toString());
            tv_house.setText(!TextUtils.isEmpty(listItemBean.getHouse()) ? "寄存地址：" + listItemBean.getHouse() : "");
            tv_time.setText(!TextUtils.isEmpty(listItemBean.getStore_time()) ? "寄存日期：" + listItemBean.getStore_time() : "");
        }

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing re-enables submission so a later attempt can go through, and restores
                // the window opacity.
                canClick = true;
                popupWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (quantity, price, phone, then ids) and the first empty one
                // is shown as a toast. Quantity is checked without trimming, while price and phone
                // are trimmed.
                if (TextUtils.isEmpty(et_num.getText().toString())) {
                    showToast("请输入数量");
                } else if (TextUtils.isEmpty(et_price.getText().toString())) {
                    showToast("请输入价格");
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(teaId) || TextUtils.isEmpty(goodsId)) {
                    showToast("id为空");
                } else {
                    // A second tap while a request is running is ignored; goTeaKeepWork sets
                    // canClick back to true when it finishes.
                    if (canClick) {
                        canClick = false;
                        goTeaKeepWork(et_num.getText().toString(), et_price.getText().toString().trim(), et_phone.getText().toString().trim(), goodsId, teaId);
                    }
                }
            }
        });

        contentView.findViewById(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops only at exactly "1". Otherwise BigDecimal subtracts one and keeps
                // the decimals, so "2.5" becomes "1.5", and "1.5" becomes "0.5", which the watcher
                // then raises to "1".
                if (TextUtils.equals(et_num.getText().toString().trim(), "1")) {
                    showToast("不能再减了");
                    return;
                }
                et_num.setText(new BigDecimal(et_num.getText().toString().trim()).subtract(BigDecimal.ONE).toPlainString());
            }
        });

        contentView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus adds one with BigDecimal, so "3" becomes "4" and "1.5" becomes "2.5".
                et_num.setText(new BigDecimal(et_num.getText().toString().trim()).add(BigDecimal.ONE).toPlainString());
            }
        });

        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the trade popup closes, including the dismiss
                // done after a successful submission.
                setBackgroundAlpha(1f);
            }
        });
    }

    // 工单结果弹窗
    private void showPopWindowImg() {
        // The drawing cache is turned on, at low quality, so saveImage can later read the sheet as
        // a bitmap.
        contentViewImg = LayoutInflater.from(mContext).inflate(R.layout.view_trade_img, null);
        contentViewImg.setDrawingCacheEnabled(true);
        contentViewImg.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // Full-screen, focusable popup; touching outside dismisses it.
        popupWindowImg = new PopupWindow();
        popupWindowImg.setContentView(contentViewImg);
        popupWindowImg.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowImg.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowImg.setFocusable(true);
        popupWindowImg.setBackgroundDrawable(new BitmapDrawable());
        popupWindowImg.setOutsideTouchable(true); //点击外部popupWindow消失
        popupWindowImg.setTouchable(true);

        TextView tv_name = (TextView) contentViewImg.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) contentViewImg.findViewById(R.id.tv_num);
        TextView tv_spec = (TextView) contentViewImg.findViewById(R.id.tv_spec);
        TextView tv_house = (TextView) contentViewImg.findViewById(R.id.tv_house);
        TextView tv_time = (TextView) contentViewImg.findViewById(R.id.tv_time);
        TextView tv_people_sell = (TextView) contentViewImg.findViewById(R.id.tv_people_sell);
        TextView tv_people_buy = (TextView) contentViewImg.findViewById(R.id.tv_people_buy);
        // Filled from mWorkData, which goTeaKeepWork sets before calling this method. The count
        // line joins number and unit with no label.
        if (mWorkData != null) {
            tv_name.setText(!TextUtils.isEmpty(mWorkData.getTitle()) ? mWorkData.getTitle() : "");

            StringBuilder num = new StringBuilder();
            if (!TextUtils.isEmpty(mWorkData.getNum())) {
                num.append(mWorkData.getNum());
            }
            if (!TextUtils.isEmpty(mWorkData.getUnit())) {
                num.append(mWorkData.getUnit());
            }
            tv_num.setText(num.toString());
            tv_spec.setText(!TextUtils.isEmpty(mWorkData.getGuige()) ? mWorkData.getGuige() : "");
            tv_house.setText(!TextUtils.isEmpty(mWorkData.getStore()) ? mWorkData.getStore() : "");
            tv_time.setText(!TextUtils.isEmpty(mWorkData.getTime()) ? mWorkData.getTime() : "");
            tv_people_sell.setText(!TextUtils.isEmpty(mWorkData.getSeller()) ? mWorkData.getSeller() : "");
            tv_people_buy.setText(!TextUtils.isEmpty(mWorkData.getBuyer()) ? mWorkData.getBuyer() : "");
        }

        // A long press asks for confirmation, then runs saveImage on a ThreadExecutor thread. It
        // returns true so the long press is consumed.
        contentViewImg.findViewById(R.id.ll_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog(mContext).builder()
                        .setTitle("温馨提示")
                        .setMsg("保存到相册")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadExecutor.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                saveImage(contentViewImg);
                            }
                        });
                    }
                }).show();
                return true;
            }
        });
        // A tap on rl_layout asks for confirmation before dismissing the sheet.
        contentViewImg.findViewById(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(mContext).builder()
                        .setTitle("温馨提示")
                        .setMsg("关闭仓单？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowImg.dismiss();
                    }
                }).show();
            }
        });

        // popupWindow消失监听方法
        popupWindowImg.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // On close, opacity is restored, an EventCenter with code 32 is posted on the default
            // EventBus, and a refresh starts so the list shows the new state.
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                EventBus.getDefault().post(new EventCenter(32));
                mBGARefreshLayout.beginRefreshing();
            }
        });
    }

    // 设置窗口透明度
    protected void setBackgroundAlpha(float f) {
        // Sets the alpha on the host activity's window attributes: 0.5 dims the window and 1
        // restores it. requireNonNull throws if the fragment has no activity.
        WindowManager.LayoutParams lp = Objects.requireNonNull(getActivity()).getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
    }

    private void goTeaKeepWork(String quantity, String price, String mobile, String goodsId, String teaId) {
        LoginEntity.Login info = UserService.getUserInfo();
        // Without login no request will follow, so canClick is reset here as well as opening the
        // login screen.
        if (info == null || TextUtils.isEmpty(info.getToken())) {
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
            canClick = true;
            return;
        }

        // Sends the form values, trimmed as the caller passed them, together with the token and
        // the two ids.
        Api.goTeaKeepWork(info.getToken(), quantity, price, mobile, goodsId, teaId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                hideProgressDialog();
                // A failed request re-enables submission before the error is handled.
                canClick = true;
                Utils.gotoAction(e, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                hideProgressDialog();
                Log.d("提交工单", res);
                TeaKeepWorkEntity entity = AbGsonUtil.json2Bean(res, TeaKeepWorkEntity.class);
                // The order matters here. mWorkData is set before showPopWindowImg reads it, and
                // dismissing the trade popup sets opacity to 1 through its listener. The result
                // sheet is then shown centered on the decor view and the window is dimmed again.
                if (entity.isOk() && entity.data != null) {
                    mWorkData = entity.data;
                    popupWindow.dismiss();
                    showPopWindowImg();
                    popupWindowImg.showAtLocation(Objects.requireNonNull(getActivity()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    setBackgroundAlpha(0.5f);
                } else {
                    showToast(entity.msg);
                }
                // Reached on both the accepted and rejected branches, so submission is enabled
                // again in either case.
                canClick = true;
            }
        });
    }

    /**
     * 保存图片到图库中
     *
     * @param view
     */
    private void saveImage(View view) {
        String msg;
        // Reads the view's drawing cache, enabled in showPopWindowImg, and keeps it for recycling
        // in onDestroy. The toast is posted to the main looper because the caller runs this on a
        // worker thread.
        saveBitmap = view.getDrawingCache();
        boolean result = ImgUtils.saveImageToGallery(mContext, saveBitmap);
        if (result)
            msg = "保存图片成功";
        else
            msg = "保存图片失败，请稍后重试";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Recycles the last saved bitmap, if any, before the base class teardown runs.
        if (null != saveBitmap) {
            saveBitmap.recycle();
        }
        super.onDestroy();
    }
}
