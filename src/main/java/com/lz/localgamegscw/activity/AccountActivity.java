/*
 * Shows the signed-in user's avatar and nickname from the account service, and opens
 * ZhuXiaoActivity for account deletion. onCreate binds the views and requests the profile once.
 * The response puts the avatar into a circle image through GlideUtil and the nickname into the
 * text view. When ZhuXiaoActivity reports success, its result Intent is passed up unchanged and
 * this screen closes, so the caller receives it directly.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.bean.UserInfoBean;
import com.lz.localgamegscw.utils.GlideUtils.GlideUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 个人资料: nickname and avatar, and the entry to account deletion. A deletion result is handed
 * back to the caller (FragmentMine, request 10000).
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that picks out ZhuXiaoActivity's result in onActivityResult.
     */
    private static final int REQUEST_ZHUXIAO = 10002;

    private ImageView mImageHead;
    private TextView mTextNickName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_zhuxiao).setOnClickListener(this);
        mImageHead = findViewById(R.id.iv_head);
        mTextNickName = findViewById(R.id.tv_nick_name);
        getUserData();
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true for this view, the click is dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_zhuxiao://注销账号
                startActivityForResult(new Intent(this, ZhuXiaoActivity.class), REQUEST_ZHUXIAO);
                break;
        }
    }

    /**
     * 获取用户头像及昵称
     */
    private void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");

        // Form POST with only action=getUserInfo; an empty response does nothing, so the layout's
        // default avatar and nickname stay.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean infoBean = mGson.fromJson(result, UserInfoBean.class);
                // Status 0 means success. Each field is URL-decoded and applied only when it is
                // non-empty, so a missing avatar keeps the layout image. Any other status goes to
                // RequestFailStausUtil with the raw response.
                if (infoBean.getStatus() == 0) {
                    if (!TextUtils.isEmpty(infoBean.getHeadurl())) {
                        GlideUtil.loadCircleBitmap(AccountActivity.this, mImageHead, URLDecoder.decode(infoBean.getHeadurl()));
                    }
                    if (!TextUtils.isEmpty(infoBean.getNickname())) {
                        mTextNickName.setText(URLDecoder.decode(infoBean.getNickname()));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 注销成功后把结果交给FragmentMine
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass; a cancelled or empty result, or zhuxiao_status false, keeps
        // this screen open.
        if (requestCode == REQUEST_ZHUXIAO && resultCode == RESULT_OK && data != null && data.getBooleanExtra("zhuxiao_status", false)) {
            // The same Intent is returned, so the caller still reads zhuxiao_status from it.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
