/*
 * Shows the logged-in user's reservation records as a paged list with pull-to-refresh and
 * load-more, built on BaseRecyclerViewRefreshActivity. loadData requests page mPage from
 * Api.myApplyList and passes entity.data to the inherited onLoadDataSuccess. Each row gets a
 * status line from is_end, is_prize and state, and a tap opens ApplyResultDetailActivity for that
 * record.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.library.utils.AbGsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseRecyclerViewRefreshActivity;
import com.work.app.ztea.entity.MyOrderListEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ApplyListActivity extends BaseRecyclerViewRefreshActivity {

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_apply_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setVisibleLeft(true);
		setTopTitle("申购结果");
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		initPullRefreshAndLoadMore();
	}

	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
	}

	@Override
	protected void initAdapter() {
		// mAdapter is the inherited field; each row is bound as a MyOrderListEntity.MyOrder.
		mAdapter = new RecyclerAdapter<MyOrderListEntity.MyOrder>(APP.getInstance(), new int[]{R.layout.item_apply_list_info}) {
			@Override
			protected void convert(RecyclerAdapterHelper helper, MyOrderListEntity.MyOrder item) {
				// address_id must parse as an integer. A positive value marks the record as
				// delivered by the platform and adds "(平台配送)"; "0" shows only the date.
				if(Integer.parseInt(item.getAddress_id()) > 0){
					helper.setText(R.id.tv_order_no, "预约:" + item.getDate()+"  (平台配送)");
				}else{
					helper.setText(R.id.tv_order_no, "预约:" + item.getDate());
				}
                // Example: is_end "1", is_prize "1" and state "3" give "已提货". States "1" and "2"
                // give the same text, and an unlisted state gives "申购成功". is_prize other than "1"
                // gives "申购失败", and is_end other than "1" gives "静候申购结果".
                if(item.getIs_end().equals("1")){
                    if(item.getIs_prize().equals("1")){
                        if (item.getState().equals("0")) {
                            helper.setText(R.id.tv_order_status, "申购成功，待支付");
                        } else if (item.getState().equals("1")) {
                            helper.setText(R.id.tv_order_status, "已支付，待提货");
                        } else if (item.getState().equals("2")) {
                            helper.setText(R.id.tv_order_status, "已支付，待提货");
                        } else if (item.getState().equals("3")) {
                            helper.setText(R.id.tv_order_status, "已提货");
                        }else if (item.getState().equals("4")) {
                            helper.setText(R.id.tv_order_status, "已取消");
                        } else {
                            helper.setText(R.id.tv_order_status, "申购成功");
                        }
                    }else{
                        helper.setText(R.id.tv_order_status, "申购失败");
                    }
                }else{
                    helper.setText(R.id.tv_order_status, "静候申购结果");
                }
				helper.setText(R.id.tv_goods_name, item.getTitle());
				helper.setText(R.id.tv_goods_guige, "¥" + item.getPrice()+"元");
				// The quantity is always shown as x1.
				helper.setText(R.id.tv_goods_num, "x" +"1");
				Glide.with(ApplyListActivity.this.mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_goods_img));
				helper.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The result screen gets the record's goods_id and id, with no typeVc
						// extra.
						startActivity(new Intent(ApplyListActivity.this, ApplyResultDetailActivity.class)
								.putExtra("goodsId", item.getGoods_id()).putExtra("id", item.getId()));
					}
				});
			}
		};
	}

	@Override
	protected boolean isLoadingMoreEnabled() {
		return true;
	}

	@Override
	protected void loadData() {
		String token = UserService.getUserInfo().getToken();
		showProgressDialog();
		Api.myApplyList(token, mPage, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable,mContext);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.d("params", "OrderList = "+responseString);
				Logger.json(responseString);
				MyOrderListEntity entity = AbGsonUtil.json2Bean(responseString, MyOrderListEntity.class);
				// A null or not-ok response returns without calling onLoadDataSuccess; the
				// progress dialog is already hidden by then.
				if(entity == null || !entity.isOk())return;

				onLoadDataSuccess(entity.data);
			}
		});
	}
}
