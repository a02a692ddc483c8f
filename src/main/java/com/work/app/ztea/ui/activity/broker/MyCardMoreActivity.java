/*
 * Lists all comments handed over by MyCardActivity in the "list" extra, using the same item layout
 * and binding as that screen's comment list. It makes no request and initData does nothing.
 */
package com.work.app.ztea.ui.activity.broker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.broker.MyCard;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 我的名片-更多评论
 */
public class MyCardMoreActivity extends BaseActivity {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    private RecyclerAdapter<MyCard.Comment> mAdapter;
    private ArrayList<MyCard.Comment> mList = new ArrayList<>();


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_card_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("全部评论");

        // Returns null when the extra is missing, and the size check below then leaves the adapter
        // empty.
        mList = getIntent().getParcelableArrayListExtra("list");
        // The adapter must exist before replaceAll is called below, so the recycler is set up
        // first.
        setRecycler();
        if (mList != null && mList.size() != 0) {
            mAdapter.replaceAll(mList);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void setRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the commenter's nickname, the date, the text and a round avatar loaded
        // with Glide.
        mAdapter = new RecyclerAdapter<MyCard.Comment>(APP.getInstance(), new int[]{R.layout.item_my_card}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, MyCard.Comment item) {
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.date, item.getCrdate());
                helper.setText(R.id.content, item.getContent());
                Glide.with(MyCardMoreActivity.this).load(item.getUser_image()).into((CircleImageView) helper.getView(R.id.iv));
            }
        };
        recycler.setAdapter(mAdapter);
    }
}
