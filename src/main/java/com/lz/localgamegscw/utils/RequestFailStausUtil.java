package com.lz.localgamegscw.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 请求失败处理: toasts the server's msg.
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        String msg = JsonUtil.getStringInJson(JsonUtil.JsonStringFormat(result), "msg", "");
        ToastUtils.showShortToast(context, TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }
}
