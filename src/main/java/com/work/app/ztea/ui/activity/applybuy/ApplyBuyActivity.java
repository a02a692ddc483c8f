/*
 * Shows the list of goods open for reservation, together with a notice and a rule text.
 * getDataGoods calls Api.getApplyGoodsNew, sending the user's token, or "" when no one is logged
 * in. It stores the result in the shared entity field and passes it to setData, which fills the
 * views and the adapter. The adapter reads entity.data's activity status for every row, so rows
 * only bind after entity has been assigned. initData, pull-to-refresh and event code 35 all call
 * getDataGoods(true), so every load replaces the whole list; load-more is turned off.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.HomeGoodsNewEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.CodeLoginNewActivity;
import com.work.app.ztea.ui.activity.goods.GoodsDetailActivity;
import com.work.app.ztea.ui.activity.mine.ShimingActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ApplyBuyActivity extends BaseActivity {


	@ViewInject(R.id.apply_notice_text)
	TextView apply_notice_text;
	@ViewInject(R.id.apply_rule)
	TextView apply_rule;
	@ViewInject(R.id.list_tags)
	RecyclerView list_tags;
	@ViewInject(R.id.empty_apply)
	LinearLayout empty_apply;

	@ViewInject(R.id.mSmartRefreshLayout)
	SmartRefreshLayout smartRefreshLayout;

	/**
	 * The button background depends on the activity status. Status "1" shows btn_weikaishi, status
	 * "2" shows btn_yuyue when is_apply is "0" and btn_chakan otherwise, and status "3" shows
	 * btn_jieshu. Any other status leaves the background unchanged.
	 */
	private RecyclerAdapter mAdapterTags = new RecyclerAdapter<HomeGoodsNewEntity.Good>(APP.getInstance(), new int[]{R.layout.item_apply_goods_info}) {
		@Override
		protected void convert(RecyclerAdapterHelper helper, HomeGoodsNewEntity.Good item) {
			helper.setVisible(R.id.iv_good_miao, View.GONE);
			helper.setVisible(R.id.tv_huodong_price, View.GONE);
			helper.setVisible(R.id.tv_line_price, View.GONE);
			Glide.with(ApplyBuyActivity.this.mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_good_pic));

			//活动状态：1.未开始，2.开始报名，3.结束，停止报名
			if(entity.data.getActivity_status().equals("1")){
				helper.setBackgroundRes(R.id.tv_btn_goApply, R.mipmap.btn_weikaishi);
			}else if(entity.data.getActivity_status().equals("2")){//是否报名：0否
				if(item.getIs_apply().equals("0")){
					helper.setBackgroundRes(R.id.tv_btn_goApply, R.mipmap.btn_yuyue);
				}else{
					helper.setBackgroundRes(R.id.tv_btn_goApply, R.mipmap.btn_chakan);
				}
			}else if(entity.data.getActivity_status().equals("3")){
				helper.setBackgroundRes(R.id.tv_btn_goApply, R.mipmap.btn_jieshu);
			}

			// Only status "2" reacts to a tap. The user must first be logged in, then have both a
			// name and an ID card on file; only after that does the tap open a result or a pickup
			// choice.
			helper.setOnClickListener(R.id.tv_btn_goApply, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//活动状态：1.未开始，2.开始报名，3.结束，停止报名
					if(entity.data.getActivity_status().equals("1")){

					}else if(entity.data.getActivity_status().equals("2")){
						LoginEntity.Login user = UserService.getUserInfo();
						if (user == null || TextUtils.isEmpty(user.getToken())) {//未登录
							startActivity(new Intent(ApplyBuyActivity.this.mContext, CodeLoginNewActivity.class));
						} else {
							if(TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getIdcard())){//1.已登录但没实名
								startActivity(new Intent(ApplyBuyActivity.this.mContext, ShimingActivity.class));
							}else{//2.已登录且实名
								//已报名则查看申购结果，否则选择提货方式
								if(Integer.parseInt(item.getIs_apply())>=1){
									startActivity(new Intent(ApplyBuyActivity.this, ApplyResultDetailActivity.class)
											.putExtra("goodsId", item.getId()).putExtra("id",item.getIs_apply()));
								}else{
									startActivity(new Intent(ApplyBuyActivity.this, ApplySelectMethodActivity.class)
											.putExtra("id", item.getId()));
								}
							}
						}
					}else if(entity.data.getActivity_status().equals("3")){
					}
				}
			});

			// Tapping the row outside the button always opens the goods detail with fromTypesVc 1,
			// whatever the activity status.
			helper.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ApplyBuyActivity.this.mContext, GoodsDetailActivity.class)
							.putExtra("id", item.getId()).putExtra("fromTypesVc",1));
				}
			});
		}
	};

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_apply_buy;
	}

	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	@Override
	protected void onEventComing(EventCenter msg) {
		super.onEventComing(msg);
		// Code 35 is posted by ApplyAppointmentActivity after a successful submission; reloading
		// then updates each row's button state.
		switch (msg.getEventCode()){
			case 35:
				getDataGoods(true);
				break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTopTitle("预约申购");
		setVisibleLeft(true);

		// The right title opens the user's own reservation records.
		setRightTitle("申购结果",view -> startActivity(new Intent(mContext, ApplyListActivity.class)));

		//	直接下拉刷新
		smartRefreshLayout.setEnableLoadMore(false);
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				getDataGoods(true);
			}
		});
		//	申购商品列表
		list_tags.setNestedScrollingEnabled(false);
		list_tags.setLayoutManager(new LinearLayoutManager(mContext));
		list_tags.setAdapter(mAdapterTags);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getDataGoods(true);
	}

	/**
	 * 申购首页信息
	 * @param isRefresh
	 */
	private void getDataGoods(boolean isRefresh) {
		// When no one is logged in, the request still goes out with an empty token, so visitors
		// can browse the list.
		String tokenStr = "";
		showProgressDialog();
		LoginEntity.Login user = UserService.getUserInfo();
		if(user != null && !TextUtils.isEmpty(user.getToken()))tokenStr = user.getToken();

		Api.getApplyGoodsNew(tokenStr, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				// finishRefresh is called on failure too, so the pull-down spinner stops either
				// way.
				if(isRefresh)smartRefreshLayout.finishRefresh();
				Utils.gotoAction(throwable,mContext);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("params","申购"+responseString);
				hideProgressDialog();
				Logger.json(responseString);
				// The entity is replaced before setData runs, and the adapter's convert reads this
				// new object on its next bind.
				entity = AbGsonUtil.json2Bean(responseString, HomeGoodsNewEntity.class);
				setData(isRefresh);
			}
		});
	}

	private HomeGoodsNewEntity entity;

	private void setData(boolean isRefresh) {
		if(entity.isOk() && entity.data != null){
			apply_notice_text.setText(entity.data.getNotice());
			apply_rule.setText(entity.data.getRemark());

			// On a refresh, a non-empty list clears the adapter and refills it. An empty list with
			// isRefresh clears the adapter and shows the empty view; an empty list without
			// isRefresh leaves the current rows as they are.
			if(entity.data.getLists().size() > 0){
				list_tags.setVisibility(View.VISIBLE);
				empty_apply.setVisibility(View.GONE);
				System.out.println("----------1");
				if(isRefresh) {
					System.out.println("----------2");
					mAdapterTags.clear();
				}
				mAdapterTags.addAll(entity.data.getLists());
			}else{
				if(isRefresh){
					System.out.println("----------3");
					mAdapterTags.clear();
					list_tags.setVisibility(View.GONE);
					empty_apply.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// A response that is not ok, or that has no data, hides the list, shows the empty view
			// and toasts the server msg.
			list_tags.setVisibility(View.GONE);
			empty_apply.setVisibility(View.VISIBLE);
			showToast(entity.msg);
		}
		if(isRefresh)smartRefreshLayout.finishRefresh();
	}
}
