/*
 * Shows a fixed list of maintenance accounts and logs in as whichever one is tapped. initData
 * parses the accounts from an embedded JSON array of display name, user name and password entries
 * into datalist, and hands that same list to a MaintainAdapter for the ListView. The item listener
 * looks up the tapped row in datalist by position and passes it to login. login sends the user
 * name and password through Api.loginForPwd. On success it stores the returned user, opens
 * MainActivity, posts an event and closes this screen; otherwise it shows the server's message.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.LoginEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.library.MaintainAdapter;
import com.work.app.ztea.ui.MainActivity;
import com.work.app.ztea.utils.UserService;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaintainActivity extends BaseActivity {

    /**
     * Created in initData over datalist itself, so list rows and datalist indices stay aligned.
     */
    MaintainAdapter adapter;
    @Override
    protected void initView(Bundle savedInstanceState) {
        APP.getContext().addActivity(this);
        setTopTitle("运维账号列表");
    }
    /**
     * Assigned only in initData; the click handler indexes into it by row position, so it must
     * hold the same order as the adapter's data.
     */
    List<MaintainAdapter.MaintainCls> datalist;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Built-in maintenance accounts shown in the list
        datalist = new Gson().fromJson("[{\"userNameCN\":\"测试用户1\",\"userName\":\"10000000001\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户2\",\"userName\":\"10000000002\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户3\",\"userName\":\"10000000003\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户4\",\"userName\":\"10000000004\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户5\",\"userName\":\"10000000005\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户6\",\"userName\":\"10000000006\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户7\",\"userName\":\"10000000007\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户8\",\"userName\":\"10000000008\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户9\",\"userName\":\"10000000009\",\"password\":\"PASSWORD_PLACEHOLDER\"},{\"userNameCN\":\"测试用户10\",\"userName\":\"10000000010\",\"password\":\"PASSWORD_PLACEHOLDER\"}]", new TypeToken<List<MaintainAdapter.MaintainCls>>() {
        }.getType());
        adapter = new MaintainAdapter(this, datalist);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The adapter is built with its full data before being attached, so this refresh only
        // redraws an already complete list.
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because datalist backs the adapter unchanged, position 0 is the first JSON entry
                // and position 9 the tenth.
                MaintainAdapter.MaintainCls mClass =  datalist.get(position);
                login(mClass);
            }
        });
    }

    private void login(MaintainAdapter.MaintainCls mClass) {
        // The dialog is hidden first on both the failure and the success path, so it never
        // outlives the request.
        showProgressDialog();
        Api.loginForPwd(mClass.userName, mClass.password, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable,mContext);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.i("params", "登录数据");
                hideProgressDialog();
                // isOk on the parsed body picks the branch: store and navigate, or show msg as a
                // toast.
                LoginEntity baseEntity = AbGsonUtil.json2Bean(s, LoginEntity.class);
                if (baseEntity.isOk()) {
                    final LoginEntity.Login model = (LoginEntity.Login) baseEntity.data;
                    // The user info is stored before MainActivity starts and before the event is
                    // posted.
                    UserService.saveUserInfo(model);
                    Intent intent = new Intent();
                    intent.setClass(MaintainActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP: if MainActivity is already in the task, the
                    // activities above it are removed and that instance is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Posts an EventCenter with code 24 on the default bus; finish then removes
                    // this screen from the back stack.
                    EventBus.getDefault().post(new EventCenter(24));
                    finish();
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_maintain;
    }
}
