/*
 * Shows a paged list of the user's comments, loaded by Api.myRatings with the current page from
 * the pull-refresh base class and the "point" argument read in onCreate. That argument also shapes
 * each row: only when it is 0 are the star rating and price shown, and only then does the goods
 * block open GoodsDetailActivity. Each row shows the commenter's avatar and name, the comment and
 * its date, and the goods' image, name, spec, quantity and price. Each loaded page is handed to
 * onLoadDataSuccess.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.vondear.rxtool.RxTextTool;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.MyCommentListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.widget.RatingBar;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

/**
 * 我的评价
 */
public class MyRatingFragment extends BaseRecyclerViewPullRefreshFragment {
    /**
     * Taken from the "point" argument, or 0 when there are no arguments; it is sent to the server
     * as a string and checked on every bind.
     */
    private int position;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_myrating_child;
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected void initView(View mContentView, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("point");
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // The adapter is built with the application context, while the image loading below uses
        // mContext.
        mAdapter = new RecyclerAdapter<MyCommentListEntity.CommentList>(APP.getInstance(), new int[]{R.layout.item_myrating_list_info}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, MyCommentListEntity.CommentList item) {
                helper.setText(R.id.tv_name, item.getName());
                // crdate is read as seconds and multiplied by 1000 for Date, which expects
                // milliseconds; for example, "1600000000" becomes 1600000000000 ms. A non-numeric
                // crdate or ratings string throws NumberFormatException here.
                helper.setText(R.id.tv_time, DateUtils.formatTimeToStringYearMonthDayTwo(new Date(Long.parseLong(item.getCrdate()) * 1000)));
                // The star bar is display only and is filled from the ratings integer.
                helper.<RatingBar>getView(R.id.rb_comment).setClickable(false);
                helper.<RatingBar>getView(R.id.rb_comment).setStar(Integer.parseInt(item.getRatings()));

                // Visibility is set on every bind, so a recycled row never keeps a state from
                // another bind.
                helper.setVisible(R.id.rb_comment, position == 0 ? View.VISIBLE : View.GONE);
                helper.setVisible(R.id.layout_price, position == 0 ? View.VISIBLE : View.GONE);//是否展示购买价格
                helper.setText(R.id.tv_content, item.getContent());
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.default_head);
                requestOptions.error(R.drawable.default_head);
                // The avatar falls back to default_head while loading and on error; the goods
                // image has no fallback.
                Glide.with((Context) mContext).load(item.getU_image()).apply(requestOptions).into((CircleImageView) helper.getView(R.id.mCircleImageView));
                Glide.with((Context) mContext).load(item.getImage()).into((RoundedImageView) helper.getView(R.id.iv_goods_img));//goods_image
                helper.setText(R.id.tv_goods_name, item.getTitle());
                helper.setText(R.id.tv_guige, item.getAttribute());//规格
                helper.setText(R.id.tv_goods_num, "x" + item.getQuantity());//数量
                setTextData(helper.getView(R.id.tv_goods_price), item.getPrice(), item.getIntegral());
                helper.getView(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {//跳转商品详情
                    @Override
                    public void onClick(View v) {
                        // For any position other than 0, the click does nothing.
                        if (position == 0) {
                            startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("id", item.getGoods_id()));
                        }
                    }
                });
            }
        };
    }

    //组装文字 "¥"+金额+积分
    private void setTextData(TextView textView, String price, String score) {
        // Builds bold centred text. When score is above 0, a red "¥ price+" part comes first, left
        // out if price is empty or 0, and is followed by an orange "score积分" part; otherwise only
        // the red "¥ price" part is shown. For example, price "12.5" with score "30" gives "¥
        // 12.5+30积分", price "0" with score "30" gives "30积分", and price "8" with score "0" gives
        // "¥ 8".
        RxTextTool.Builder b = RxTextTool.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER);
        if (!TextUtils.isEmpty(score) && Integer.parseInt(score) > 0) {//有购买积分
            b.append(TextUtils.isEmpty(price) || Double.parseDouble(price) == 0 ? "" : "¥ " + price + "+").setForegroundColor(getResources().getColor(R.color.red));
            b.append(score + "积分").setForegroundColor(getResources().getColor(R.color.orange));
        } else {
            b.append(TextUtils.isEmpty(price) || Double.parseDouble(price) == 0 ? "" : "¥ " + price).setForegroundColor(getResources().getColor(R.color.red));
        }
        b.into(textView);
    }

    @Override
    protected void initData(View mContentView, Bundle savedInstanceState) {
        // The progress dialog shown here is hidden by either response callback in loadData.
        showProgressDialog();
        initPullRefreshAndLoadMore(mContentView);
    }

    @Override
    protected void loadData() {
        // Requires a logged-in user, because the token is read straight from getUserInfo() with no
        // null check.
        Api.myRatings(UserService.getUserInfo().getToken(), String.valueOf(mPage), String.valueOf(position), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hideProgressDialog();
                Log.d("params", "myRatings = " + s);
                MyCommentListEntity entity = AbGsonUtil.json2Bean(s, MyCommentListEntity.class);
                // Only a parsed, ok response reaches onLoadDataSuccess; a failed or non-ok
                // response passes nothing on.
                if (entity != null && entity.isOk()) {
                    List<MyCommentListEntity.CommentList> data = entity.data;
                    onLoadDataSuccess(data);
                }
            }
        });
    }
}
