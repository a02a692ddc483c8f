/*
 * Shows shipment tracking for one order: the goods image, carrier, tracking number and a timeline
 * of tracking steps. initData reads the "id" and "stocklog_id" extras, attaches the adapter and
 * calls shipping. On success, shipping stores the response in logistics and fills the header and
 * the list. The copy button depends on logistics being loaded. Row binding depends on
 * dataBeanList, which shipping sets before handing the same steps to the adapter. The search
 * button opens a fixed tracking page in WebViewActivity.
 */
package com.work.app.ztea.ui.activity.mine.jifen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.LogisticsDataEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class LogisticsActivity extends BaseActivity {

    @ViewInject(R.id.iv_goods_img)
    ImageView iv_goods_img;
    @ViewInject(R.id.tv_wl_title)
    TextView tv_wl_title;
    @ViewInject(R.id.tv_wl_number)
    TextView tv_wl_number;
    @ViewInject(R.id.view_list)
    RecyclerView view_list;
    /**
     * Order and stock-log ids from the launching intent. Both are passed to Api.shipping, and
     * either is null when its extra is absent.
     */
    private String id,stocklog_id;
    /**
     * Stays null until shipping succeeds; the copy action checks it.
     */
    private LogisticsDataEntity.Logistics logistics;
    private List<LogisticsDataEntity.Logistics.DataBean> dataBeanList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTopTitle("订单跟踪");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getStringExtra returns null for a missing key, and CoreRecordActivity supplies only
        // "id".
        id = getIntent().getStringExtra("id");
        stocklog_id= getIntent().getStringExtra("stocklog_id");
        view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // mAdapter is created by a field initializer, so it already exists when initData runs.
        view_list.setAdapter(mAdapter);
        shipping();
    }

    @OnClick({R.id.tv_copy, R.id.tv_search})
    public void OnClick(View v){
        switch (v.getId()) {
            case R.id.tv_copy:
                //得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Before the tracking response arrives, or after a failed request, there is no
                // number to copy and the tap does nothing.
                if (logistics == null) break;
                // The tracking number goes to the clipboard as plain text under the label
                // "shipping".
                cmb.setPrimaryClip(ClipData.newPlainText("shipping", logistics.getInvoice_num()));
                Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_search:
                // The page title and a fixed tracking page address are handed to WebViewActivity
                // under the BUNDLE_KEY_TITLE and BUNDLE_KEY_URL keys.
                Bundle b = new Bundle();
                b.putString("BUNDLE_KEY_TITLE", "物流查询");
                b.putString("BUNDLE_KEY_URL", "https://www.kuaidi100.com/");
                readyGo(WebViewActivity.class, b);
                break;
        }
    }

    private RecyclerAdapter mAdapter = new RecyclerAdapter<LogisticsDataEntity.Logistics.DataBean>(APP.getInstance(), new int[]{R.layout.item_logistics_info}) {
        @Override
        protected void convert(RecyclerAdapterHelper helper, final LogisticsDataEntity.Logistics.DataBean mData) {
            // Spaces in the time become line breaks, so a value with date and clock separated by a
            // space prints on two lines.
            helper.setText(R.id.tv_apply_time, mData.getTime().replace(" ", "\n"));
            helper.setText(R.id.tv_apply_name, mData.getContext());
            // Row 0 gets dark text and a red dot, and every other row is gray. Both branches set
            // all three views so recycled rows never keep the other style.
            if (helper.getAdapterPosition() == 0) {
                helper.setTextColor(R.id.tv_apply_time, getResources().getColor(R.color.color_black_two));
                helper.setTextColor(R.id.tv_apply_name, getResources().getColor(R.color.color_black_two));
                helper.setBackgroundRes(R.id.tv_head_name, R.drawable.circle_red);
            } else {
                helper.setTextColor(R.id.tv_apply_time, getResources().getColor(R.color.color_text_gray));
                helper.setTextColor(R.id.tv_apply_name, getResources().getColor(R.color.color_text_gray));
                helper.setBackgroundRes(R.id.tv_head_name, R.drawable.circle_gray);
            }
            // The connector line is hidden on the last row. For example, with 4 steps position 3
            // hides it and positions 0 to 2 show it. The check uses dataBeanList, so that list
            // must match the adapter's items.
            helper.getView(R.id.dashview_bottom).setVisibility(helper.getAdapterPosition() == dataBeanList.size() - 1 ? View.GONE : View.VISIBLE);

        }
    };

    /**
     * 物流详情
     */
    private void shipping() {
        LoginEntity.Login mInfo = UserService.getUserInfo();
        showProgressDialog();
        Api.shipping(mInfo.getToken(), id, stocklog_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "HomeGoods" + responseString);
                hideProgressDialog();
                LogisticsDataEntity mData = AbGsonUtil.json2Bean(responseString,LogisticsDataEntity.class);
                // Header and list are filled only when the response is ok and has data; otherwise
                // the server msg is shown in a toast.
                if (mData.isOk() && mData.data != null) {
                    logistics = mData.data;
                    Glide.with((Context) mContext).load(logistics.getImage()).into(iv_goods_img);
                    tv_wl_title.setText("物流公司：" + logistics.getShipping_name());
                    tv_wl_number.setText("单号：" + logistics.getInvoice_num());
                    // A null step list leaves both the previous rows and dataBeanList unchanged.
                    if (logistics.getData() != null) {
                        mAdapter.clear();
                        // dataBeanList is assigned before replaceAll so that convert, which
                        // compares positions with its size, sees the new list.
                        dataBeanList = logistics.getData();
                        mAdapter.replaceAll(logistics.getData());
                    }
                } else {
                    showToast( mData.msg);
                }
            }
        });

    }

}
