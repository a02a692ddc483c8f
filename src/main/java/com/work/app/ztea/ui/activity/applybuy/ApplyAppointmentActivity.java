/*
 * Shows the confirmation screen for reserving one item and submits the reservation. initView reads
 * selectType, goodsId and addressId from the intent and shows the masked name and ID card of the
 * logged-in user. getData then calls Api.applyShow and fills in the goods, the rule text, and
 * either the pickup shop or the delivery address. The button sends the same arguments to
 * Api.applyCurrent. On code 1 it posts an event with code 35, opens ApplyResultDetailActivity with
 * the returned id and closes; codes 88052 and 88053 show the server msg in a dialog, and any other
 * code shows it in a toast.
 */
package com.work.app.ztea.ui.activity.applybuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.broker.OrderDetail;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.StringUtil;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAppointmentActivity extends BaseActivity {
	@ViewInject(R.id.iv)
	ImageView shopImageV;
	@ViewInject(R.id.apply_title)
	TextView apply_title;
	@ViewInject(R.id.apply_price)
	TextView apply_price;
	@ViewInject(R.id.appoint_name)
	TextView appoint_name;
	@ViewInject(R.id.appoint_idcard)
	TextView appoint_idcard;
	@ViewInject(R.id.address_type)
	TextView address_type;
	@ViewInject(R.id.address_name)
	TextView address_name;
	@ViewInject(R.id.address_phone)
	TextView address_phone;
	@ViewInject(R.id.address_text)
	TextView address_text;
	@ViewInject(R.id.apply_rule)
	TextView apply_rule;
	@ViewInject(R.id.tv_apply_btn)
	TextView tv_apply_btn;

	private OrderDetail orderDetail;

	/**
	 * The value 1 selects self-pickup, which shows the shop address and labels the button "完成";
	 * any other value selects delivery. Both requests send it as a string, for example "1" or "0".
	 */
	public int typeIn = 0;//1自提，其他配送
	/**
	 * Intent.getStringExtra returns null when the extra is absent, so after initView these two
	 * fields can be null rather than "".
	 */
	public String goodsId = "";
	public String addressId = "";


	@Override
	protected void initView(Bundle savedInstanceState) {
		setTopTitle("预约申购");
		setVisibleLeft(true);

		typeIn = getIntent().getIntExtra("selectType", 0);

		goodsId = getIntent().getStringExtra("goodsId");
		addressId = getIntent().getStringExtra("addressId");

		//预约人信息
		LoginEntity.Login user = UserService.getUserInfo();
		// Each field is filled only when the user has a value, and it is masked by StringUtil
		// before it is shown or logged; otherwise the layout's default text stays.
		if(!TextUtils.isEmpty(user.getName())){
			String apName = StringUtil.desensitizedName(user.getName());
			appoint_name.setText("预约人："+apName);
			Log.d("params", "getName = "+apName);
		}
		if(!TextUtils.isEmpty(user.getIdcard())){
			String apCard = StringUtil.idCardReplaceWithStar(user.getIdcard());
			appoint_idcard.setText(apCard);
			Log.d("params", "getIdcard = "+apCard);
		}

		if(typeIn == 1)tv_apply_btn.setText("完成");
	}
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_apply_appointment;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		getData();
	}
	
	public void getData() {
		showProgressDialog();
		String token = UserService.getUserInfo().getToken();

		// addressId fills two argument positions here, and applyCurrent below sends the identical
		// argument list.
		Api.applyShow(token, goodsId, String.valueOf(typeIn), addressId, addressId, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hideProgressDialog();
					Utils.gotoAction(throwable,mContext);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hideProgressDialog();
					Log.d("params", "ordersdetail = "+responseString);
					Logger.json(responseString);
					orderDetail = AbGsonUtil.json2Bean(responseString, OrderDetail.class);
					// When the response is not ok the method returns without a message, so the
					// views keep their layout defaults.
					if(!orderDetail.isOk())return;

					Glide.with(mContext).load(orderDetail.data.getGoodsInfo().getImage()).into(shopImageV);
					apply_title.setText(orderDetail.data.getGoodsInfo().getTitle());
					apply_price.setText(orderDetail.data.getGoodsInfo().getPrice());
					//申购规则
					apply_rule.setText(orderDetail.data.getRemark());
					// Pickup reads shopInfo and hides the phone row; delivery reads addressInfo.
					// In both cases province, city, area and address are joined with no separator.
					if(typeIn == 1){//自提
						address_type.setText(" 自提 ");
						address_name.setText(orderDetail.data.getShopInfo().getName());
						address_phone.setVisibility(View.GONE);
						address_text.setText(
								orderDetail.data.getShopInfo().getProvince()
								+orderDetail.data.getShopInfo().getCity()
								+orderDetail.data.getShopInfo().getArea()
								+orderDetail.data.getShopInfo().getAddress());
					} else {//配送
						address_type.setText(" 配送 ");
						address_name.setText(orderDetail.data.getAddressInfo().getName());
						address_phone.setText(orderDetail.data.getAddressInfo().getMobile());
						address_text.setText(
								orderDetail.data.getAddressInfo().getProvince()
								+orderDetail.data.getAddressInfo().getCity()
								+orderDetail.data.getAddressInfo().getArea()
								+orderDetail.data.getAddressInfo().getAddress());
					}
					}
				});
	}
	
	@OnClick({R.id.tv_apply_btn})
	public void OnClick(View view){
		switch (view.getId()){
			case R.id.tv_apply_btn:
				applyCurrent();
				break;
		}
	}
	//温馨提示弹窗
	private void tiShiPopView(String content) {
		// Both buttons have null listeners, so either one only closes the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(content);
		builder.setPositiveButton("确定", null);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public void applyCurrent() {
		showProgressDialog();
		String token = UserService.getUserInfo().getToken();

		Api.applyCurrent(token, goodsId, String.valueOf(typeIn), addressId, addressId, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					hideProgressDialog();
					Utils.gotoAction(throwable,mContext);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					hideProgressDialog();
					Log.d("params", "ordersdetail = "+responseString);
					Logger.json(responseString);
					// A body that is not JSON ends the callback silently, after the progress
					// dialog has already been hidden.
					JSONObject obj = null;
					try {
						obj = new JSONObject(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// If "code" is missing, coder stays 0 and the response falls through to the
					// toast branch.
					int coder = 0;
					try {
						coder = obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(coder == 1){
						String idStr = "";
						try {
							idStr = obj.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// ApplyBuyActivity reloads its goods list when it receives event code 35,
						// so the list refreshes after this successful submission.
						EventBus.getDefault().post(new EventCenter<Integer>(35, 100));
						startActivity(new Intent(ApplyAppointmentActivity.this, ApplyResultDetailActivity.class)
                                .putExtra("id", idStr).putExtra("goodsId", goodsId)
                                .putExtra("typeVc","1"));
                        // finish removes this screen, so Back from the result screen does not
                        // return to an already submitted form.
                        finish();
					}else if(coder == 88052 || coder == 88053){
						String idStr = "";
						try {
							idStr = obj.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tiShiPopView(idStr);
					}else{
						String idStr = "";
						try {
							idStr = obj.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showToast(idStr);
					}
				}
				});
	}
}
