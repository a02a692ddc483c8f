/*
 * Lists the items returned by Api.getTeaKeepGo in a vertical RecyclerView, one item_keep_tea_go
 * row each. initView builds the adapter and initData fetches the list and swaps it in with
 * replaceAll, so the adapter must exist before the response arrives. Each row offers a
 * fee-standard web page, a customer-service action and, when the item has a video, a video player.
 * Without a login token the fetch is skipped and the login screen opens.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseFragment;
import com.work.app.ztea.entity.KeepTeaGoListEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.VideoActivity;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class MyKeepTeaNewGoFragment extends BaseFragment {
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created once in initAdapter; each successful fetch replaces its whole content, so only the
     * latest list is shown.
     */
    private RecyclerAdapter<KeepTeaGoListEntity.KeepTeaGo> mAdapter;

    public static MyKeepTeaNewGoFragment newInstance() {
        return new MyKeepTeaNewGoFragment();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_my_keep_tea_new_go;
    }

    @Override
    protected void initView(View mContentView, Bundle savedInstanceState) {
        initAdapter();
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerAdapter<KeepTeaGoListEntity.KeepTeaGo>(mContext, new int[]{R.layout.item_keep_tea_go}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, KeepTeaGoListEntity.KeepTeaGo data) {
                // An empty or null title or remark is shown as blank text.
                helper.setText(R.id.tv_name, TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle())
                        .setText(R.id.tv_content, TextUtils.isEmpty(data.getRemark()) ? "" : data.getRemark());
                // Listeners are set again on every bind, so a recycled row always acts on the item
                // it currently shows.
                helper.getView(R.id.tv_free).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // WebViewActivity receives the page title and the item's recharge_standard
                        // URL under these bundle keys.
                        bundle.putString("BUNDLE_KEY_TITLE", "收费标准");
                        bundle.putString("BUNDLE_KEY_URL", data.getRecharge_standard());
                        readyGo(WebViewActivity.class, bundle);
                    }
                });
                helper.getView(R.id.tv_customer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.intoTencent(mContext);
                    }
                });
                // Only an item with a non-empty video gets the play icon and a row click that
                // opens VideoActivity with its video and image.
                if (!TextUtils.isEmpty(data.getVideo())) {
                    helper.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    helper.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoActivity.class);
                            intent.putExtra("video", data.getVideo());
                            intent.putExtra("image", data.getImage());
                            startActivity(intent);
                        }
                    });
                } else {
                    helper.getView(R.id.iv_play).setVisibility(View.GONE);
                    // Clearing the listener matters because a recycled row may still hold the
                    // click handler of an earlier item that had a video.
                    helper.getItemView().setOnClickListener(null);
                }

            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(View mContentView, Bundle savedInstanceState) {
        getTeaKeepGo();
    }

    private void getTeaKeepGo() {
        LoginEntity.Login login = UserService.getUserInfo();
        if (login != null && !TextUtils.isEmpty(login.getToken())) {
            Api.getTeaKeepGo(login.getToken(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    Utils.gotoAction(throwable, mContext);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    hideProgressDialog();
                    Log.d("去存茶", s);
                    KeepTeaGoListEntity keepTeaGoListEntity = AbGsonUtil.json2Bean(s, KeepTeaGoListEntity.class);
                    // A response that is not ok or has no data leaves the current list unchanged
                    // and toasts the server message.
                    if (keepTeaGoListEntity.isOk() && keepTeaGoListEntity.data != null) {
                        mAdapter.replaceAll(keepTeaGoListEntity.data);
                    } else {
                        showToast(keepTeaGoListEntity.msg);
                    }
                }
            });
        } else {
            startActivity(new Intent(getContext(), CodeLoginNewActivity.class));
        }
    }

}
