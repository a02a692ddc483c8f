/*
 * Shows the current user's own shop: one shop-list request, made with the user's token, fills the
 * header, the banner carousel and a two-column goods grid from the first shop returned. updateUI
 * copies the shop id, follower count, name and contacts into fields. The click handlers read those
 * fields, so they only act on real data after a successful load. The follow button's label is the
 * only record of whether the shop is followed: it is set from the server flag on load and flipped
 * after each successful follow or unfollow request. The goods adapter is a field initializer, so
 * it already exists when initView attaches it.
 */
package com.work.app.ztea.ui.activity.shop;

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
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.MyShopEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.MarqueTextView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SuperiorShopActivity extends BaseActivity {

    @ViewInject(R.id.shop_banner)
    BGABanner mBanner;
    @ViewInject(R.id.tv_notice)
    MarqueTextView tv_notice;
    @ViewInject(R.id.tv_see)
    TextView tv_see;
    @ViewInject(R.id.iv_head)
    CircleImageView iv_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.v_line)
    View v_line;
    @ViewInject(R.id.tv_count_collect)
    TextView tv_count_collect;
    @ViewInject(R.id.tv_contact)
    TextView tv_contact;
    @ViewInject(R.id.tv_collection)
    TextView tv_collection;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Id of the first shop from the last successful load. It is sent with follow and unfollow
     * requests and passed as a string to the goods list screen; it stays 0 if no shop was loaded.
     */
    private int mShopId;
    /**
     * Local copy of the server's follower count. It is adjusted by one after each successful
     * follow or unfollow, so the label updates without reloading the shop.
     */
    private int mCollectionCount;
    private String mShopName;
    /**
     * Only the first contact is ever consulted, and only when its contact type is 1.
     */
    private List<MyShopEntity.MyShop.ShopContactsBean> mShopContactsBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_superior_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("尊享店铺");
        // A vertical staggered grid with two columns. With nested scrolling off, the RecyclerView
        // does not dispatch nested scroll events to a parent.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);
        // mAdapter is built during field initialization, so it is non-null here; later data
        // arrives through replaceAll in updateUI.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both callbacks below hide the progress dialog, so it closes whichever way the request
        // ends.
        showProgressDialog();
                // Of the shops returned, only the first one is shown; the second argument is
                // passed through as given.
                Api.getShopList(UserService.getUserInfo().getToken(), 1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        hideProgressDialog();
                        Utils.gotoAction(throwable,mContext);
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        hideProgressDialog();
                        Log.e("商品列表", s);
                        // A null result is treated the same as a response that is not ok: both
                        // take the else branch.
                        MyShopEntity myShopEntity = AbGsonUtil.json2Bean(s, MyShopEntity.class);
                        if (myShopEntity != null && myShopEntity.isOk()) {
                            List<MyShopEntity.MyShop> shopList = (List<MyShopEntity.MyShop>) myShopEntity.data;
                            // An ok response with an empty list changes nothing, so the header
                            // views keep their layout state. Only a null or non-ok response hides
                            // them.
                            if (shopList != null && shopList.size() > 0) {
                                updateUI(shopList.get(0));

                                // The banner is filled separately from the header. If the shop has
                                // no banners, setBanner returns without touching the banner's
                                // visibility.
                                setBanner(shopList.get(0).getShopBanners());
                            }
                        }else{
                            // Only the header widgets are hidden here; the banner and the goods
                            // grid are left as they are.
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
     * Shows the carousel only when there is at least one banner. Autoplay is turned on only for
     * two or more images, because a single image has nothing to cycle to.
     */
    private void setBanner(List<MyShopEntity.MyShop.ShopBannersBean> shopBanners) {
        if (shopBanners != null && shopBanners.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
            if (shopBanners.size() == 1) {
                mBanner.setAutoPlayAble(false);
            } else {
                mBanner.setAutoPlayAble(true);
            }
            mBanner.setLayoutParams(layoutParams);
            // Each page is filled by its position in shopBanners rather than from the model
            // argument. A click opens the goods detail screen, with the banner's link info as the
            // "id" extra, only when that link info is non-empty.
            mBanner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View itemView, Object model, final int position) {
                    if (itemView instanceof ImageView) {
                        String bannerUrlFull = shopBanners.get(position).getBannerUrlFull();
                        ImageView iv = (ImageView) itemView;
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext).load(bannerUrlFull).into(iv);
                        itemView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(shopBanners.get(position).getLinkInfo()))
                                            startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", shopBanners.get(position).getLinkInfo()));
                                    }
                                }
                        );
                    }

                }
            });
            // The banner list is passed as the models and null as the tips; the page count comes
            // from this list, which matches the positions used in fillBannerItem.
            mBanner.setData(shopBanners, null);
        }
    }


    /**
     * Copies the shop's id, follower count, name and contacts into fields before updating views,
     * so the click handlers have data to act on. It then makes each header view visible. The logo
     * and name are only written when non-empty; otherwise those views keep their current content.
     */
    public void updateUI(MyShopEntity.MyShop shopList) {
        mShopId = shopList.getShop().getId();
        mCollectionCount = shopList.getShop().getCollectionCount();
        mShopName = shopList.getShop().getName();
        mShopContactsBean = shopList.getShopContacts();
        // The marquee notice appears only when the shop has a non-empty remark.
        if (!TextUtils.isEmpty(shopList.getShop().getRemark())) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(shopList.getShop().getRemark());
        } else {
            tv_notice.setVisibility(View.GONE);
        }
        iv_head.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shopList.getShop().getLogo())) {
            Glide.with(mContext).load(shopList.getShop().getLogo()).into(iv_head);
        }

        tv_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shopList.getShop().getName())) {
            tv_name.setText(shopList.getShop().getName());
        }

        tv_count.setVisibility(View.VISIBLE);
        // The sold count is appended straight to its label prefix, with no formatting.
        tv_count.setText("已售" + shopList.getShop().getGoodsSaleCount());
        v_line.setVisibility(View.VISIBLE);
        tv_count_collect.setVisibility(View.VISIBLE);
        tv_count_collect.setText(mCollectionCount + "人收藏");
        tv_contact.setVisibility(View.VISIBLE);
        tv_collection.setVisibility(View.VISIBLE);
        // The server's collection flag picks the label and start icon. onClick later reads this
        // label back to decide between following and unfollowing.
        if (shopList.getShop().isCollectionStatus()) {
            tv_collection.setText("取消关注");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_qxsc, 0, 0, 0);
        } else {
            tv_collection.setText("关注店铺");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
        }
        // The "see all" link is shown only when the shop has goods. With no goods, replaceAll is
        // skipped, so the adapter keeps whatever items it already held.
        if (shopList.getShopGoodsInfoList() != null && shopList.getShopGoodsInfoList().size() > 0) {
            tv_see.setVisibility(View.VISIBLE);
            mAdapter.replaceAll(shopList.getShopGoodsInfoList());
        } else {
            tv_see.setVisibility(View.GONE);
        }
    }


    /**
     * Bound by annotation to the three clickable views; any other id falls through the switch and
     * does nothing.
     */
    @OnClick({R.id.tv_collection, R.id.tv_contact, R.id.tv_see})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_see:
                // The goods list screen receives the shop id as a string under "id" and the shop
                // name under "title".
                Intent intent = new Intent(mContext, ShopGoodsListActivity.class);
                intent.putExtra("id", String.valueOf(mShopId));
                intent.putExtra("title", mShopName);
                startActivity(intent);
                break;
            case R.id.tv_collection:
                // Follow state is inferred from the label text. This literal must stay identical
                // to the not-followed label set in updateUI and cancelShopFavoritor, or every
                // click will take the unfollow path.
                if ("关注店铺".equals(tv_collection.getText().toString())) {
                    doShopFavoritor();
                } else {
                    cancelShopFavoritor();
                }
                break;
            case R.id.tv_contact:
                // The dial dialog appears only when the first contact exists, has contact type 1
                // and has a non-empty number; any other case makes the click a no-op.
                if (mShopContactsBean != null && mShopContactsBean.size() > 0 && mShopContactsBean.get(0).getContactType() == 1 && !TextUtils.isEmpty(mShopContactsBean.get(0).getContactNumber())) {
                    new AlertDialog(mContext).builder()
                            .setTitle("是否拨打电话")
                            .setMsg(mShopContactsBean.get(0).getContactNumber())
                            .setNegativeButton("取消", new View.OnClickListener() {
                                // The negative button's handler adds no behaviour of its own.
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in but does not place the call, so the CALL_PHONE
                                            // permission is not needed.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            Uri data = Uri.parse("tel:" + mShopContactsBean.get(0).getContactNumber());
                                            intent.setData(data);
                                            startActivity(intent);

                                        }
                                    }
                            ).show();
                }
                break;
        }
    }

    /**
     * Sends a follow request for mShopId. On an ok response it raises the local count by one (for
     * example 12 becomes 13, shown with its label suffix) and switches the label and icon to the
     * followed state. A non-ok response leaves the UI unchanged and shows nothing.
     */
    private void doShopFavoritor() {
        Api.doShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Transport failures are handed to Utils.gotoAction along with the context.
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity != null && baseEntity.isOk()) {
                    mCollectionCount = mCollectionCount + 1;
                    tv_count_collect.setText(mCollectionCount + "人收藏");
                    tv_collection.setText("取消关注");
                    tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_qxsc, 0, 0, 0);
                    showToast("关注成功");
                }
            }
        });
    }

    /**
     * Mirrors doShopFavoritor: on an ok response the count drops by one (for example 13 becomes
     * 12) and the label goes back to the text that onClick treats as not followed.
     */
    private void cancelShopFavoritor() {
        Api.cancelShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity != null && baseEntity.isOk()) {
                    mCollectionCount = mCollectionCount - 1;
                    tv_count_collect.setText(mCollectionCount + "人收藏");
                    tv_collection.setText("关注店铺");
                    tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
                    showToast("取消关注成功");
                }
            }
        });
    }

    /**
     * RecyclerView 适配器
     */
    private RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean> mAdapter = new RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean>(APP.getInstance(), new int[]{R.layout.item_shop_goods_info}) {
        // Binds one goods item. Every branch sets the same set of properties, because recycled
        // item views would otherwise keep a previous item's styling.
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MyShopEntity.MyShop.ShopGoodsInfoListBean item) {
            TextView tv_price = helper.getView(R.id.tv_price);
            // Activity type 2 shows the marker and the activity price, and greys out the regular
            // price at 16sp with a strike-through. Other types show the regular price in red at
            // 18sp. setFlags(0) clears the strike-through and also the anti-alias flag.
            if (item.getActivityType() == 2) {
                helper.setVisible(R.id.iv_good_miao, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price1, View.GONE);
                helper.setText(R.id.tv_huodong_price, "¥ " + item.getActivityProPrice());
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.color_text_gray));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                helper.setVisible(R.id.iv_good_miao, View.GONE);
                helper.setVisible(R.id.tv_huodong_price, View.GONE);
                // INVISIBLE, unlike GONE, keeps this view's space in the layout for non-activity
                // items.
                helper.setVisible(R.id.tv_huodong_price1, View.INVISIBLE);
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.red));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_price.getPaint().setFlags(0);
            }
            if (!TextUtils.isEmpty(item.getImage())) {
                Glide.with(context).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_good_pic));
            }
            // The price is prefixed with a currency sign; the title is set the same way just
            // below.
            if (!TextUtils.isEmpty(String.valueOf(item.getPrice()))) {
                helper.setText(R.id.tv_price, "￥" + item.getPrice());
            }
            if (!TextUtils.isEmpty(String.valueOf(item.getTitle()))) {
                helper.setText(R.id.tv_name, item.getTitle());
            }
            // Makes the image frame square, with each side half the screen width minus 40 pixels.
            // On a 1080-pixel-wide screen that gives 1080 / 2 - 40 = 500 pixels. If no
            // WindowManager is returned, the layout's own size is kept.
            FrameLayout layout = helper.getView(R.id.layout_iv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                layoutParams.width = layoutParams.height = outMetrics.widthPixels / 2 - 40;
            }
            layout.setLayoutParams(layoutParams);
            // Tapping an item opens goods detail with the item id as a string and typeGoods set to
            // 1.
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("typeGoods", 1);
                    startActivity(intent);
                }
            });
        }
    };

}
