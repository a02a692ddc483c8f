/*
 * Shows the withdrawal accounts the user can pick from (WeChat, Alipay, bank card and a balance
 * row) and runs the flows that bind or unbind them. initData calls getUserInfo, which loads the
 * profile from the server. It stores it in mine, copies the binding ids into the saved login and
 * hands off to setData, which rebuilds the adapter's rows. WeChat binding goes through ShareSDK
 * authorize, then the handler's WX branch, then bindAccount. Alipay goes through getZfbCode, then
 * AuthTask on a worker thread, then the handler's ZFB branch, then getZfbInfo. Both, and the bank
 * card bind and unbind, end in getUserInfo so the list reflects the new state. Tapping a bound row
 * returns it to the caller as the activity result.
 */
package com.work.app.ztea.ui.activity.broker;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.request.RequestOptions;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.annotation.annotation.ViewInject;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.work.app.ztea.DialogBindBankCard;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.entity.MineHomeEntity;
import com.work.app.ztea.entity.WeiXinBean;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.utils.CustomUtils;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single screen that both lists accounts and returns the chosen one; the fields mine,
 * shouldCheckBank and handler are shared between the request callbacks and the row listeners.
 */
public class WithDrawalActivity extends BaseActivity {

  @ViewInject(R.id.recycler) RecyclerView recyclerView;
  /**
   * Row source built by setData; every refresh replaces the whole list rather than patching rows.
   */
  private RecyclerAdapter<BindInfo> mAdapter;

  @Override protected int getContentViewLayoutId() {
    return R.layout.activity_with_drawal;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Only sets up the title and an empty adapter; rows appear once initData's getUserInfo request
   * succeeds.
   */
  @Override protected void initView(Bundle savedInstanceState) {
    setTopTitle("提现");
    setVisibleLeft(true);

    Logger.json(JSON.toJSONString(UserService.getUserInfo()));

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new RecyclerAdapter<BindInfo>(this, new int[]{R.layout.item_bind_info}) {
      // Binds one row, choosing the status label and colour from the row name and binding state,
      // and attaching the two click listeners.
      @Override protected void convert(RecyclerAdapterHelper helper, final BindInfo item) {
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_name, item.getName());

        // The balance row is matched by name and shows no status text; setData always marks it
        // bound, so tapping it returns it as a selection.
        if (item.getName().equalsIgnoreCase("余额")){
          //余额不显示
          helper.setText(R.id.tv_status, "");
        } else if (item.isBinded()) {
          //已绑定
          if (helper.getAdapterPosition() < 2) {
            helper.setText(R.id.tv_status, "已绑定");
            helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.gray_999999));
          } else {
            helper.setText(R.id.tv_status, "解绑");
            helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.red_main));
          }
        } else {
          //去绑定
          helper.setText(R.id.tv_status, "去绑定");
          helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.red_main));
        }

        // Dispatches on the row name, not on the bound state, so tapping a bound WeChat or Alipay
        // status starts the same authorization flow again; the balance name has no case and the
        // tap does nothing.
        helper.setOnClickListener(R.id.tv_status, new View.OnClickListener() {
          @Override public void onClick(View v) {
            switch (item.getName()) {
              case "微信":
                bindWx();
                break;
              case "支付宝":
                bindZfb();
                break;
              case "银行卡"://解绑
                // A bound card is unbound only after the user confirms in the dialog; the negative
                // button just closes the dialog.
                if (item.isBinded()){
                  new AlertDialog.Builder(WithDrawalActivity.this)
                          .setTitle("温馨提示")
                          .setMessage("确定解绑？")
                          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                          })
                          .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              showProgressDialog();
                              // Operation "3" with the card id from mine; mine is filled only by a
                              // successful getUserInfo, which has run before any bound card row
                              // can exist.
                              Api.editCards(UserService.getUserInfo().getToken(), mine.getCardid(), "3", "", "", "", "", "",
                                  new TextHttpResponseHandler() {
                                    @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                                        Throwable throwable) {
                                      hideProgressDialog();
                                      Utils.gotoAction(throwable, WithDrawalActivity.this.mContext);
                                    }

                                    @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                      Log.i("params", "绑定银行卡" + responseString);
                                      hideProgressDialog();
                                      BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                                      // On success it posts event code 1 on the EventBus and
                                      // reloads the profile so the card row flips to "go bind";
                                      // otherwise it shows the server message.
                                      if (entity.isOk()) {
                                        EventBus.getDefault().post(new EventCenter(1));
                                        getUserInfo();
                                      } else {
                                        WithDrawalActivity.this.showToast(entity.msg);
                                      }
                                    }
                                  });
                            }
                          })
                          .show();
                }else {
                  // An unbound card opens the bind dialog, whose success callback reloads the
                  // profile.
                  new  DialogBindBankCard(WithDrawalActivity.this).setDialogHolder(new DialogBindBankCard.DialogHolder() {
                    @Override  public void onBindSuccess() {
                      getUserInfo();
                    }
                  }).show();
                }
                break;
            }
          }
        });

        // Tapping the row body acts only on bound rows. It puts the row under the key "selected"
        // (BindInfo is Serializable), sets RESULT_OK and closes the screen. Taps on unbound rows
        // are ignored here.
        helper.getItemView().setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (item.isBinded()) {
              Intent i = new Intent();
              Bundle bundle = new Bundle();
              bundle.putSerializable("selected", item);
              i.putExtras(bundle);
              setResult(RESULT_OK, i);
              finish();
            }
          }
        });
      }
    };

    recyclerView.setAdapter(mAdapter);

  }

  /**
   * WeChat binding starts from the ShareSDK WeChat platform; the rest continues in authorize's
   * listener.
   */
  private void bindWx() {
    authorize(ShareSDK.getPlatform(Wechat.NAME));
  }

  /**
   * Alipay binding first asks the server for the authorization string. A successful response with
   * data passes that string to getAuthForZfb, and anything else shows the server message.
   */
  private void bindZfb() {
    showProgressDialog();
    Api.getZfbCode(UserService.getUserInfo().getToken(), new TextHttpResponseHandler() {
      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        hideProgressDialog();
        Utils.gotoAction(throwable,mContext);
      }

      @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        hideProgressDialog();
        Log.d("params", "auth = " + responseString);
        Logger.json(responseString);
        BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);

        if (baseEntity.isOk() && baseEntity.data != null) {
          String auth = baseEntity.data.toString();
          getAuthForZfb(auth);
        } else {
          showToast(baseEntity.msg);
        }
      }
    });
  }

  /** 微信授权 */
  private void authorize(Platform plat) {
    if (plat == null) {
      return;
    }

    // An existing authorization is cleared so the user is asked again and fresh account info comes
    // back.
    if (plat.isAuthValid()) {
      plat.removeAccount(true);
    }

    // The listener does not bind directly; it posts the parsed result to handler, so bindAccount
    // is started from the handler's thread.
    plat.setPlatformActionListener(new PlatformActionListener() {
      public void onError(Platform arg0, int arg1, Throwable arg2) {
        showToast("授权失败！");
      }

      public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Only the user-info action is handled. The platform's stored data is exported as JSON and
        // parsed into WeiXinBean, which supplies the openid and nickname.
        if (action == Platform.ACTION_USER_INFOR) {
          String platInfo = plat.getDb().exportData();
          Gson gson = new Gson();
          WeiXinBean weiXinBean = gson.fromJson(platInfo, WeiXinBean.class);

          Message msg=handler.obtainMessage();
          msg.what = WX;
          msg.obj = weiXinBean;
          handler.sendMessage(msg);
        }
      }

      public void onCancel(Platform arg0, int arg1) {
        showToast("取消授权");
      }
    });
    plat.SSOSetting(false);  //设置false表示使用SSO授权方式
    // Requesting the user's info is what triggers onComplete with ACTION_USER_INFOR above.
    plat.showUser(null);
  }

  /**
   * Created as a field on the activity's thread, so both authorization results are handled there.
   * The what code picks the flow: ZFB carries the Alipay result map, and WX carries the
   * WeiXinBean.
   */
  private Handler handler = new Handler() {
    @SuppressWarnings("unused")
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ZFB:
          @SuppressWarnings("unchecked")
          Map<String, String> resultMap = (Map<String, String>) msg.obj;
          System.out.println("auth_result: " + resultMap.toString());

          // The "result" entry is a key=value&key=value string; its auth_code value is sent to the
          // server to finish the Alipay binding. An empty result ends the flow silently.
          String resultStatus = resultMap.get("result");
          if (!TextUtils.isEmpty(resultStatus)) {
            Map<String, String> result = toMap(resultStatus);
            String out_id = result.get("auth_code");
            getZfbInfo(out_id);
          }
          break;
        case WX:
          WeiXinBean weixin = (WeiXinBean) msg.obj;
          Logger.json(JSON.toJSONString(weixin));
          bindAccount(weixin);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Message codes that keep the two authorization results apart in handler.
   */
  public static final int WX = 2, ZFB = 1;

  //把"key1=value1&key2=value2"这样的字符串转换成Map
  public static Map<String, String> toMap(String parm) {
    Map<String, String> map = null;
    if (parm != null && parm.indexOf("&") > -1 && parm.indexOf("=") > -1) {
      map = new HashMap<>();
      String[] array = parm.split("&");
      for (String string : array) {
        String[] kv = string.split("=");
        map.put(kv[0], kv[1]);
      }
    }
    return map;
  }

  protected void getAuthForZfb(final String auth) {
    // The AuthTask is built on the calling thread, but authV2 blocks while the Alipay UI runs, so
    // it is called on a new thread. Its result map is handed back through handler as a ZFB
    // message.
    final AuthTask authTask = new AuthTask(this);
    new Thread(new Runnable() {
      @Override
      public void run() {
        Map<String, String> resultMap = authTask.authV2(auth, true);

        Message msg = new Message();
        msg.what = ZFB;
        msg.obj = resultMap;
        handler.sendMessage(msg);
      }
    }).start();
  }

  /**
   * Sends the Alipay auth code to the server; on any successful HTTP response it reloads the
   * profile without checking the response body.
   */
  protected void getZfbInfo(String out_id) {
    showProgressDialog();
    Api.getZfbInfo(UserService.getUserInfo().getToken(), out_id, new TextHttpResponseHandler() {
      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        hideProgressDialog();
        Utils.gotoAction(throwable,mContext);
      }

      @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        hideProgressDialog();
        Log.d("params", "zfb_info = " + responseString);
        Logger.json(responseString);
        getUserInfo();
      }
    });
  }

  /**
   * Binds WeChat with the openid, type "2" and the nickname. Only an OK response shows a toast and
   * reloads the profile; an HTTP failure just closes the progress dialog.
   */
  protected void bindAccount(WeiXinBean weixin) {
    showProgressDialog();
    Api.bindAccount(UserService.getUserInfo().getToken(),
        weixin.getOpenid(), "2", weixin.getNickname(), new TextHttpResponseHandler() {
          @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideProgressDialog();
          }

          @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
            hideProgressDialog();
            Log.d("params", "bind_wx = " + responseString);
            Logger.json(responseString);
            BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
            if (baseEntity.isOk()) {
              showToast("绑定成功");
              WithDrawalActivity.this.getUserInfo();
            }
          }
        });
  }

  /**
   * Central refresh that every binding and unbinding path ends in. On an OK response with data, it
   * stores the profile in mine and the id card in CustomUtils.icCard. It copies level, Alipay id
   * and WeChat openid into the saved login before setData runs, because setData reads the WeChat
   * and Alipay state from that saved login.
   */
  private void getUserInfo() {
    LoginEntity.Login userInfo = UserService.getUserInfo();

    showProgressDialog();
    Api.getMineInfo(userInfo.getToken(), new TextHttpResponseHandler() {
      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        hideProgressDialog();
        Utils.gotoAction(throwable,mContext);
      }

      @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
        hideProgressDialog();
        Log.d("params", "UserInfo = " + responseString);
        Logger.json(responseString);
        MineHomeEntity baseEntity = AbGsonUtil.json2Bean(responseString, MineHomeEntity.class);
        if (baseEntity.isOk()) {

          if (baseEntity.data != null) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_head);
            options.error(R.drawable.default_head);

            mine = baseEntity.data;

            CustomUtils.icCard = mine.getIdcard();


            LoginEntity.Login userInfo = UserService.getUserInfo();
            userInfo.setLevel(mine.getLevel());
            userInfo.setAlipay_id(mine.getAlipay_id());
            userInfo.setWx_openid(mine.getWx_openid());
            UserService.saveUserInfo(userInfo);
            setData(baseEntity.data);
          }
        }
      }
    });
  }

  /**
   * Rows are built in a fixed order: WeChat, then Alipay, then bank card, each only when its
   * server flag equals 1, and balance is always last. That order is what the position check in
   * convert relies on.
   */
  protected void setData(MineHomeEntity.Mine mine) {
    List<BindInfo> list = new ArrayList<>();

    LoginEntity.Login userInfo = UserService.getUserInfo();

    // Marks the bank form as needed when the card check flag is anything but "1"; this method
    // never sets it back to false.
    if (!"1".equals(mine.getCardno_check())){
      shouldCheckBank = true;
    }

    if (mine.getOpen_wx_withdrawal() == 1) {
      // WeChat and Alipay binding come from the saved login just updated by getUserInfo, while the
      // bank card binding comes from the card number in the profile.
      if (TextUtils.isEmpty(userInfo.getWx_openid())) {
        list.add(new BindInfo("微信", R.mipmap.wx, false, ""));
      } else {
        list.add(new BindInfo("微信", R.mipmap.wx, true, mine.getWx_nick()));
      }
    }
    if (mine.getOpen_ali_withdrawal() == 1) {
      if (TextUtils.isEmpty(userInfo.getAlipay_id())) {
        list.add(new BindInfo("支付宝", R.mipmap.zfb, false, ""));
      } else {
        list.add(new BindInfo("支付宝", R.mipmap.zfb, true, mine.getAli_nick()));
      }
    }
    if (mine.getOpen_card_withdrawal() == 1) {
      if (TextUtils.isEmpty(mine.getCardno())) {
        list.add(new BindInfo("银行卡", R.mipmap.yhk, false, ""));
      } else {
        // For the bank card row the nickname slot carries the card number.
        list.add(new BindInfo("银行卡", R.mipmap.yhk, true, mine.getCardno()));
      }
    }
    list.add( new BindInfo("余额", R.mipmap.eyu, true, "余额"));

    mAdapter.replaceAll(list);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * First load of the profile, which fills mine and the list.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    getUserInfo();
  }

  /**
   * Inline bank form inside bindBank, whose height is animated open and closed; editCards reads
   * these fields.
   */
  @ViewInject(R.id.backName) TextView bankName;
  @ViewInject(R.id.etBankUserName) EditText etBankUserName;
  @ViewInject(R.id.bindBank) LinearLayout bindBank;
  @ViewInject(R.id.etBankNumber) EditText etBankNumber;
  @ViewInject(R.id.etBankPhone) EditText etBankPhone;


  /**
   * Last profile returned by getMineInfo; null until the first successful refresh. The unbind
   * request reads the card id from it.
   */
  private MineHomeEntity.Mine mine ;


  private void showBankMenu() {
    // Expands bindBank from 0 to 395dp over 200ms, setting the layout height and requesting layout
    // on each frame.
    final ValueAnimator animator = ValueAnimator.ofInt(0, ScreenUtils.dpToPxInt(this, 395));
    animator.setDuration(200);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer) animation.getAnimatedValue();
        bindBank.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        bindBank.requestLayout();
      }
    });
    animator.start();
  }

  /**
   * Validates name, phone and bank name in that order and shows the first empty field's hint as
   * the toast. It then binds the card with an empty card id and operation "1".
   */
  private void editCards() {
    String userName = etBankUserName.getText().toString().trim();
    String userPhone = etBankPhone.getText().toString().trim();
    String userBank = etBankNumber.getText().toString().trim();
    String backNmae = bankName.getText().toString().trim();
    if (TextUtils.isEmpty(userName)) {
      showToast(etBankUserName.getHint().toString());
      return;
    }
    if (TextUtils.isEmpty(userPhone)) {
      showToast(etBankPhone.getHint().toString());
      return;
    }
    if (TextUtils.isEmpty(backNmae)) {
      showToast(bankName.getHint().toString());
      return;
    }
    String token = UserService.getUserInfo().getToken();
    showProgressDialog();
    Api.editCards(token, "", "1", userName, userBank, userPhone, backNmae,
        new TextHttpResponseHandler() {
          @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            hideProgressDialog();
            Utils.gotoAction(throwable,mContext);
          }

          @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("params", "绑定银行卡" + responseString);
            hideProgressDialog();
            BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
            // On success it posts event code 24, collapses the form and clears the flag, so
            // checkMenu leaves the form closed. A failed response shows the message and closes the
            // whole screen.
            if (entity.isOk()) {
              EventBus.getDefault().post(new EventCenter(24));

              WithDrawalActivity.this.showToast("银行卡绑定成功");
              hideBankMenu();
              shouldCheckBank = false;
              checkMenu();
            } else {
              WithDrawalActivity.this.showToast(entity.msg);
              finish();
            }
          }
        });
  }

  //银行卡信息是否需要填写
  private boolean shouldCheckBank = false;

  /**
   * Expands the bank form only while shouldCheckBank is true.
   */
  private void checkMenu() {
    Log.e("是否绑定银行卡", shouldCheckBank + "");
    Logger.json(JSON.toJSONString(UserService.getUserInfo()));
    if (shouldCheckBank) {
      showBankMenu();
    }
  }

  private void hideBankMenu() {
    // Mirror of showBankMenu: collapses bindBank from 395dp to 0 over 200ms.
    final ValueAnimator animator = ValueAnimator.ofInt(ScreenUtils.dpToPxInt(this, 395), 0);
    animator.setDuration(200);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer) animation.getAnimatedValue();
        bindBank.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        bindBank.requestLayout();
      }
    });
    animator.start();
  }

  /**
   * One row in the account list. The name is also the key that convert switches on, and the object
   * is Serializable so it can travel in the result Intent.
   */
  public static class BindInfo implements Serializable {

    private String name;
    private int icon;
    /**
     * True when the account is bound; only bound rows can be returned as a selection.
     */
    private boolean binded;
    /**
     * Carried with the row to the caller; convert does not display it.
     */
    private String nickname;

    public BindInfo(String name, int icon, boolean binded, String nickname) {
      this.name = name;
      this.icon = icon;
      this.binded = binded;
      this.nickname = nickname;
    }

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getIcon() {
      return icon;
    }

    public void setIcon(int icon) {
      this.icon = icon;
    }

    public boolean isBinded() {
      return binded;
    }

    public void setBinded(boolean binded) {
      this.binded = binded;
    }
  }
}
