/*
 * Shows one tab of the user's stored-tea list, with paging and pull-to-refresh handled by the base
 * class, and lets the user request pickup of an item. The tab index read from the arguments is
 * sent to myStore as the list filter. It also decides whether the pickup button appears and is
 * reported to MyKeepTeaActivity together with the server's total count. A successful pickup
 * restarts this list's refresh and asks the activity to reset its data.
 */
package com.work.app.ztea.ui.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewPullRefreshFragment;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.StoreListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.usercenter.MyKeepTeaActivity;
import com.work.app.ztea.utils.DateUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;

/**
 * @describe: 描述：我的存货
 */
public class MyKeepTeaFragment extends BaseRecyclerViewPullRefreshFragment {

    /**
     * Tab index taken from the "point" argument. It stays 0 when no arguments were supplied, and
     * tab 0 is the only tab that shows the pickup button.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("point");
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_keeptea_child;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected void initAdapter() {
        // Rows are bound with the application context from APP, while images load through Glide
        // with mContext.
        mAdapter = new RecyclerAdapter<StoreListEntity.Store>(APP.getInstance(), new int[]{R.layout.item_keeptea_list_info}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, StoreListEntity.Store item) {
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setText(R.id.tv_guige, item.getGuige());
                helper.setText(R.id.tv_package, item.getPackageX());
                helper.setText(R.id.tv_yuanliao, item.getRaw_material());
                // crdate holds seconds as text. Multiplying by 1000 gives the milliseconds Date
                // expects, so "1000" becomes 1,000,000 ms.
                helper.setText(R.id.tv_time, "购买日期：" + DateUtils.formatTimeToStringYearMonthDayTwo(new Date(Long.parseLong(item.getCrdate()) * 1000)));
                // The pickup button appears only on tab 0 and is hidden elsewhere.
                helper.setVisible(R.id.tv_button_2, position == 0 ? View.VISIBLE : View.GONE);
                Glide.with((Context) mContext).load(item.getImage()).into(((ImageView) helper.getView(R.id.iv_img)));

                // The listener is replaced on every bind, so a recycled row always requests pickup
                // for the item it currently shows.
                helper.getView(R.id.tv_button_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyTake(item.getId(), item.getGoods_id());
                    }
                });
            }
        };
    }

    /**
     * Sends the pickup request for one stored record and its goods id. The dialog shown here is
     * hidden in both callbacks.
     */
    private void applyTake(String deposit_id, String goodsId) {
        String token = UserService.getUserInfo().getToken();
        showProgressDialog();
        Api.applyTake(token, deposit_id, goodsId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "applyTake = " + responseString);
                BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // When the body does not parse or is not ok, nothing is shown. Only an ok result
                // shows the toast, restarts this list's refresh and calls the activity's
                // resetData.
                if (baseEntity != null && baseEntity.isOk()) {
                    showToast("操作成功");
                    //提取成功后刷新列表
                    mBGARefreshLayout.beginRefreshing();
                    ((MyKeepTeaActivity) getActivity()).resetData();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        String token = UserService.getUserInfo().getToken();
        // The tab and the page are both sent as strings. mPage is advanced and reset by the base
        // class's refresh and load-more handling.
        Api.myStore(token, String.valueOf(position), String.valueOf(mPage), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                Log.d("params", "myStore = " + responseString);
                StoreListEntity baseEntity = AbGsonUtil.json2Bean(responseString, StoreListEntity.class);
                if (baseEntity != null && baseEntity.isOk()) {
                    // The raw List cast hands the parsed data to the base class's paging logic.
                    onLoadDataSuccess((List) baseEntity.data);
                    // total_num is the server's count for this tab and goes to the activity's
                    // title along with the tab index. The getActivity check skips this once the
                    // fragment is detached.
                    int position_num = baseEntity.total_num;
                    if (getActivity() != null) {
                        ((MyKeepTeaActivity) getActivity()).setTitleNum(position, position_num);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isLoadingMoreEnabled() {
        return true;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Paging setup runs in initData rather than initView, with null passed as the second
        // argument.
        initPullRefreshAndLoadMore(view, null);
    }

    /**
     * Public so the activity can make this tab reload.
     */
    public void resetData() {
        mBGARefreshLayout.beginRefreshing();
    }

}
