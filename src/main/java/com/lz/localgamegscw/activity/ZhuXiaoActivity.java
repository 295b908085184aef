/*
 * Lets the user delete their account. The screen shows the app name read from
 * SharedPreferencesUtil, the back row closes it, and the start button opens a confirmation dialog.
 * Confirming posts a WriteOff form request through HttpUtil. When the server answers with status
 * 0, a second dialog reports success; acknowledging it clears the stored preferences, returns
 * RESULT_OK with zhuxiao_status set to true, and finishes.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.DialogUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamegscw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {

        //设置状态栏背景为白色
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        //设置状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        RelativeLayout mRlBack = findViewById(R.id.rl_back);//点击返回键
        mRlBack.setOnClickListener(this);

        //显示注销应用的appname账号
        TextView mTvName = findViewById(R.id.tv_zhuxiao_name);
        String appName = SharedPreferencesUtil.getInstance(this).getAppName();
        mTvName.setText("注销" + appName + "账号");

        //ScrollView回弹阻尼
        ScrollView mSv = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mSv);

        TextView mTvStartZhuxiao = findViewById(R.id.tv_start_zhuxiao);
        mTvStartZhuxiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //判断是否重复点击，避免重复弹出
        if (mAntiShake.check(v)) {
            // A repeat click returns here before the switch, so neither finish nor the dialog runs
            // twice.
            return;
        }

        switch (v.getId()) {

            case R.id.rl_back://点击返回
                finish();
                break;

            case R.id.tv_start_zhuxiao://开始注销账号

                DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... obj) {
                        // Only the option the dialog reports as position 0 starts the deletion.
                        // Any other position, or an empty argument list, does nothing here.
                        if (obj != null && obj.length > 0) {
                            int postion = (int) obj[0];
                            if (postion == 0) {
                                startZhuxiao();//开始注销账号
                            }
                        }
                    }
                });


                break;

        }

    }

    /**
     * 开始注销账号
     */
    private void startZhuxiao() {
        // The form holds only action=WriteOff.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "WriteOff");

        HttpUtil.getInstance().postFormRequest(ZhuXiaoActivity.this, "https://app.idiomgame.example//webservice/account/account.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty response body is ignored, so the user sees no message and stays on this
                // screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A body that is not valid JSON makes this constructor throw a JSONException out
                // of requestSuccess, which its throws clause allows.
                JSONObject jObject = new JSONObject(result);
                int status;

                // A reply without status becomes -1. Like any other nonzero status it skips the
                // success branch, and no message is shown.
                if (jObject.has("status")) {
                    status = jObject.getInt("status");
                } else {
                    status = -1;
                }

                if (status == 0) {//注销账号成功

                    // Local data is cleared and the result is set only in this dialog's position-0
                    // callback, not as soon as the server confirms.
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... obj) {
                            if (obj != null && obj.length > 0) {
                                int postion = (int) obj[0];
                                if (postion == 0) {
                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                    Intent intent = new Intent();
                                    intent.putExtra("zhuxiao_status", true);
                                    // setResult runs before finish so the caller receives
                                    // RESULT_OK and the zhuxiao_status extra.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A transport failure shows a short network toast, and the screen stays open so
                // the user can try again.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }
}
