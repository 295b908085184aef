/*
 * Drives ClickUtil.click with a ClickBean of method name and config JSON, then builds whatever
 * activity the click started and checks that page's behaviour: a web page loading a configured
 * asset, a feedback form, and the VIP purchase through login, WeChat and billing. State outlives
 * single steps: the WeChat login flag kept in SharedPreferencesUtil, and PayClient's private
 * static instance, which the VIP test swaps by reflection and restores in a finally block. The VIP
 * steps must run in the order written, because each float depends on the login state left by the
 * step before.
 */
package com.lz.localgamegscw.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.activity.CommonWebViewWithoutParams;
import com.lz.localgamegscw.activity.CzVipActivity;
import com.lz.localgamegscw.activity.FanKuiActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.interfac.IOnPaySuccess;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.PayClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClickUtilTest extends TestBase {

    /**
     * The config may be null, as for OpenFanKui, which needs no settings.
     */
    private static ClickBean bean(String method, String config) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod(method);
        clickBean.setConfig(config);
        return clickBean;
    }

    /**
     * Checks the started intent's target class before building it, so a click that opens the wrong
     * page fails here with a clear message. setup() takes the page through creation to resumed, so
     * its views are ready for findViewById.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void webViewWithoutParamsLoadsTheConfiguredAsset() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickUtil.click(host, bean("WebViewWithoutParams", "{\"url\":\"file:\\/\\/\\/android_asset\\/yinsizhengce.html\"}"));
        CommonWebViewWithoutParams page = open(shadowOf(host).getNextStartedActivity(), CommonWebViewWithoutParams.class);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickUtil.click(host, bean("OpenFanKui", null));
        FanKuiActivity page = open(shadowOf(host).getNextStartedActivity(), FanKuiActivity.class);
        tap(page.findViewById(R.id.tv_submit));
        // An empty submit only shows a toast and leaves the page open, so the same page is reused
        // for the real submit below.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_content)).setText("希望多些宋词");
        tap(page.findViewById(R.id.tv_submit));
        // The page finishing is taken as the sign that the send has completed, so the server
        // record is read only after this.
        waitUntil(page::isFinishing);
        // With no login here, the feedback is looked up under user id "0".
        assertTrue(server.feedback("0").contains("希望多些宋词"));
    }

    @Test
    public void vipPurchaseNeedsLoginAndAPaidOrder() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // A one-element array, because the lambda can't change a local int; it counts how often
        // the waiting runnable runs.
        int[] afterBuy = {0};
        index.setmRunnableAfterBuyVip(() -> afterBuy[0]++);
        ClickUtil.click(index, bean("czVip", null));
        ShadowActivity.IntentForResult forResult = shadowOf(index).getNextStartedActivityForResult();
        // The purchase page must be started for a result with request code 10001, and the same
        // intent is used to deliver that result back at the end.
        assertEquals(10001, forResult.requestCode);
        CzVipActivity vip = open(forResult.intent, CzVipActivity.class);
        FrameLayout flFloat = vip.findViewById(R.id.fl_float);

        // not logged in: the login float, which needs the agreement and then WeChat
        tap(vip.findViewById(R.id.tv_buy));
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        flFloat.findViewById(R.id.tv_login).performClick();
        // The agreement check comes before the WeChat check: without the tick, login stops at this
        // toast.
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        flFloat.findViewById(R.id.iv_check_box).performClick();
        flFloat.findViewById(R.id.tv_login).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Registers a package named com.tencent.mm, so the installed-WeChat check passes on the
        // next login tap.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(vip.getPackageManager()).installPackage(weChat);
        flFloat.findViewById(R.id.tv_login).performClick();
        // WeChat's reply is simulated with ERR_OK; the test waits for the entry activity to finish
        // before it reads the login flag.
        WXEntryActivity entry = answerFromWeChat(BaseResp.ErrCode.ERR_OK, "vip-login");
        waitUntil(entry::isFinishing);
        assertTrue(SharedPreferencesUtil.getInstance(vip).getIsWxLogin());
        assertEquals(View.GONE, flFloat.getVisibility());

        // logged in: the confirm float; the billing stand-in leaves the order unpaid
        tap(vip.findViewById(R.id.tv_buy));
        TextView money = flFloat.findViewById(R.id.tv_money);
        // The confirm float shows the price from the vip_price string resource.
        assertEquals(vip.getString(R.string.vip_price), money.getText().toString());
        flFloat.findViewById(R.id.tv_confirm).performClick();
        // The default PayClient never calls onSuccess, so the page stays open and VIP stays
        // unusable.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        assertFalse(UserAccountUtil.canUseVip(vip));

        // billing made to pay by the test
        Field field = PayClient.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object unpaid = field.get(null);
        field.set(null, new PayClient() {
            @Override
            public void pay(Activity activity, String price, String des, IOnPaySuccess iOnPaySuccess) {
                iOnPaySuccess.onSuccess();
            }
        });
        try {
            tap(vip.findViewById(R.id.tv_buy));
            flFloat.findViewById(R.id.tv_confirm).performClick();
        } finally {
            field.set(null, unpaid);
        }
        // A paid order finishes the page with RESULT_OK and the paysuccess extra set to true.
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        Intent result = shadowOf(vip).getResultIntent();
        assertNotNull(result);
        assertTrue(result.getBooleanExtra("paysuccess", false));
        assertTrue(UserAccountUtil.canUseVip(vip));

        // the caller runs what waited for the purchase, once
        shadowOf(index).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        shadowOf(index).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals(1, afterBuy[0]);
    }
}
