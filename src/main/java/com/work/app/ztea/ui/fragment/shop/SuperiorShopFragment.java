/*
 * Displays one shop page: a header with notice, logo, name, sales, collection count, follow and
 * contact buttons, a banner, and a two-column grid of the shop's goods. initData requests the shop
 * list with the user's token and 1, and on success passes the first shop to updateUI for the
 * header and grid, and its banners to setBanner. updateUI caches the shop id, name, collection
 * count and contacts in fields that the click handler and the follow and unfollow requests read
 * later. The follow button's current text is the only local record of follow state; onClick reads
 * it, and the request callbacks rewrite it.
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

public class SuperiorShopFragment extends BaseFragment {

    @ViewInject(R.id.tv_notice)
    MarqueTextView tv_notice;
    @ViewInject(R.id.shop_banner)
    BGABanner mBanner;
    @ViewInject(R.id.iv_head)
    CircleImageView iv_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_count_collect)
    TextView tv_count_collect;
    @ViewInject(R.id.tv_contact)
    TextView tv_contact;
    @ViewInject(R.id.tv_collection)
    TextView tv_collection;
    @ViewInject(R.id.tv_see)
    TextView tv_see;
    @ViewInject(R.id.v_line)
    View v_line;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shop id from the last updateUI call; it stays 0 until a load succeeds, and it is sent with
     * follow and unfollow requests and the see-all intent.
     */
    private int mShopId;
    /**
     * Local copy of the shop's collection count; after a successful follow or unfollow it is moved
     * by one and redrawn, not fetched again.
     */
    private int mCollectionCount;
    private String mShopName;
    /**
     * Contacts of the loaded shop; only the first entry is ever used, by the contact button.
     */
    private List<MyShopEntity.MyShop.ShopContactsBean> mShopContactsBean;
    /**
     * Built when the field is initialised, using the application instance as its context; each row
     * inflates item_shop_goods_info, and rows are filled by convert.
     */
    private RecyclerAdapter mAdapter = new RecyclerAdapter<MyShopEntity.MyShop.ShopGoodsInfoListBean>(APP.getInstance(), new int[]{R.layout.item_shop_goods_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final MyShopEntity.MyShop.ShopGoodsInfoListBean item) {

            //价格
            TextView tv_price = (TextView) helper.getView(R.id.tv_price);
            // Activity type 2 shows the tag and the activity price and turns the normal price into
            // a grey, 16sp, struck-through text. Any other type must undo all of this, because
            // recycled rows keep the last styling applied to them. For that reason the else branch
            // sets the paint flags back to 0, which also clears the anti-alias flag set here.
            if (item.getActivityType() == 2) {
                helper.setVisible(R.id.iv_good_miao, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price, View.VISIBLE);
                helper.setVisible(R.id.tv_huodong_price1, View.GONE);
                helper.setText(R.id.tv_huodong_price, "¥ " + item.getActivityProPrice());
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.color_text_gray));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                helper.setVisible(R.id.iv_good_miao, View.GONE);
                helper.setVisible(R.id.tv_huodong_price, View.GONE);
                helper.setVisible(R.id.tv_huodong_price1, View.INVISIBLE);
                tv_price.setTextColor(ContextCompat.getColor(context, R.color.red));
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_price.getPaint().setFlags(0);
            }

            // With no image URL, nothing is loaded, so a recycled row can keep the previous item's
            // picture.
            if (!TextUtils.isEmpty(item.getImage())) {
                Glide.with(context)
                        .load(item.getImage())
                        .into((ImageView) helper.getView(R.id.iv_good_pic));
            }

            if (!TextUtils.isEmpty(String.valueOf(item.getPrice()))) {
                helper.setText(R.id.tv_price, "￥" + item.getPrice());
            }

            if (!TextUtils.isEmpty(String.valueOf(item.getTitle()))) {
                helper.setText(R.id.tv_name, item.getTitle());
            }

            FrameLayout layout_iv = (FrameLayout) helper.getView(R.id.layout_iv);
            // Makes the image box square, with each side equal to half the screen width minus 40
            // pixels. For example, a 1080-pixel-wide screen gives 1080 / 2 - 40 = 500, so the box
            // is 500 x 500. If no window manager is returned, the existing params are set again
            // unchanged.
            final LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) layout_iv.getLayoutParams();
            //获取屏幕宽高像素
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metric);
                layout.width = metric.widthPixels / 2 - 40;
                layout.height = layout.width;
            }
            layout_iv.setLayoutParams(layout);

            // A row tap opens goods detail, with the item id as a string and typeGoods set to 1.
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentMall = new Intent(mContext, GoodsDetailActivity.class);
                    intentMall.putExtra("id", String.valueOf(item.getId()));
                    intentMall.putExtra("typeGoods",1);
                    startActivity(intentMall);
                }
            });

        }

    };

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Two vertical columns; nested scrolling is turned off for this list.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {

        // The dialog is hidden in both the failure and the success callback, so it does not stay
        // on screen.
        showProgressDialog();

        Api.getShopList(UserService.getUserInfo().getToken(), 1, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                // data is cast to a list of shops; only its first element is shown.
                MyShopEntity entity = AbGsonUtil.json2Bean(responseString,MyShopEntity.class);
                if (entity!=null && entity.isOk()){
                    List<MyShopEntity.MyShop> list = (List<MyShopEntity.MyShop>) entity.data;
                    // isAdded stops view updates when the response arrives after the fragment has
                    // been detached. An ok response with an empty list changes nothing on screen.
                    if (list!=null&&list.size()>0&&isAdded()){
                        updateUI(list.get(0));
                        setBanner(list.get(0).getShopBanners());
                    }
                }else {
                    // When parsing fails or the response is not ok, every header view is hidden;
                    // the banner and the grid are left as they are.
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
     * A null or empty list leaves the banner untouched. Autoplay is turned on only for two or more
     * images, so a single banner stays still.
     */
    private void setBanner (final List<MyShopEntity.MyShop.ShopBannersBean> list) {
        if (list!=null&&list.size()>0){
            mBanner.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mBanner.getLayoutParams();
            if (list.size()==1){
                mBanner.setAutoPlayAble(false);
            }else {
                mBanner.setAutoPlayAble(true);
            }
            mBanner.setLayoutParams(params);
            mBanner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                    if (view instanceof ImageView) {
                        // position indexes into the same list that is later passed to setData, so
                        // each page shows its own banner's URL.
                        String url = list.get(position).getBannerUrlFull();
                        ImageView imageView = (ImageView) view;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext)
                                .load(url)
                                .into(imageView);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A banner with no link info does nothing when tapped. Otherwise,
                                // its link info is sent as the goods id, without the typeGoods
                                // extra that grid rows add.
                                if (TextUtils.isEmpty(list.get(position).getLinkInfo()))
                                    return;
                                Intent intentMall = new Intent(mContext, GoodsDetailActivity.class);
                                intentMall.putExtra("id", list.get(position).getLinkInfo());
                                startActivity(intentMall);
                            }
                        });
                    }
                }
            });
            // The captured list serves as the banner's models; fillBannerItem reads URLs and links
            // from it by position.
            mBanner.setData(list, null);
        }
    }

    /**
     * Caches the shop fields the click handlers need, then explicitly makes each header view
     * visible and fills it. The error path in initData hides these views, so a later successful
     * load must show them again.
     */
    public void updateUI(MyShopEntity.MyShop shop) {
        mShopId = shop.getShop().getId();
        mCollectionCount = shop.getShop().getCollectionCount();
        mShopName = shop.getShop().getName();
        mShopContactsBean = shop.getShopContacts();
        // 公告
        if (!TextUtils.isEmpty(shop.getShop().getRemark()))
        {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(shop.getShop().getRemark());
        }
        else
            tv_notice.setVisibility(View.GONE);
        // 头像
        iv_head.setVisibility(View.VISIBLE);
        // With no logo, the avatar view keeps whatever image it had.
        if (!TextUtils.isEmpty(shop.getShop().getLogo()))
        {
            Glide.with(mContext)
                    .load(shop.getShop().getLogo())
                    .into(iv_head);
        }
        // 店名
        tv_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shop.getShop().getName()))
        {
            tv_name.setText(shop.getShop().getName());
        }
        // 已售
        tv_count.setVisibility(View.VISIBLE);
        // Sales count is appended after the sold label, so a count of 12 shows as 已售12.
        tv_count.setText("已售" + shop.getShop().getGoodsSaleCount());
        // 分割线
        v_line.setVisibility(View.VISIBLE);
        // 已收藏
        tv_count_collect.setVisibility(View.VISIBLE);
        tv_count_collect.setText(mCollectionCount + "人收藏");
        // 联系
        tv_contact.setVisibility(View.VISIBLE);
        // 收藏
        tv_collection.setVisibility(View.VISIBLE);
        // Sets the button to the unfollow label and icon when the shop is already collected,
        // otherwise to the follow label and icon; onClick later decides which request to send from
        // this exact text.
        if (shop.getShop().isCollectionStatus()) {
            tv_collection.setText("取消关注");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_qxsc, 0, 0, 0);
        }
        else {
            tv_collection.setText("关注店铺");
            tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
        }
        // 查看全部
        if (shop.getShopGoodsInfoList() != null && shop.getShopGoodsInfoList().size() > 0) {
            tv_see.setVisibility(View.VISIBLE);
            mAdapter.replaceAll(shop.getShopGoodsInfoList());
        }
        else
            tv_see.setVisibility(View.GONE);
    }

    /**
     * Handles the follow, contact and see-all buttons, which are bound through the annotation.
     */
    @OnClick({R.id.tv_collection, R.id.tv_contact, R.id.tv_see})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collection:
                //收藏/取消收藏店铺
                if ("关注店铺".equals(tv_collection.getText().toString()))
                    doShopFavoritor();
                else
                    cancelShopFavoritor();
                break;
            case R.id.tv_contact:

                // Only the first contact is used, and only when its type is 1 and its number is
                // not empty; in every other case the tap does nothing.
                if (mShopContactsBean!=null&&mShopContactsBean.size()>0){
                    if (mShopContactsBean.get(0).getContactType() == 1&&!TextUtils.isEmpty(mShopContactsBean.get(0).getContactNumber())){
                        // Asks for confirmation first; the negative button only closes the dialog.
                        new AlertDialog(mContext).builder()
                                .setTitle("是否拨打电话")
                                .setMsg(mShopContactsBean.get(0).getContactNumber())
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_DIAL opens the dialer with the number already
                                        // filled in; it does not place the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + mShopContactsBean.get(0).getContactNumber());
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                })
                                .show();

                    }
                }

                break;
            case R.id.tv_see:
                // Sends the cached shop id as a string and the shop name as the title, so both
                // come from the last updateUI call.
                Intent intent = new Intent(mContext, ShopGoodsListActivity.class);
                intent.putExtra("id", String.valueOf(mShopId));
                intent.putExtra("title", mShopName);
                startActivity(intent);
                break;

        }
    }

    /**
     * Sends a follow request for mShopId with no progress dialog. Only an ok response changes the
     * count, the label and the icon, and errors go to Utils.gotoAction. After success, the label
     * becomes the unfollow text, so the next tap sends the cancel request.
     */
    private void doShopFavoritor() {
        Api.doShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString,BaseEntity.class);
                if (baseEntity!=null&&baseEntity.isOk()){
                    // The count shown is changed locally by one; for example, 7 collectors becomes
                    // 8 without asking the server again.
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
     * Works the same way as doShopFavoritor, but sends the cancel request. An ok response lowers
     * the local count by one and sets the label back to the follow text, so the next tap follows
     * again.
     */
    private void cancelShopFavoritor() {
        Api.cancelShopFavoritor(UserService.getUserInfo().getToken(), mShopId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString,BaseEntity.class);
                if (baseEntity!=null&&baseEntity.isOk()){

                    // The count goes down by one without being fetched again; for example, 8
                    // becomes 7.
                    mCollectionCount--;
                    tv_count_collect.setText(mCollectionCount + "人收藏");
                    tv_collection.setText("关注店铺");
                    tv_collection.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shop_sc, 0, 0, 0);
                    showToast("取消关注成功");
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_superior_shop;
    }
}
