/*
 * Collects feedback text and posts it to the feedback service. Status 0 shows a thank-you toast
 * and closes the screen, and any other status goes to RequestFailStausUtil. A network failure
 * shows a toast and keeps the typed text for another try.
 */
package com.lz.localgamegscw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.JsonUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 意见反馈
 */
public class FanKuiActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        mEditContent = findViewById(R.id.et_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true the click is ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The text is trimmed, so input of only spaces counts as empty and is refused with a toast
        // before any request is sent.
        String content = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入反馈内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitFeedback");
        params.put("content", content);
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/base/feedback.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored: no toast appears and the screen stays open.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The status is read with -1 as the fallback, so only an explicit 0 counts as
                // success.
                if (JsonUtil.getIntInJson(JsonUtil.JsonStringFormat(result), "status", -1) == 0) {
                    ToastUtils.showShortToast(FanKuiActivity.this, "感谢您的反馈");
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(FanKuiActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The screen stays open with the typed text, so the user can submit again.
                ToastUtils.showShortToast(FanKuiActivity.this, "网络异常，请稍后重试");
            }
        });
    }
}
