/*
 * Robolectric tests of the mine page and of the screens it opens: WeChat login, per-mode progress,
 * the collection list with its capacity ad, share, about, and account deletion. openMine builds
 * IndexActivity, drops the first started activity, switches to the mine tab and keeps that page's
 * view in mMine; every helper reads mIndex or mMine. Other helpers read text and drawable resource
 * ids, start whichever activity the next intent names, log in through a delivered WeChat answer,
 * and post form requests through HttpUtil, waiting for success. Server-side effects are checked
 * through the server field's code-to-user map and its per-user ad log.
 */
package com.lz.localgamegscw.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.activity.AboutUsActivity;
import com.lz.localgamegscw.activity.AccountActivity;
import com.lz.localgamegscw.activity.ActivityShare;
import com.lz.localgamegscw.activity.GSDetailActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.MyCollectionActivity;
import com.lz.localgamegscw.activity.ZhuXiaoActivity;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CollectionUtils;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.db.DbService;
import com.lz.localgamegscw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMineTest extends TestBase {

    private IndexActivity mIndex;
    /** The mine page: the home page holds views with the same ids. */
    private View mMine;

    /**
     * The tab is switched by clicking the menu view, so the activity's own tab handling runs, and
     * mMine is taken from that tab's fragment.
     */
    private void openMine() {
        mIndex = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(mIndex).getNextStartedActivity();
        mIndex.findViewById(R.id.tv_menu_mine).performClick();
        mMine = mIndex.getPageFragment(IndexActivity.MENU_MINE).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shown drawable was created from, or 0 when the view has none, so
     * the result can be compared with R.mipmap ids.
     */
    private static int image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Consumes the next started intent, asserts its class, then builds that activity from the same
     * intent so its extras reach it.
     */
    private <T extends Activity> T opened(Class<T> cls) {
        Intent intent = shadowOf(mIndex).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** With the agreement ticked: WeChat present, login tapped, WeChat's answer delivered. */
    private void loginOnMine(String code) {
        // Installing a package named "com.tencent.mm" in the shadow package manager makes WeChat
        // appear present. Without it the login tap only shows the not-installed toast.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(mIndex.getPackageManager()).installPackage(weChat);
        tap(mMine.findViewById(R.id.tv_login_btn));
        WXEntryActivity entry = answerFromWeChat(BaseResp.ErrCode.ERR_OK, code);
        // Login counts as done only once the entry activity finishes and the nick name is filled.
        waitUntil(() -> entry.isFinishing() && text(mMine, R.id.tv_nick_name).length() > 0);
    }

    /**
     * keyValues are read in pairs, so ("action", "updateUserLevel", "mtype", "dz", "level", "3")
     * becomes three params. An odd count fails at keyValues[i + 1].
     */
    private void post(String path, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicInteger done = new AtomicInteger();
        // The failure callback does nothing, so the wait below ends only on a successful response.
        HttpUtil.getInstance().postFormRequest(mIndex, "https://app.example/" + path, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                done.set(1);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
        waitUntil(() -> done.get() == 1);
    }

    /**
     * Only gsid and title vary; author, dynasty and text are the same for every poem built here.
     */
    private static GsBean poem(String gsid, String title) {
        GsBean bean = new GsBean();
        bean.setGsid(gsid);
        bean.setTitle(title);
        bean.setAuthor("李白");
        bean.setChaodai("唐");
        bean.setZhengwen("床前明月光，疑是地上霜。");
        return bean;
    }

    @Test
    public void minePageShowsProgressPerModeAndCollectedCount() {
        openMine();
        // The granted answer is delivered without the login tap, so neither the agreement tick nor
        // the WeChat check is involved.
        WXEntryActivity entry = answerFromWeChat(BaseResp.ErrCode.ERR_OK, "mine-progress");
        waitUntil(entry::isFinishing);
        // The page shows the posted level plus one. dz at 3 reads "第 4 题", xc and sj at 1 read "第
        // 2 题", and modes never posted read "第 1 题".
        post("/miniapp/gs/gs.ashx", "action", "updateUserLevel", "mtype", "dz", "level", "3");
        post("/miniapp/gs/gs.ashx", "action", "updateUserLevel", "mtype", "xc", "level", "1");
        post("/miniapp/gs/gs.ashx", "action", "updateUserLevel", "mtype", "sj", "level", "1");
        // Two collects make the collected count on the page read "2".
        assertTrue(CollectionUtils.getInstance().addCollect(mIndex, poem("1001", "静夜思")));
        assertTrue(CollectionUtils.getInstance().addCollect(mIndex, poem("1002", "登鹳雀楼")));

        // back to the tab: the page asks again
        mIndex.findViewById(R.id.tv_menu_index).performClick();
        mIndex.findViewById(R.id.tv_menu_mine).performClick();
        waitUntil(() -> text(mMine, R.id.tv_dzcs).equals("第 4 题") && text(mMine, R.id.tv_sc_cnt).equals("2"));
        assertEquals("第 1 题", text(mMine, R.id.tv_sctk));
        assertEquals("第 2 题", text(mMine, R.id.tv_scxc));
        assertEquals("第 2 题", text(mMine, R.id.tv_scsj));
        assertEquals("第 1 题", text(mMine, R.id.tv_scdt));
        assertEquals("第 1 题", text(mMine, R.id.tv_scset));

        // scrolling fades the title bar in
        View title = mMine.findViewById(R.id.tv_title);
        // Far down the title is fully shown; back at the top it is fully hidden. Both alphas are
        // compared exactly.
        mMine.findViewById(R.id.scrollview).scrollTo(0, 2000);
        assertEquals(1f, title.getAlpha(), 0f);
        mMine.findViewById(R.id.scrollview).scrollTo(0, 0);
        assertEquals(0f, title.getAlpha(), 0f);
    }

    @Test
    public void loginNeedsTheTickAndWeChatAndShowsTheUser() {
        openMine();
        // The gates are checked in order. Without the tick the agreement toast shows; with the
        // tick but no WeChat the not-installed toast shows.
        tap(mMine.findViewById(R.id.tv_login_btn));
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tap(mMine.findViewById(R.id.iv_check_box));
        assertEquals(R.mipmap.mine_btn_selected, image(mMine.findViewById(R.id.iv_check_box)));
        tap(mMine.findViewById(R.id.tv_login_btn));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the assertNull below proves that a successful login shows no
        // toast.
        ShadowToast.reset();
        loginOnMine("login-a");
        assertNull(ShadowToast.getTextOfLatestToast());
        // The code maps to a user id on the server; the stored id and the nick name "诗友" + id both
        // come from it.
        String userid = server.userOfCode("login-a");
        assertEquals(userid, SharedPreferencesUtil.getInstance(mIndex).getUserid());
        assertEquals(View.VISIBLE, mMine.findViewById(R.id.ll_has_login_area).getVisibility());
        assertEquals(View.GONE, mMine.findViewById(R.id.ll_not_login_area).getVisibility());
        assertEquals("诗友" + userid, text(mMine, R.id.tv_nick_name));
        // A new user gets the no-VIP icon and the "升级" status.
        waitUntil(() -> image(mMine.findViewById(R.id.iv_vip_icon)) == R.mipmap.public_icon_novip);
        assertEquals("升级", text(mMine, R.id.tv_vip_status));

        // Logging out swaps the two areas back and unticks the agreement box.
        tap(mMine.findViewById(R.id.tv_logout));
        assertEquals(View.VISIBLE, mMine.findViewById(R.id.ll_not_login_area).getVisibility());
        assertEquals(View.GONE, mMine.findViewById(R.id.ll_has_login_area).getVisibility());
        assertEquals(R.mipmap.mine_btn_unselect, image(mMine.findViewById(R.id.iv_check_box)));
    }

    @Test
    public void weChatAnswersOtherThanAGrantedCodeOnlyClose() {
        openMine();
        answerAndWait(BaseResp.ErrCode.ERR_USER_CANCEL, "cancelled");
        answerAndWait(BaseResp.ErrCode.ERR_AUTH_DENIED, "denied");
        // the stand-in refuses an empty code
        answerAndWait(BaseResp.ErrCode.ERR_OK, "");
        // not sent through WeChat's channel
        Intent foreign = new Intent(mIndex, WXEntryActivity.class).putExtra("_wxapi_command_type", 1);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, foreign).setup().get().isFinishing());

        assertNull(server.userOfCode("cancelled"));
        assertNull(server.userOfCode("denied"));
        assertEquals("0", SharedPreferencesUtil.getInstance(mIndex).getUserid());
    }

    /**
     * settle(300) after the finish gives any work the answer started time to run before the next
     * answer or assertion.
     */
    private void answerAndWait(int errCode, String code) {
        WXEntryActivity entry = answerFromWeChat(errCode, code);
        waitUntil(entry::isFinishing);
        settle(300);
    }

    @Test
    public void collectionListsNewestFirstUncollectsOpensDetailAndRaisesCapacity() {
        openMine();
        assertTrue(CollectionUtils.getInstance().addCollect(mIndex, poem("1001", "静夜思")));
        settle(1100); // the row time is in seconds
        assertTrue(CollectionUtils.getInstance().addCollect(mIndex, poem("1002", "登鹳雀楼")));
        // The capacity ads already logged for user "0" are counted first, so the last check
        // expects exactly one more.
        int adsBefore = Collections.frequency(server.adLog("0"), "add_collection|standin||0");

        tap(mMine.findViewById(R.id.ll_scj));
        MyCollectionActivity collection = opened(MyCollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("登鹳雀楼", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("静夜思", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // 2 poems against a capacity of 20.
        assertEquals("2", text(collection, R.id.tv_current_cnt));
        assertEquals("/20", text(collection, R.id.tv_rongliang_cnt));

        // the star uncollects, and collects again
        View star = list.getChildAt(0).findViewById(R.id.iv_sc);
        star.performClick();
        // The star toggles between sc_wsc and sc_ysc and the counter between 1 and 2. The first
        // click also removes 1002 from DbService.
        waitUntil(() -> image(star) == R.mipmap.sc_wsc && text(collection, R.id.tv_current_cnt).equals("1"));
        assertFalse(DbService.getInstance().hasCollectGS(collection, "1002"));
        star.performClick();
        waitUntil(() -> image(star) == R.mipmap.sc_ysc && text(collection, R.id.tv_current_cnt).equals("2"));

        // the detail, uncollected there, takes the row off the list
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        // The older poem's row opens the detail for a result with request code 3 and gsid "1001".
        ShadowActivity.IntentForResult forResult = shadowOf(collection).getNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);
        assertEquals("1001", forResult.intent.getStringExtra("gsid"));
        GSDetailActivity detail = Robolectric.buildActivity(GSDetailActivity.class, forResult.intent).setup().get();
        // The detail must show its author and the collected icon before the tap, or the tap could
        // race the load.
        waitUntil(() -> text(detail, R.id.tv_author).length() > 0
                && image(detail.findViewById(R.id.iv_collection)) == R.mipmap.index_ysc);
        tap(detail.findViewById(R.id.ll_collection));
        waitUntil(() -> image(detail.findViewById(R.id.iv_collection)) == R.mipmap.index_wsc);
        tap(detail.findViewById(R.id.iv_back));
        // The detail's result code and intent are handed to the collection by hand. After that the
        // uncollected row leaves the list and the counter reads 1.
        shadowOf(collection).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("1", text(collection, R.id.tv_current_cnt));

        // capacity +10 for a rewarded ad (no VIP)
        tap(collection.findViewById(R.id.ll_kuorong));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.fl_kuorong_page).getVisibility());
        // Idling the main looper lets the reward finish. The capacity moves from 20 to 30, both on
        // screen and in CollectionUtils, and the sheet closes.
        tap(collection.findViewById(R.id.fl_getbtn));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/30", text(collection, R.id.tv_rongliang_cnt));
        assertEquals(View.GONE, collection.findViewById(R.id.fl_kuorong_page).getVisibility());
        assertEquals(30, CollectionUtils.getInstance().queryMaxVolume(collection));
        waitUntil(() -> Collections.frequency(server.adLog("0"), "add_collection|standin||0") == adsBefore + 1);
    }

    @Test
    public void shareSheetShowsTheAppNameAndCopiesTheShareText() {
        openMine();
        tap(mMine.findViewById(R.id.iv_share));
        ActivityShare share = opened(ActivityShare.class);
        assertEquals("古诗词小游戏", text(share, R.id.tv_share_appname));
        // The sheet is given a second before the copy. The success note shows at once and is
        // INVISIBLE after three more seconds. A tap on the page area finishes the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        share.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getString(R.string.share_info), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_success_des).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, share.findViewById(R.id.ll_success_des).getVisibility());
        tap(share.findViewById(R.id.ll_page));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        openMine();
        tap(mMine.findViewById(R.id.ll_guanyuwomen));
        AboutUsActivity about = opened(AboutUsActivity.class);
        assertEquals("古诗词小游戏", text(about, R.id.tv_app_name));
        // The version text is compared exactly, so it tracks the build's version name.
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void accountDeletionWritesOffAndLogsTheMinePageOut() {
        openMine();
        tap(mMine.findViewById(R.id.iv_check_box));
        loginOnMine("to-delete");
        String userid = server.userOfCode("to-delete");

        tap(mMine.findViewById(R.id.ll_gerenziliao));
        ShadowActivity.IntentForResult accountForResult = shadowOf(mIndex).getNextStartedActivityForResult();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, accountForResult.intent).setup().get();
        waitUntil(() -> text(account, R.id.tv_nick_name).equals("诗友" + userid));

        tap(account.findViewById(R.id.ll_zhuxiao));
        ShadowActivity.IntentForResult zhuxiaoForResult = shadowOf(account).getNextStartedActivityForResult();
        ZhuXiaoActivity zhuxiao = Robolectric.buildActivity(ZhuXiaoActivity.class, zhuxiaoForResult.intent).setup().get();
        assertEquals("注销古诗词小游戏账号", text(zhuxiao, R.id.tv_zhuxiao_name));

        // "取消注销" keeps the account
        tap(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave the server still mapping the code to the same user.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        assertEquals(userid, server.userOfCode("to-delete"));

        tap(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        AlertDialog confirmAgain = ShadowAlertDialog.getLatestAlertDialog();
        confirmAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new dialog replacing the confirm marks the deletion answer. By then the server no
        // longer maps the code.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmAgain);
        assertNull(server.userOfCode("to-delete"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(zhuxiao.isFinishing());
        assertEquals("0", SharedPreferencesUtil.getInstance(mIndex).getUserid());
        assertFalse(SharedPreferencesUtil.getInstance(mIndex).getIsWxLogin());

        // The account page finishes once it receives the deletion page's result.
        shadowOf(account).receiveResult(zhuxiaoForResult.intent, shadowOf(zhuxiao).getResultCode(), shadowOf(zhuxiao).getResultIntent());
        assertTrue(account.isFinishing());
        shadowOf(mIndex).receiveResult(accountForResult.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals(View.VISIBLE, mMine.findViewById(R.id.ll_not_login_area).getVisibility());
        assertEquals(View.GONE, mMine.findViewById(R.id.ll_has_login_area).getVisibility());
    }
}
