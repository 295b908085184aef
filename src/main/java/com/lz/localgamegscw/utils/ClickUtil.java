/*
 * Routes a ClickBean to an action chosen by its method string. The actions open an in-app screen,
 * open a web view with URL-decoded config, open an external browser or chat link, open WeChat
 * customer service, or open the VIP screen for a result. Unknown, empty or share methods do
 * nothing. Any exception is printed and swallowed, so a bad bean does not escape to the caller.
 * CollectionUtils and FloatShowUtil build beans in code and pass them here.
 */
package com.lz.localgamegscw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamegscw.activity.CommonWebView;
import com.lz.localgamegscw.activity.CommonWebViewWithoutParams;
import com.lz.localgamegscw.activity.CzVipActivity;
import com.lz.localgamegscw.activity.FanKuiActivity;
import com.lz.localgamegscw.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ClickUtil {
    /**
     * Both context and bean must be non-null, or nothing happens. Each branch returns after its
     * action, so at most one action runs per call.
     */
    public static void click(Context context, ClickBean clickBean) {
        if (context == null) {
            return;
        }
        if (clickBean == null) {
            return;
        }
        try {
            String method = clickBean.getMethod();
            if (TextUtils.isEmpty(method)) {
                return;
            }
            // Both share methods are recognised but end without any action.
            if ("ShowSharePannel".equals(method)) {
                return;
            } else if ("Share".equals(method)) {
                return;
            } else if ("OpenFanKui".equals(method)) {
                context.startActivity(new Intent(context, FanKuiActivity.class));
                return;
            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);
                // The config is URL-decoded before it is passed to the screen under the extra key
                // "config". Plain JSON with no % or + passes through unchanged, as with the asset
                // links that FloatShowUtil builds.
                String config = URLDecoder.decode(clickBean.getConfig());
                intent.putExtra("config", config);
                context.startActivity(intent);
                return;
            } else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                String config = URLDecoder.decode(clickBean.getConfig());
                intent.putExtra("config", config);
                context.startActivity(intent);
                return;
            } else if ("Browser".equals(method)) {
                // A null or empty url leaves the method without opening anything.
                String url = clickBean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                    context.startActivity(intent);
                }
                return;
            } else if ("OpenQQ".equals(method)) {//在线客服
                try {
                    String qq = clickBean.getQq();
                    // The QQ value is spliced into the chat URI without encoding. If starting the
                    // intent throws, the inner catch prints the exception and the call still
                    // returns normally.
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http::"
                            + "//wpa.b.qq.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if ("OpenWxfk".equals(method)) {//微信客服
                // A new WeChat API object is created on each call. The installed client's
                // supported API level decides between opening the customer service chat and
                // showing a toast that asks the user to upgrade.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // minimum WeChat API level that supports customer service chat
                if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_WX_CORP_ID";
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }
                return;
            } else if ("czVip".equals(method)) {
                // Only an Activity can receive a result, so any other context does nothing here.
                // The result comes back to that activity's onActivityResult with request code
                // 10001.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, CzVipActivity.class);
                    activity.startActivityForResult(intent, 10001);
                }
                return;
            }
        } catch (Exception e) {
            // Anything thrown while decoding or starting an activity, such as no activity matching
            // the intent, is only printed.
            e.printStackTrace();
        }
    }
}
