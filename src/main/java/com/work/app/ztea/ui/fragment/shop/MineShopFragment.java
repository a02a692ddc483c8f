/*
 * Shows the signed-in user's own shop: a header with notice, logo, name, sales and follower
 * counts, a banner carousel, and a two-column grid of goods. initData requests the shop list once
 * and passes the first entry to updateUI and setBanner. updateUI fills the header and caches the
 * shop id, name, follower count and contacts in fields that the click handlers read later.
 * Following or unfollowing sends a request and, on success, adjusts the cached count and the
 * button label locally without reloading the shop.
 */
package com.work.app.ztea.ui.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.MyShopEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.ui.activity.shop.ShopGoodsListActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.MarqueTextView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MineShopFragment extends BaseFragment {


    /**
     * Each annotated field is bound to the view with the id given in its annotation, from the
     * layout returned by getContentViewLayoutId.
     */
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_notice)
    MarqueTextView tv_notice;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.v_line)
    View v_line;
    @ViewInject(R.id.tv_count_collect)
    TextView tv_count_collect;
    @ViewInject(R.id.iv_head)
    CircleImageView iv_head;
    @ViewInject(R.id.tv_contact)
    TextView tv_contact;
    @ViewInject(R.id.tv_collection)
    TextView tv_collection;
    @ViewInject(R.id.tv_see)
    TextView tv_see;


    @ViewInject(R.id.shop_banner)
    BGABanner mBanner;

    /**
     * The adapter is built when the field is initialised, with the application instance as its
     * context, so it exists before initView attaches it to the list; convert binds one goods item
     * per row.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean>(APP.getInstance(), new int[]{R.layout.item_shop_goods_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MyShopEntity.MyShop.ShopGoodsInfoListBean item) {
            TextView tv_price = (TextView) helper.getView(R.id.tv_price);
            // Type 2 items show the badge and the activity price, and the regular price is turned
            // gray, 16sp and struck through; other items hide those extras and show the regular
            // price red at 18sp.
            if (item.getActivityType() == 2) {
                helper.setVisible(R.id.iv_good_miao, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price1, View.GONE);
                helper.setText(R.id.tv_huodong_price, "¥ " + item.getActivityProPrice());
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.color_text_gray));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // setFlags replaces every paint flag, so this line also sets anti-aliasing
                // alongside the strike-through.
                tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线

            } else {
                helper.setVisible(R.id.iv_good_miao, View.GONE);
                helper.setVisible(R.id.tv_huodong_price, View.GONE);
                helper.setVisible(R.id.tv_huodong_price1, View.INVISIBLE);
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.red));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Rows are recycled, so clearing the flags here stops a view reused from a type 2
                // item from keeping its strike-through line.
                tv_price.getPaint().setFlags(0); // 取消中划线

            }

            if (!TextUtils.isEmpty(item.getImage()))
                Glide.with(context).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_good_pic));
            if (!TextUtils.isEmpty(String.valueOf(item.getPrice())))
                helper.setText(R.id.tv_price, "￥" + item.getPrice());
            if (!TextUtils.isEmpty(String.valueOf(item.getTitle())))
                helper.setText(R.id.tv_name, item.getTitle());
            FrameLayout fl_image = (FrameLayout) helper.getView(R.id.layout_iv);
            // The cast expects the image frame's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_image.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
                // The image frame is made square at half the screen width minus 40 pixels; on a
                // 1080-pixel-wide screen each side is 540 - 40 = 500 pixels. If no WindowManager
                // is returned, the existing params are set back unchanged.
                layoutParams.height = layoutParams.width = metrics.widthPixels / 2 - 40;
            }
            fl_image.setLayoutParams(layoutParams);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail with the numeric id passed as a string, typeGoods set
                    // to 1 and the mineshop flag set to true.
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("typeGoods", 1);
                    intent.putExtra("mineshop", true);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Two vertical columns; a staggered layout lets rows of different heights pack without
        // gaps.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        showProgressDialog();
        // Uses the stored user's token and 0 as the second argument. The progress dialog shown
        // just before is hidden in both callbacks, so it is dismissed on success and on failure.
        Api.getShopList(UserService.getUserInfo().getToken(), 0, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                // Network or server errors are passed with the context to Utils.gotoAction; the
                // header views keep their layout state.
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.e("商品列表", responseString);
                MyShopEntity entity = AbGsonUtil.json2Bean(responseString, MyShopEntity.class);
                // A null entity, meaning the response did not parse, or one that is not ok, goes
                // to the else branch that hides the header.
                if (entity != null && entity.isOk()) {
                    // data is cast to a list of shops, and only the first shop is shown. An ok
                    // response with an empty or null list changes nothing on screen.
                    final List<MyShopEntity.MyShop> list = (List<MyShopEntity.MyShop>) entity.data;
                    System.out.println("商品列表2");
                    if (list != null && list.size() > 0) {
                        System.out.println("商品列表3");
                        // The reply can arrive after the fragment has been detached; updating
                        // views or loading images through mContext then is skipped.
                        if (isAdded()) {
                            System.out.println("商品列表4");
                            updateUI(list.get(0));
                            setBanner(list.get(0).getShopBanners());
                        }


                    }
                } else {
                    // The whole header and the see-all link are hidden; the banner and grid are
                    // left as they are.
                    System.out.println("商品列表5");
                    tv_notice.setVisibility(View.GONE);
                    iv_head.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_count.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                    tv_count_collect.setVisibility(View.GONE);
                    tv_contact.setVisibility(View.GONE);
                    tv_collection.setVisibility(View.GONE);
                    tv_see.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Does nothing for a null or empty list, so the banner keeps its layout visibility. One image
     * turns auto-play off; two or more turn it on.
     */
    private void setBanner(final List<MyShopEntity.MyShop.ShopBannersBean> list) {
        if (list != null && list.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
            // 只有一张图时不自动轮播
            if (list.size() == 1) {
                mBanner.setAutoPlayAble(false);
            } else {
                mBanner.setAutoPlayAble(true);
            }
            mBanner.setLayoutParams(layoutParams);
            mBanner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, Object model, final int position) {
                    if (itemView instanceof ImageView) {
                        String url = list.get(position).getBannerUrlFull();
                        ImageView img = (ImageView) itemView;
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext).load(url).into(img);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A banner whose linkInfo is empty does nothing when tapped;
                                // otherwise linkInfo is used directly as the goods id for the
                                // detail screen.
                                if (TextUtils.isEmpty(list.get(position).getLinkInfo()))
                                    return;
                                startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", list.get(position).getLinkInfo()));
                            }
                        });
                    }
                }
            });
            mBanner.setData(list, null);
        }
    }

    /**
     * Cached by updateUI for the click handlers. Until the first successful load, mShopId is 0,
     * mShopName is null and there are no contacts.
     */
    private int mShopId;
    private int mCollectionCount;
    private String mShopName;
    private List<MyShopEntity.MyShop.ShopContactsBean> mShopContactsBean;

    /**
     * Fills the header from the first shop entry. Each view is made visible again because an
     * earlier failed load may have hidden it.
     */
    public void updateUI(final MyShopEntity.MyShop data) {
        mShopId = data.getShop().getId();
        mCollectionCount = data.getShop().getCollectionCount();
        mShopName = data.getShop().getName();
        mShopContactsBean = data.getShopContacts();
        if (!TextUtils.isEmpty(data.getShop().getRemark())) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(data.getShop().getRemark());
        } else {
            tv_notice.setVisibility(View.GONE);
        }
        iv_head.setVisibility(View.VISIBLE);
        // Without a logo URL, the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(data.getShop().getLogo()))
            Glide.with(mContext).load(data.getShop().getLogo()).into(iv_head);
        tv_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data.getShop().getName()))
            tv_name.setText(data.getShop().getName());
        tv_count.setVisibility(View.VISIBLE);
        // Shows the sold count after the "已售" prefix, for example "已售37".
        tv_count.setText("已售" + data.getShop().getGoodsSaleCount());
        v_line.setVisibility(View.VISIBLE);
        tv_count_collect.setVisibility(View.VISIBLE);
        tv_count_collect.setText(mCollectionCount + "人收藏");
        tv_contact.setVisibility(View.VISIBLE);
        tv_collection.setVisibility(View.VISIBLE);
        // The label set here is what onClick compares later to choose between following and
        // unfollowing, so the label always matches the shop's collection status.
        if (data.getShop().isCollectionStatus()) {
            tv_collection.setText("取消关注");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_qxsc, 0, 0, 0);
        } else {
            tv_collection.setText("关注店铺");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
        }
        if (data.getShopGoodsInfoList() != null && data.getShopGoodsInfoList().size() > 0) {
            tv_see.setVisibility(View.VISIBLE);
            // replaceAll runs only for a non-empty list; with none, the grid keeps its previous
            // items and only the see-all link is hidden.
            mAdapter.replaceAll(data.getShopGoodsInfoList());
        } else {
            tv_see.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine_shop;
    }

    /**
     * A single handler for the three header buttons, dispatched on the view id.
     */
    @OnClick({R.id.tv_contact, R.id.tv_collection, R.id.tv_see})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_contact) {
            // Only the first contact is used, and only when its contactType is 1 and its number is
            // not empty; otherwise tapping does nothing.
            if (mShopContactsBean != null && mShopContactsBean.size() > 0 && mShopContactsBean.get(0).getContactType() == 1) {
                if (!TextUtils.isEmpty(mShopContactsBean.get(0).getContactNumber()))
                    new AlertDialog(mContext).builder().setTitle("是否拨打电话").setMsg(mShopContactsBean.get(0).getContactNumber()).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setPositiveButton("确定"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // instead of placing the call, so no call permission is
                                    // needed.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + mShopContactsBean.get(0).getContactNumber());
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }).show();
            }
        } else if (id == R.id.tv_collection) {
            // The choice depends on the label text, so it relies on the exact strings written by
            // updateUI and by the two request callbacks.
            if ("关注店铺".equals(tv_collection.getText().toString()))
                doShopFavoritor();
            else
                cancelShopFavoritor();
        } else if (id == R.id.tv_see) {
            // Opens the full goods list for the cached shop, with the id as a string, the shop
            // name as the screen title and the mineshop flag set.
            startActivity(new Intent(mContext, ShopGoodsListActivity.class).putExtra("id", String.valueOf(mShopId)).putExtra("title", mShopName).putExtra("mineshop", true));

        }
    }

    /**
     * On a successful reply, the cached follower count goes up by one and the label switches to
     * unfollow; for example, 12人收藏 becomes 13人收藏. A failed or not-ok reply leaves the count and
     * label unchanged.
     */
    private void doShopFavoritor() {
        Api.doShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (entity != null && entity.isOk()) {
                    mCollectionCount++;
                    tv_count_collect.setText(mCollectionCount + "人收藏");
                    tv_collection.setText("取消关注");
                    tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_qxsc, 0, 0, 0);
                    showToast("关注成功");
                }
            }
        });
    }

    /**
     * Mirrors doShopFavoritor: on success, the count drops by one (13 becomes 12) and the label
     * switches back to follow.
     */
    private void cancelShopFavoritor() {
        Api.cancelShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if (entity != null && entity.isOk()) {
                    mCollectionCount--;
                    tv_count_collect.setText(mCollectionCount + "人收藏");
                    tv_collection.setText("关注店铺");
                    tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
                    showToast("取消关注成功");
                }
            }
        });
    }
}
