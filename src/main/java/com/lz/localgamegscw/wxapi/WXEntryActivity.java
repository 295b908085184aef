package com.lz.localgamegscw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.bean.UserAccountBean;
import com.lz.localgamegscw.interfac.IOnWxLoginOrBind;
import com.lz.localgamegscw.utils.AppManager;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信回调页: no content view. A granted sign-in code is exchanged for the app's user id, the
 * result goes to the callback IndexActivity keeps, and the page closes; any other answer only
 * closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * 用微信授权code登录
     */
    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    UserAccountBean accountBean = new Gson().fromJson(result, UserAccountBean.class);
                    if (accountBean.getStatus() == 0) {
                        SharedPreferencesUtil.getInstance(WXEntryActivity.this).setUserid(accountBean.getUserid());
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (activity != null) {
                            IOnWxLoginOrBind iOnWxLoginOrBind = ((IndexActivity) activity).getiOnWxLoginOrBind();
                            if (iOnWxLoginOrBind != null) {
                                iOnWxLoginOrBind.onBindOrLoginResult(accountBean);
                            }
                        }
                    }
                } finally {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                finish();
            }
        });
    }
}
