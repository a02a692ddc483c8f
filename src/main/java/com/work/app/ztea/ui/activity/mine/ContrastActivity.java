/*
 * Menu of rules and agreement documents: each tapped row is mapped to a document type key and a
 * title, the server is asked for that document's URL, and the page opens in WebViewActivity under
 * the keys BUNDLE_KEY_TITLE and BUNDLE_KEY_URL. Most rows go through getAgreement with a fixed
 * type string; the user-agreement row instead calls getUserSite, whose response carries its own
 * title and link. Rejected requests show the server message as a toast, and network failures are
 * passed to Utils.gotoAction.
 */
package com.work.app.ztea.ui.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.loopj.android.http.TextHttpResponseHandler;
import com.work.app.ztea.APP;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.entity.BaseEntity;
import com.work.app.ztea.entity.RegisterServerEntity;
import com.work.app.ztea.http.Api;
import com.work.app.ztea.ui.activity.WebViewActivity;
import com.work.app.ztea.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class ContrastActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        APP.getContext().addActivity(this);
        setVisibleLeft(true);
        setTopTitle("尊享会公约及常见问题回复");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_contrast;
    }

    /**
     * Each id listed here needs a matching case in the switch; an id with no case falls into
     * default and does nothing.
     */
    @OnClick({
            R.id.layout_common_Problem,               //常见问题回复
            R.id.layout_blackboxRule,                 //新品抽签规则说明
            R.id.layout_agentRule,                    //经纪人交易规则
            R.id.layout_userBehavior,                 //尊享会平台用户行为规范
            R.id.layout_tradeArgueDeal,               //尊享会平台交易争议处理规范
            R.id.layout_tradeOverTime,                //尊享会交易超时说明
            R.id.layout_withdrawal_rule,              //经纪人提现流程及规则
            R.id.layout_set_2,                        //用户协议
            R.id.layout_agentConvention,              //尊享会平台经纪人公约
            R.id.layout_informationRule,              //信息发布规范
    })
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_common_Problem:
                // The first argument is the key the server uses to choose the document; the second
                // is the title shown in the web view, not one from the server.
                getAgreement("faq", "尊享会常见问题回复");
                break;
            case R.id.layout_blackboxRule:
                getAgreement("blackboxRule", "尊享会新品抽签规则说明");
                break;
            case R.id.layout_agentRule:
                getAgreement("agentRule", "经纪人交易规则");
                break;
            case R.id.layout_userBehavior:
                getAgreement("userBehavior", "尊享会平台用户行为规范");
                break;
            case R.id.layout_tradeArgueDeal:
                getAgreement("tradeArgueDeal", "尊享会平台交易争议处理规范");
                break;
            case R.id.layout_tradeOverTime:
                getAgreement("tradeOverTime", "尊享会交易超时说明");
                break;
            case R.id.layout_withdrawal_rule:
                getAgreement("withdrawal_rule", "经纪人提现流程及规则");
                break;
            case R.id.layout_set_2:
                // This row uses a separate endpoint whose response supplies both the page title
                // and the link.
                getUserServer();
                break;
            case R.id.layout_agentConvention:
                getAgreement("agentConvention", "尊享会平台经纪人公约");
                break;
            case R.id.layout_informationRule:
                getAgreement("informationRule", "尊享会平台信息发布规范");
                break;
            default:
                break;
        }
    }

    private void getUserServer() {
        // No token is sent for this request, unlike getAgreement.
        Api.getUserSite(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("params", "用户协议" + responseString);
                hideProgressDialog();
                RegisterServerEntity entity = AbGsonUtil.json2Bean(responseString, RegisterServerEntity.class);
                if (entity.isOk()) {
                    Bundle bundle = new Bundle();
                    // Both values come from entity.data, so the page title here is whatever the
                    // server returns.
                    bundle.putString("BUNDLE_KEY_TITLE", entity.data.getTitle());
                    bundle.putString("BUNDLE_KEY_URL", entity.data.getLink());
                    readyGo(WebViewActivity.class, bundle);
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    /**
     * title is final so the anonymous handler can still read it when the response arrives.
     */
    public void getAgreement(String type, final String title) {
        showProgressDialog();
        Api.getAgreement(APP.getToken(), type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                Utils.gotoAction(throwable, mContext);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                // On a rejected request the message is toasted and nothing is opened.
                if (!entity.isOk()) {
                    showToast(entity.msg);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", title);
                // The cast needs data to have been parsed as a String, which is used directly as
                // the page URL.
                bundle.putString("BUNDLE_KEY_URL", (String) entity.data);
                readyGo(WebViewActivity.class, bundle);
            }
        });
    }


}
