/*
 * Screen where a signed-in user enters or edits a booked quantity of one product for a buyer
 * chosen from a list. It can also add up to two sellers, each with a price and a rate that are
 * kept in step with each other. The intent extra "submit" picks the mode: empty loads the product
 * through getDetail and creates an entry; any other value loads the booking through getOrder and
 * edits or submits it. Price and quantity watchers recompute the total (price × quantity) and then
 * setPrice refreshes the seller fields from it. Per-field focus flags stop the seller watchers
 * from rewriting each other when the code sets their text.
 */
package com.work.app.ztea.ui.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.BookingDetailEntity;
import com.work.app.ztea.entity.BookingGoodsEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.BaseUtils;
import com.work.app.ztea.utils.CashierInputFilter;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.SoftHideKeyBoardUtil;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipProxyDetailActivity extends BaseActivity {
	
    @ViewInject(R.id.iv_item_head_proxy)
    ImageView iv_item_head_proxy;
	@ViewInject(R.id.tv_item_title_proxy)
    TextView tv_item_title_proxy;
	@ViewInject(R.id.tv_guige)
    TextView tv_guige;
	@ViewInject(R.id.tv_price)
    EditText tv_price;
	@ViewInject(R.id.layout_dh_user)
    RelativeLayout layout_dh_user;
	@ViewInject(R.id.et_number)
    EditText et_number;
	@ViewInject(R.id.tv_dh_user)
    TextView tv_dh_user;
	@ViewInject(R.id.tv_dh_price)
    TextView tv_dh_price;
	
	@ViewInject(R.id.layout_other)
    RelativeLayout layout_other;
	@ViewInject(R.id.layout_sell)
    LinearLayout layout_sell;
	@ViewInject(R.id.layout_sell_2)
    LinearLayout layout_sell_2;
	@ViewInject(R.id.tv_sure)
    TextView tv_sure;

	@ViewInject(R.id.et_seller_1)
    EditText et_seller_1;
	@ViewInject(R.id.et_sell_price1)
    EditText et_sell_price1;
	@ViewInject(R.id.et_sell_rate1)
    EditText et_sell_rate1;
	
	@ViewInject(R.id.et_seller_2)
    EditText et_seller_2;
	@ViewInject(R.id.et_sell_price2)
    EditText et_sell_price2;
	@ViewInject(R.id.et_sell_rate2)
    EditText et_sell_rate2;
	
	@ViewInject(R.id.layout_del)
    RelativeLayout layout_del;
	@ViewInject(R.id.layout_add_del)
    RelativeLayout layout_add_del;
	/**
	 * Buyer names shown in the picker; index i belongs to goodsBuyer.get(i), since both are filled
	 * in the same loop.
	 */
	private List<String> stringList = new ArrayList<>();
	/**
	 * Buyer records from the last response; selectItem reads the id at the picked index from here.
	 */
	private List<BookingGoodsEntity.BookingGoods.BuyerBean> goodsBuyer;
	private String id;
	/**
	 * Id of the chosen buyer, set by the picker or from the loaded booking; isAddInfo refuses to
	 * submit while it is empty.
	 */
	private String buyerId;
	private InputMethodManager imm;
	//输入金额过滤器
	private InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
	private String submit;
	private boolean isOpenTwo;
	/**
	 * Stays "" when creating, since only updateUI sets it; it is sent as-is to addVipGoods and
	 * used as the key in orderSubmit.
	 */
	private String detailId = "";//预约信息滴Id
	/**
	 * Goods id from the loaded booking, used by addGoodsInfo in edit mode instead of goodsGoods.
	 */
	private String goodsId = "";//商品信息
	/**
	 * Seller ids come only from the loaded booking and are what orderSubmit sends, not the text of
	 * et_seller_1/2.
	 */
	private String seller1Id = "";
	private String seller2Id = "";

	/**
	 * Product from getDetail; addGoodsInfo reads its id when submit is empty.
	 */
	private BookingGoodsEntity.BookingGoods.GoodsBean goodsGoods;
	/**
	 * Each flag is true only while its own field has focus, so its watcher reacts to typing but
	 * not to setText calls made by the other watchers or setPrice, which would otherwise set price
	 * and rate back and forth.
	 */
	private boolean isChangPrice1;
	private boolean isChangPrice2;
	private boolean isChangRate1;
	private boolean isChangRate2;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_vip_proxy_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		SoftHideKeyBoardUtil.assistActivity(VipProxyDetailActivity.this);
		setVisibleLeft(true);
		setTopTitle("商品信息设置");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// "id" is passed to both bookingGoods and bookingInfo, so it names a product when creating
		// and a booking otherwise.
		id = getIntent().getStringExtra("id");
		submit = getIntent().getStringExtra("submit");

		imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// The same CashierInputFilter instance array is shared by the three money fields.
		tv_price.setFilters(filters);
		et_sell_price1.setFilters(filters);
		et_sell_price2.setFilters(filters);

		// Empty submit means a new entry: fetch the product only. Otherwise lock the widgets for
		// the mode first, then fetch the existing booking.
		if (TextUtils.isEmpty(submit)) {
			getDetail();
		}else {
			setData();
			getOrder();
		}

		setSelection();
		initListener();
	}

	private void setData() {
		// Mode "1" is view-only, with no confirm button; mode "2" relabels it to allocate a quota;
		// any other value keeps the confirm label.
		tv_sure.setVisibility(TextUtils.equals(submit, "1") ? View.GONE : View.VISIBLE);
		tv_sure.setText(TextUtils.equals(submit, "2") ? "分配配额" : "确认征订");
		// Both "1" and "2" lock buyer, price and seller names and hide the add/remove controls;
		// only "1" also locks quantity and the seller price and rate fields, so "2" can still
		// change those before orderSubmit.
		if (TextUtils.equals(submit, "1") || TextUtils.equals(submit, "2")) {
			if (TextUtils.equals(submit, "1")) {
				et_number.setEnabled(false);
				et_sell_price1.setEnabled(false);
				et_sell_rate1.setEnabled(false);
				et_sell_price2.setEnabled(false);
				et_sell_rate2.setEnabled(false);
			}

			layout_dh_user.setEnabled(false);
			tv_price.setEnabled(false);
			et_seller_1.setEnabled(false);
			et_seller_2.setEnabled(false);
			layout_other.setVisibility(View.GONE);
			layout_add_del.setVisibility(View.GONE);
			layout_del.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the cursor at the end of the price and quantity text.
	 */
	private void setSelection() {
		tv_price.setSelection(tv_price.getText().length());
		et_number.setSelection(et_number.getText().length());
	}

	/**
	 * Fills the header from a new-product response; price goes into tv_price, which fires its
	 * watcher and may recompute the total if a quantity is already typed.
	 */
	private void updateGoodsUI(BookingGoodsEntity.BookingGoods bookingGoodsData) {
		goodsGoods = bookingGoodsData.getGoods();
		if (goodsGoods != null) {
			Glide.with(mContext).load(goodsGoods.getImage()).into(iv_item_head_proxy);
			tv_item_title_proxy.setText(goodsGoods.getTitle());	
			tv_price.setText(goodsGoods.getPrice());
			tv_guige.setText(goodsGoods.getGuige());
		}

		// Names are appended, not replacing earlier entries, keeping the index pairing with
		// goodsBuyer only for a single load.
		goodsBuyer = bookingGoodsData.getBuyers();
		if (goodsBuyer != null) {
			for (int i = 0; i < goodsBuyer.size(); i++) {//获取订货用户数据信息
				stringList.add(goodsBuyer.get(i).getName());
			}
		}
	}
	
	private void hideKeyWord() {
		// 隐藏键盘
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	
	private void selectItem() {//选择订货用户
		OptionsPickerView pvOptions = new OptionsPickerBuilder(VipProxyDetailActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// Guards against an index past the name list before reading both lists at the same
				// position.
				if (options1 >= stringList.size()) return;
				String error = stringList.get(options1);
				buyerId = goodsBuyer.get(options1).getId();
				tv_dh_user.setText(error);
			}
		}).build();
		pvOptions.setPicker(stringList);
		pvOptions.show();
	}
	
	/**
	 * Loads the product for a new entry; a null parse result shows nothing, and a non-ok response
	 * shows the server message.
	 */
	private void getDetail() {
		String token = UserService.getUserInfo().getToken();
		showProgressDialog();
		Api.bookingGoods(token, id, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable, mContext);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.d("params", "bookingGoods = "+ responseString);
				BookingGoodsEntity goodsEntity = AbGsonUtil.json2Bean(responseString, BookingGoodsEntity.class);
				if (goodsEntity != null && goodsEntity.isOk() && goodsEntity.data != null) {
					updateGoodsUI(goodsEntity.data);
				} else if (goodsEntity != null) {
					showToast(goodsEntity.msg);
				}
			}
		});
	}

	/**
	 * Loads an existing booking; on a non-ok response it clears the right title and shows the
	 * server message.
	 */
	private void getOrder() {
		showProgressDialog();
		Api.bookingInfo(UserService.getUserInfo().getToken(), id,  new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable, mContext);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.d("params", "bookingInfo = "+ responseString);
				BookingDetailEntity listData = AbGsonUtil.json2Bean(responseString, BookingDetailEntity.class);
				if (listData.isOk() && listData.data!= null) {
					updateUI(listData.data);
				} else {
					setRightTitle("");
					showToast(listData.msg);
				}
			}
		});
	}

	/**
	 * Copies the booking into the form. Setting tv_price and et_number fires their watchers, which
	 * recompute the total; tv_dh_price is then set from getReal_money, so the server's total is
	 * what stays shown.
	 */
	private void updateUI(BookingDetailEntity.BookingDetail bookingDetail) {
		if (bookingDetail != null) {
			detailId = bookingDetail.getId();
			Glide.with(mContext).load(bookingDetail.getImage()).into(iv_item_head_proxy);
			tv_item_title_proxy.setText(bookingDetail.getTitle());
			tv_price.setText(bookingDetail.getReal_price());
			tv_guige.setText(bookingDetail.getUnit());

			goodsBuyer = bookingDetail.getBuyers();
			if (goodsBuyer != null) {
				for (int i = 0; i < goodsBuyer.size(); i++) {//获取订货用户数据信息
					stringList.add(goodsBuyer.get(i).getName());
				}
			}

			// Keep the ids so a later submit sends the stored buyer and goods even if nothing is
			// picked again.
			buyerId = bookingDetail.getBuyer();
			goodsId = bookingDetail.getGoods_id();

			tv_dh_user.setText(bookingDetail.getBuyer_name());
			et_number.setText(bookingDetail.getQuantity());
			tv_dh_price.setText(bookingDetail.getReal_money());

			// A seller value of "" or "0" counts as none; the second seller row is only opened
			// when a first seller exists.
			if (!TextUtils.isEmpty(bookingDetail.getSeller1()) && !TextUtils.equals(bookingDetail.getSeller1(), "0")) {
				layout_sell.setVisibility(View.VISIBLE);
				seller1Id = bookingDetail.getSeller1();
				et_seller_1.setText(bookingDetail.getSeller1());
				et_sell_price1.setText(bookingDetail.getSell_price1());
				et_sell_rate1.setText(bookingDetail.getSell_rate1());

				if (!TextUtils.isEmpty(bookingDetail.getSeller2()) && !TextUtils.equals(bookingDetail.getSeller2(), "0")) {
					layout_sell_2.setVisibility(View.VISIBLE);
					seller2Id = bookingDetail.getSeller2();
					et_seller_2.setText(bookingDetail.getSeller2());
					et_sell_price2.setText(bookingDetail.getSell_price2());
					et_sell_rate2.setText(bookingDetail.getSell_rate2());
				}
			}
		}
	}

	@OnClick(value = {R.id.tv_other_set, R.id.tv_add_item, R.id.tv_sure, R.id.tv_delete_item,
			R.id.layout_dh_user, R.id.tv_delete_item_2})
	public void OnClick(View view) {
		// Each delete button hides its seller row and empties its three fields, so the next submit
		// sends empty strings for that seller.
		switch (view.getId()) {
			case R.id.tv_other_set://设置中间商
				layout_sell.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_delete_item://删除第一条设置的中间商
				isOpenTwo = false;
				layout_sell.setVisibility(View.GONE);
				et_seller_1.setText("");
				et_sell_price1.setText("");
				et_sell_rate1.setText("");
				break;
			case R.id.tv_delete_item_2://删除第二条设置的中间商
				isOpenTwo = false;
				layout_sell_2.setVisibility(View.GONE);
				et_seller_2.setText("");
				et_sell_price2.setText("");
				et_sell_rate2.setText("");
				break;
			case R.id.tv_add_item://添加第二条进行设置
				isOpenTwo = true;
				layout_sell_2.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_sure://确认征订
				// Mode "2" goes straight to orderSubmit, which checks only that quantity is
				// non-empty; other modes must pass isAddInfo first.
				if (TextUtils.equals(submit, "2")) {//分配配额
					orderSubmit();
				}else {
					if (!isAddInfo()) return;//信息不完整时不提交
					addGoodsInfo();
				}
				break;
			case R.id.layout_dh_user://选择订货用户
				hideKeyWord();
				selectItem();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks in order buyer, price, quantity and stops at the first failure with a toast. Both
	 * numbers are parsed as doubles, so "0" or "0.00" is rejected like an empty field; a price of
	 * "12.5" with quantity "3" passes.
	 */
	private boolean isAddInfo() {
		String price = tv_price.getText().toString().trim();
		String number = et_number.getText().toString().trim();
		if (TextUtils.isEmpty(buyerId)) {
			showToast("请选择订货对象");
			return false;
		}
		if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0.00) {
			showToast("单价不能为空或为0");
			return false;
		}

		if (TextUtils.isEmpty(number) || Double.parseDouble(number) == 0.00) {
			showToast("数量不能为空或为0");
			return false;
		}

		return true;
	}

	/**
	 * Sends the whole form. The type argument is "1" when creating and "2" when editing, and the
	 * goods id comes from goodsGoods or goodsId to match.
	 */
	private void addGoodsInfo() {
		String token = UserService.getUserInfo().getToken();
		String quantity = et_number.getText().toString().trim();
		String realMoney = tv_dh_price.getText().toString().trim();
		String realPrice = tv_price.getText().toString().trim();
		String seller1 = et_seller_1.getText().toString().trim();
		String sellPrice1 = et_sell_price1.getText().toString().trim();
		String sellRate1 = et_sell_rate1.getText().toString().trim();
		String seller2 = et_seller_2.getText().toString().trim();
		String sellPrice2 = et_sell_price2.getText().toString().trim();
		String sellRate2 = et_sell_rate2.getText().toString().trim();
		showProgressDialog();
		Api.addVipGoods(token, TextUtils.isEmpty(submit) ? "1": "2", detailId,
				TextUtils.isEmpty(submit)? goodsGoods.getId() : goodsId, buyerId, quantity,
				realMoney, realPrice, seller1, sellPrice1, sellRate1,
				seller2, sellPrice2, sellRate2, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				Utils.gotoAction(throwable, mContext);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				Log.d("params", "bookingGoods = "+ responseString);
				BaseEntity goodsEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				// After an edit, it posts EventCenter(26) before closing; a new entry only shows a
				// toast and closes.
				if (goodsEntity.isOk()) {
					if (TextUtils.isEmpty(submit)) {
						showToast("添加成功");
					}else {
						showToast("修改成功");
						EventBus.getDefault().post(new EventCenter(26));
					}
					finish();
				} else {
					showToast(goodsEntity.msg);
				}
			}
		});
	}

	/**
	 * Sends quantity and the seller prices and rates for the loaded booking, using the stored
	 * seller ids.
	 */
	private void orderSubmit() {
		String quantity = et_number.getText().toString().trim();//数量
		if (TextUtils.isEmpty(quantity)) {
			showToast("数量不能为空或");
			return;
		}
		// The price argument is always sent as an empty string here.
		String realPrice = "";
		String sellPrice1 = et_sell_price1.getText().toString().trim();
		String sellRate1 = et_sell_rate1.getText().toString().trim();
		String sellPrice2 = et_sell_price2.getText().toString().trim();
		String sellRate2 = et_sell_rate2.getText().toString().trim();

		String token = UserService.getUserInfo().getToken();
		showProgressDialog();
		// On success it posts EventCenter(26) and closes the screen; otherwise it shows the server
		// message and stays open.
		Api.orderSubmit(token, detailId, quantity, realPrice, seller1Id,
				sellPrice1, sellRate1, seller2Id,
				sellPrice2, sellRate2, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						hideProgressDialog();
						Utils.gotoAction(throwable, mContext);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						hideProgressDialog();
						Log.d("params", "commitList = "+ responseString);
						BaseEntity listData = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
						if (listData.isOk()) {
							showToast("提交成功");
							EventBus.getDefault().post(new EventCenter(26));
							finish();
						} else {
							showToast(listData.msg);
						}
					}
				});
	}


	private void initListener() {//监听EditText输入改变
		// Price watcher: an empty or zero price clears the total and all four seller price/rate
		// fields; otherwise, when a quantity exists, it recomputes the total and calls setPrice.
		tv_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String price = s.toString();
				if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0.00) {
					tv_dh_price.setText("");

					et_sell_price1.setText("");
					et_sell_rate1.setText("");

					et_sell_price2.setText("");
					et_sell_rate2.setText("");
					return;
				}
				String number = et_number.getText().toString().trim();
				if (!TextUtils.isEmpty(number)) {
					BigDecimal big = getMoney(number);
					tv_dh_price.setText(String.valueOf(big));
					setPrice();
				}
			}
		});

		// Quantity watcher: an empty quantity clears only the total; any other text recomputes the
		// total through getMoney and refreshes the seller fields with setPrice.
		et_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				if (TextUtils.isEmpty(number)) {
					tv_dh_price.setText("");
					return;
				}
				BigDecimal big = getMoney(number);
				tv_dh_price.setText(String.valueOf(big));
				setPrice();
			}
		});

		et_sell_price1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Seller price 1 → rate 1, only while this field has focus. An empty or zero price
				// clears the rate. With no usable total, the rate is left unchanged; otherwise
				// BaseUtils.div gets price, total and 4.
				if (!isChangPrice1) return;
				String sell_price = s.toString();
				if (TextUtils.isEmpty(sell_price) || Double.parseDouble(sell_price) == 0.00) {
					et_sell_rate1.setText("");
					return;
				}
				String money = tv_dh_price.getText().toString().trim();
				if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0.00) {
					return;
				}
				double div = BaseUtils.div(Double.parseDouble(sell_price), Double.parseDouble(money), 4);
				et_sell_rate1.setText(String.valueOf(div));
			}
		});

		et_sell_rate1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rate 1 → seller price 1, only while this field has focus. Empty clears the
				// price; a lone "." is skipped because Double.parseDouble can't read it; with a
				// non-zero total the new price is BaseUtils.mul1 of rate and total.
				if (!isChangRate1) return;
				String sell_rate = s.toString();
				if (TextUtils.isEmpty(sell_rate)) {
					et_sell_price1.setText("");
					return;
				}
				if (".".equals(sell_rate)) return;
				String money = tv_dh_price.getText().toString().trim();
				if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0.00) {
					return;
				}
				double mul = BaseUtils.mul1(Double.parseDouble(sell_rate), Double.parseDouble(money));
				et_sell_price1.setText(String.valueOf(mul));
			}
		});

		et_sell_price2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same as seller 1's price watcher, writing into rate 2.
				if (!isChangPrice2) return;
				String sell_price = s.toString();
				if (TextUtils.isEmpty(sell_price) || Double.parseDouble(sell_price) == 0.00) {
					et_sell_rate2.setText("");
					return;
				}
				String money = tv_dh_price.getText().toString().trim();
				if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0.00) {
					return;
				}
				double div = BaseUtils.div(Double.parseDouble(sell_price), Double.parseDouble(money), 4);
				et_sell_rate2.setText(String.valueOf(div));
			}
		});

		et_sell_rate2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same as seller 1's rate watcher, writing into price 2.
				if (!isChangRate2) return;
				String sell_rate = s.toString();
				if (TextUtils.isEmpty(sell_rate)) {
					et_sell_price2.setText("");
					return;
				}
				if (".".equals(sell_rate)) return;
				String money = tv_dh_price.getText().toString().trim();
				if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0.00) {
					return;
				}
				double mul = BaseUtils.mul1(Double.parseDouble(sell_rate), Double.parseDouble(money));
				et_sell_price2.setText(String.valueOf(mul));
			}
		});

		// Moves the cursor to the end when the price field gains focus.
		tv_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_price.setSelection(tv_price.getText().length());
				}
			}
		});
		CustomUtils.setSelection(et_number);
		CustomUtils.setSelection(et_seller_1);
		// Each seller price/rate focus listener also sets the matching isChang flag, opening its
		// watcher only while the user is in that field.
		et_sell_price1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isChangPrice1 = hasFocus;
				if (hasFocus) {
					et_sell_price1.setSelection(et_sell_price1.getText().length());
				}
			}
		});
		et_sell_rate1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isChangRate1 = hasFocus;
				if (hasFocus) {
					et_sell_rate1.setSelection(et_sell_rate1.getText().length());
				}
			}
		});
		CustomUtils.setSelection(et_seller_2);
		et_sell_price2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isChangPrice2 = hasFocus;
				if (hasFocus) {
					et_sell_price2.setSelection(et_sell_price2.getText().length());
				}
			}
		});
		et_sell_rate2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isChangRate2 = hasFocus;
				if (hasFocus) {
					et_sell_rate2.setSelection(et_sell_rate2.getText().length());
				}
			}
		});
	}

	/**
	 * Refreshes each seller row after the total changes. It does nothing when the total is empty
	 * or zero, which also keeps the division below away from zero.
	 */
	private void setPrice() {
		String real_money = tv_dh_price.getText().toString().trim();
		if (TextUtils.isEmpty(real_money) || Double.parseDouble(real_money) == 0.00) {
			return;
		}
		String sell_price1 = et_sell_price1.getText().toString().trim();
		String sell_rate1 = et_sell_rate1.getText().toString().trim();
		// A positive rate wins: the price is recomputed as BaseUtils.mul1 of rate and total.
		// Otherwise, with a positive price, the rate becomes price ÷ total through double6Point;
		// for example price 50 with total 200 gives 0.25 to double6Point.
		if (!TextUtils.isEmpty(sell_rate1) && !".".equals(sell_rate1) && Double.parseDouble(sell_rate1) > 0) {
			double mul = BaseUtils.mul1(Double.parseDouble(sell_rate1), Double.parseDouble(real_money));
			et_sell_price1.setText(String.valueOf(mul));
		}else if (!TextUtils.isEmpty(sell_price1) && Double.parseDouble(sell_price1) >0) {
			double div = BaseUtils.double6Point(Double.parseDouble(sell_price1) / Double.parseDouble(real_money));
			et_sell_rate1.setText(String.valueOf(div));
		}

		// Same rule for the second seller row, which is evaluated even when the row is hidden; its
		// fields are then empty and nothing is written.
		String sell_price2 = et_sell_price2.getText().toString().trim();
		String sell_rate2 = et_sell_rate2.getText().toString().trim();
		if (!TextUtils.isEmpty(sell_rate2) && !".".equals(sell_rate2) && Double.parseDouble(sell_rate2) > 0) {
			double mul = BaseUtils.mul1(Double.parseDouble(sell_rate2), Double.parseDouble(real_money));
			et_sell_price2.setText(String.valueOf(mul));
		} else if (!TextUtils.isEmpty(sell_price2) && Double.parseDouble(sell_price2) >0) {
			double div = BaseUtils.double6Point(Double.parseDouble(sell_price2) / Double.parseDouble(real_money));
			et_sell_rate2.setText(String.valueOf(div));
		}
	}

	/**
	 * Total = price × quantity in BigDecimal, with an empty price treated as "0". For example
	 * "12.5" and "3" give 37.5. The quantity must be a whole-number string for Integer.parseInt.
	 */
	private BigDecimal getMoney(String number) {
		BigDecimal bigDecimal = new BigDecimal(0);
		String price = tv_price.getText().toString().trim();
		return bigDecimal.add(new BigDecimal(TextUtils.isEmpty(price) ? "0" : price).
				multiply(BigDecimal.valueOf(Integer.parseInt(number))));
	}
}
