/*
 * Shows the new-product draw screen. initView reads the product id from the intent and wires the
 * back button, and onKeyDown applies the same exit rule to the hardware back key. initData fetches
 * the draw data. A result with a jump type shows a single product card with prices, and otherwise
 * a slide banner is shown through setBanner. The confirm button passes the stored id to
 * NewProductsActivity.
 */
package com.work.app.ztea.ui.activity.goods;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.NewProductsEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewProductsDrawActivity extends BaseActivity {

    /**
     * Product id taken from the "id" intent extra in initView and forwarded to NewProductsActivity
     * when tv_ok is clicked.
     */
    private String id = "";
    @ViewInject(R.id.home_banner)
    BGABanner mBanner;


    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_price_old)
    TextView tvPriceOld;

    @ViewInject(R.id.iv_img)
    ImageView ivImg;

    @ViewInject(R.id.im_back)
    ImageButton imBack;
    @ViewInject(R.id.ll_bottom)
    LinearLayout llBottom;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("新品抽签");
        id = getIntent().getStringExtra("id");

        // Draws a line through the retail price, so it reads as the old price beside the draw
        // price.
        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        imBack.setVisibility(View.VISIBLE);
        imBack.setOnClickListener(view -> {
            // Exit rule: when the stored "action_time" flag is true and Api.openType is 1, post
            // event 99 and open MainActivity before finishing; otherwise post event 19 with "0"
            // and just finish. onKeyDown repeats this rule and must be kept in step with it.
            if (UserService.getBoolean("action_time",false)&&Api.openType ==1){
                EventBus.getDefault().post(new EventCenter(99));
                readyGo(MainActivity.class);
                finish();
            }else{
                EventBus.getDefault().post(new EventCenter(19,"0"));
                finish();
            }

        });
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down back press runs the exit rule; other keys fall straight through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (UserService.getBoolean("action_time",false)&& Api.openType==1){
                EventBus.getDefault().post(new EventCenter(99));
                readyGo(MainActivity.class);
                finish();
            }else{
                EventBus.getDefault().post(new EventCenter(19,"0"));
                finish();
            }
        }
        // The superclass still gets the back key after finish has been called.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String token = UserService.getUserInfo().getToken();
        // Both callbacks hide the progress dialog first so it never stays up after the request
        // ends; failures go to Utils.gotoAction.
        Api.getNewProducts(token,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("新品抽签===1", responseString);
                NewProductsEntity result = AbGsonUtil.json2Bean(responseString, NewProductsEntity.class);

                // A null or not-ok result leaves the views as the layout inflated them.
                if (result != null) {
                    if (result.isOk()) {
                        // A non-null jump type picks the single-product card (bottom bar and image
                        // shown, banner hidden); a missing data object or jump type falls back to
                        // the slide banner.
                        if (result.getData()!=null&&result.getData().getJump_type() != null) {
                            NewProductsEntity.NewProductsData data = result.getData();
                            llBottom.setVisibility(View.VISIBLE);
                            ivImg.setVisibility(View.VISIBLE);
                            mBanner.setVisibility(View.GONE);
                            if (!Utils.isDestroy(NewProductsDrawActivity.this)) {
                                // Glide is skipped once the activity is destroyed; an empty image
                                // URL loads the local cq_banner picture instead.
                                Glide.with(NewProductsDrawActivity.this).load(TextUtils.isEmpty(data.getImage())?R.mipmap.cq_banner:data.getImage()).into(ivImg);
                            }
                            tvName.setText(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
                            // A market price that parses to zero, e.g. "0.00", shows 零售价待公布; "199"
                            // shows 零售价199元; an empty price shows nothing. Non-empty text must be
                            // numeric for Float.parseFloat.
                            if(!TextUtils.isEmpty(data.getMarket_price())&&Float.parseFloat(data.getMarket_price())==0){
                                tvPriceOld.setText(TextUtils.isEmpty(data.getMarket_price())?"":"零售价待公布");
                            }else{
                                tvPriceOld.setText(TextUtils.isEmpty(data.getMarket_price())?"":"零售价"+data.getMarket_price()+"元");
                            }

                            tvPrice.setText(TextUtils.isEmpty(data.getPrice())?"":"抽签价"+data.getPrice()+"元");

                        }else{
                            setBanner(result.getSlideShow());
                            llBottom.setVisibility(View.GONE);
                            ivImg.setVisibility(View.GONE);
                            mBanner.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }
        });
    }


    /**
     * Expects a non-null slide list; a single slide turns auto-play off so one image doesn't cycle
     * onto itself, and more slides auto-play.
     */
    public void setBanner(final List<NewProductsEntity.SlideShowData> list) {
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        if(list.size()==1){
            mBanner.setAutoPlayAble(false);
        }else{
            mBanner.setAutoPlayAble(true);
        }
        // Re-applies the banner's own layout params unchanged.
        mBanner.setLayoutParams(layoutParams);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                if (itemView instanceof ImageView) {
                    // The position indexes the same list handed to setData, so each page shows the
                    // image of its slide.
                    String url = (list.get(position)).getImage();
                    ImageView imageView = (ImageView) itemView;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A failed image load shows cq_banner instead.
                    RequestOptions requestOptions = new RequestOptions().error(R.mipmap.cq_banner);
                    Glide.with(mContext).load(url).apply(requestOptions).into(imageView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        });
        // The slides themselves are the page models, and no tip texts are given.
        mBanner.setData(list, null);
    }

    @OnClick({R.id.tv_ok})
    public void OnClick(View view) {
        int id1 = view.getId();
        if (id1 == R.id.tv_ok) {
            // Sets the shared Api.openType1 flag to 1 before opening the product page with this
            // draw's id.
            Api.openType1 = 1;
            startAct(NewProductsActivity.class,id);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_new_products_draw;
    }
}
