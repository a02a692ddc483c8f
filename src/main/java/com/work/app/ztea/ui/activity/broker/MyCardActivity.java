/*
 * Shows the broker's own card: a profile header, a comment list, a grid of tags and a ranking
 * line. initView sets up the share button and both adapters before initData calls getMyCard, so
 * the success callback can fill them. The parsed response is kept in mycard for the share button,
 * while rule and mListComment hold copies used by the click handler. "More" passes the comments to
 * MyCardMoreActivity as parcelables, and "detail" opens WebViewActivity with the intro link.
 */
package com.work.app.ztea.ui.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.broker.MyCard;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;
import com.work.app.ztea.wxapi.WxUtils;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 我的名片
 */
public class MyCardActivity extends BaseActivity {
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvPhone)
    TextView tvPhone;
    @ViewInject(R.id.tvIntegral)
    TextView tvIntegral;
    @ViewInject(R.id.im_right)
    ImageButton im_right;
    @ViewInject(R.id.ivImg)
    CircleImageView ivImg;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;

    private RecyclerAdapter<MyCard.Comment> mAdapter;
    /**
     * Profile part of the last response, taken from mycard.data.
     */
    private MyCard.Info info;
    /**
     * Intro link, empty until a response carries a non-empty intruduce; until then the detail page
     * is opened with an empty URL.
     */
    private String rule = "";
    /**
     * Copy of the comments handed to MyCardMoreActivity; it starts empty, so tapping "more" before
     * loading opens an empty list.
     */
    private ArrayList<MyCard.Comment> mListComment = new ArrayList<>();
    /**
     * Whole last parsed response; null until the first successful reply, which the share button
     * checks.
     */
    private MyCard mycard;
    @ViewInject(R.id.rv_tag)
    RecyclerView rv_tag;
    private RecyclerAdapter<String> mAdapterTag;
    @ViewInject(R.id.tv_compare)
    TextView tv_compare;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("我的名片");
        setVisibleLeft(true);
        im_right.setImageResource(R.mipmap.card_ic_share);
        im_right.setVisibility(View.VISIBLE);
        im_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until a card with data has loaded; after that getShare()
                // must also be non-null.
                if (mycard == null || mycard.data == null) {
                    return;
                }
                WxUtils.getInstance(MyCardActivity.this).showShare(MyCardActivity.this, mycard.data.getShare().getImage(), mycard.data.getShare().getShare(), mycard.data.getShare().getTitle(), mycard.data.getShare().getContent(), mycard.data.getShare().getPath());
            }
        });
        setRecycler();
        initAdapterTag();
    }

    private void setRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the application context, while the avatar loads in convert are
        // tied to this activity through Glide.
        mAdapter = new RecyclerAdapter<MyCard.Comment>(APP.getInstance(), new int[]{R.layout.item_my_card}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, MyCard.Comment item) {
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.date, item.getCrdate());
                helper.setText(R.id.content, item.getContent());
                Glide.with(MyCardActivity.this).load(item.getUser_image()).into((CircleImageView) helper.getView(R.id.iv));
            }
        };
        recycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getMyCard();
    }


    private void getMyCard() {
        showProgressDialog();
        Api.getMyCard(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "myCard = " + responseString);
                Logger.json(responseString);
                mycard = AbGsonUtil.json2Bean(responseString, MyCard.class);
                // mycard is assigned before the ok check, so a non-ok reply still replaces an
                // earlier response.
                if (mycard.isOk()) {
                    if (mycard.data != null) {
                        info = mycard.data.getInfo();
                        tvName.setText(info.getName());
                        tvPhone.setText(info.getMobile());
                        tvIntegral.setText(info.getRatings());
                        RequestOptions options = new RequestOptions();
                        // The same default head image is used as the placeholder while loading and
                        // when loading fails.
                        options.placeholder(R.drawable.default_head);
                        options.error(R.drawable.default_head);
                        Glide.with(mContext).load(info.getImage()).apply(options).into(ivImg);

                        mAdapter.replaceAll(mycard.data.getLists());
                        mAdapter.notifyDataSetChanged();

                        // Clearing first and then adding the same list keeps "more" in step with
                        // what this screen shows.
                        mListComment.clear();
                        mListComment.addAll(mycard.data.getLists());

                        if (info != null) {
                            if (!TextUtils.isEmpty(info.getIntruduce())) {//公司介绍链接
                                rule = info.getIntruduce();
                            }
                            // A null or empty tag list leaves the previous tags in place rather
                            // than clearing them.
                            if (info.getEvaluate() != null && info.getEvaluate().size() != 0) {//用户添加的标签
                                mAdapterTag.replaceAll(info.getEvaluate());
                            }
                            if (!TextUtils.isEmpty(info.getRate())) {//百分比
                                // The rate is inserted as sent, for example "80%" gives
                                // "打败80%的经纪人".
                                tv_compare.setText("打败" + info.getRate() + "的经纪人");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Bound by annotation to ll_more and tv_rule; the view id chooses the branch.
     */
    @OnClick({R.id.ll_more, R.id.tv_rule})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_more://更多
                Intent intent1 = new Intent(this, MyCardMoreActivity.class);
                // The comments go through the intent as parcelables under "list", the key
                // MyCardMoreActivity reads.
                intent1.putParcelableArrayListExtra("list", mListComment);
                startActivity(intent1);
                break;
            case R.id.tv_rule://详情
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "详情");
                // rule is empty if no intro link has loaded yet.
                bundle.putString("BUNDLE_KEY_URL", rule);
                readyGo(WebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void initAdapterTag() {
        mAdapterTag = new RecyclerAdapter<String>(mContext, new int[]{R.layout.item_my_card_tag}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, String item) {
                helper.setText(R.id.tv_tag, TextUtils.isEmpty(item) ? "" : item);
            }
        };
        // Tags are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv_tag.setLayoutManager(layoutManager);
        rv_tag.setAdapter(mAdapterTag);
    }

}
