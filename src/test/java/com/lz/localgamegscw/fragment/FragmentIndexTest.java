/*
 * Robolectric tests of the home page shown inside IndexActivity. Each test calls openHome, which
 * stores a user id and builds the activity. It then waits until the page shows a poem title and
 * the test server's word of the day. Taps on the page are checked through three effects: the
 * collect count in DbService, the pager position or started activities, and the unlock flags that
 * SharedPreferencesUtil keeps per user. openHome sets mController and mPage, and text reads mPage,
 * so openHome must run before any text call.
 */
package com.lz.localgamegscw.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.activity.CzVipActivity;
import com.lz.localgamegscw.activity.DZCSActivity;
import com.lz.localgamegscw.activity.FhlActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.SCDTActivity;
import com.lz.localgamegscw.activity.SCSJActivity;
import com.lz.localgamegscw.activity.SCTKActivity;
import com.lz.localgamegscw.activity.ScsetActivity;
import com.lz.localgamegscw.activity.ScxcActivity;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.db.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentIndexTest extends TestBase {

    /**
     * Kept so a test can pause and resume the same activity and make the page refresh itself.
     */
    private ActivityController<IndexActivity> mController;
    private View mPage;

    /**
     * The user id is written before setup so the activity reads it when it is created. The wait
     * needs both a non-empty title and the word equal to server.wordOfToday(), so the page's data
     * has arrived before any assertion runs.
     */
    private IndexActivity openHome(String userid) {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setUserid(userid);
        mController = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = mController.get();
        // The first started activity is consumed here, so later calls to started see only intents
        // that the test's own taps caused.
        shadowOf(index).getNextStartedActivity();
        mPage = index.getPageFragment(IndexActivity.MENU_INDEX).getView();
        waitUntil(() -> text(R.id.tv_gs_title).length() > 0 && text(R.id.tv_fhl_word).equals(server.wordOfToday()));
        return index;
    }

    private String text(int id) {
        return ((TextView) mPage.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next started activity, or null if there is none. Each call
     * consumes the intent, so a second call right after a hit returns null.
     */
    private static String started(IndexActivity index) {
        Intent intent = shadowOf(index).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheDaysPoemCollectsItAndLinksToMineAndVip() throws Exception {
        IndexActivity index = openHome("909001");
        // the poem's stored collect state is shown before the tap
        drainWorkers();
        // The poem body must already be filled before the collect button is tapped.
        assertFalse(text(R.id.tv_gs_content).isEmpty());

        // The first tap collects: the label turns to "已收藏" and DbService counts 1. The second tap
        // uncollects: "收藏" and 0. So user 909001 must start with no collected poem.
        tap(mPage.findViewById(R.id.ll_sc));
        waitUntil(() -> "已收藏".equals(text(R.id.tv_sc)));
        assertEquals(1, DbService.getInstance().queryCollectGsCnt(index));
        tap(mPage.findViewById(R.id.ll_sc));
        waitUntil(() -> "收藏".equals(text(R.id.tv_sc)));
        assertEquals(0, DbService.getInstance().queryCollectGsCnt(index));

        // The head view moves the outer pager to the mine tab instead of starting an activity.
        tap(mPage.findViewById(R.id.fl_head));
        assertEquals(IndexActivity.MENU_MINE, ((ViewPager) index.findViewById(R.id.vp_index)).getCurrentItem());

        tap(mPage.findViewById(R.id.iv_czvip_btn));
        // The VIP page is started for a result, so it is read with
        // getNextStartedActivityForResult; started would not see it.
        assertEquals(CzVipActivity.class.getName(), shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void feiHuaLingStartsWithTheWordAndIsRefusedOnceDoneToday() {
        IndexActivity index = openHome("909002");
        assertEquals("开 始", text(R.id.tv_start_fhl));
        tap(mPage.findViewById(R.id.tv_start_fhl));
        Intent fhl = shadowOf(index).getNextStartedActivity();
        assertEquals(FhlActivity.class.getName(), fhl.getComponent().getClassName());
        // The "fhlWord" extra carries the same word the page displayed.
        assertEquals(server.wordOfToday(), fhl.getStringExtra("fhlWord"));

        // today's questions done elsewhere; returning to the home page refreshes it
        SharedPreferencesUtil.getInstance(index).setFhlFinishTimeByUser(System.currentTimeMillis());
        // Pausing and resuming makes the page read the stored finish time again. After that the
        // button reads "已完成", and a tap only shows the toast and starts nothing.
        mController.pause().resume();
        assertEquals("已完成", text(R.id.tv_start_fhl));
        tap(mPage.findViewById(R.id.tv_start_fhl));
        assertEquals("今日飞花令已完成！", ShadowToast.getTextOfLatestToast());
        assertNull(started(index));
    }

    @Test
    public void modeEntriesOpenAndLockedOnesUnlockForGoodThroughTheAd() {
        IndexActivity index = openHome("909003");
        tap(mPage.findViewById(R.id.ll_dzcs));
        assertEquals(DZCSActivity.class.getName(), started(index));
        tap(mPage.findViewById(R.id.ll_sctk));
        assertEquals(SCTKActivity.class.getName(), started(index));

        // Each pair holds a mode's entry view and its ad icon. games and keys line up with it by
        // index: for example index 1 is ll_scdt, SCDTActivity and key "dt".
        int[][] locked = {{R.id.ll_scsj, R.id.iv_scsj_ad_icon}, {R.id.ll_scdt, R.id.iv_scdt_ad_icon},
                {R.id.ll_scset, R.id.iv_scset_ad_icon}, {R.id.ll_scxc, R.id.iv_scxc_ad_icon}};
        Class<?>[] games = {SCSJActivity.class, SCDTActivity.class, ScsetActivity.class, ScxcActivity.class};
        String[] keys = {"sj", "dt", "scset", "xc"};
        // For each locked mode, the ad icon shows and the tap starts nothing at once. The game
        // opens only later, after which the icon is gone, the unlock flag is stored under the key,
        // and the server logs an ad for user 909003 whose entry starts with "js_" + key + "|".
        for (int i = 0; i < locked.length; i++) {
            assertEquals(View.VISIBLE, mPage.findViewById(locked[i][1]).getVisibility());
            tap(mPage.findViewById(locked[i][0]));
            assertNull(started(index));
            // peek does not consume the intent, so the started call on the next line still finds
            // it.
            waitUntil(() -> shadowOf(index).peekNextStartedActivity() != null);
            assertEquals(games[i].getName(), started(index));
            assertEquals(View.GONE, mPage.findViewById(locked[i][1]).getVisibility());
            assertTrue(SharedPreferencesUtil.getInstance(index).getGameUnlockByUser(keys[i]));
            // Built outside the lambda because i changes each round and could not be captured; for
            // key "xc" the prefix is "js_xc|".
            String scene = "js_" + keys[i] + "|";
            waitUntil(() -> server.adLog("909003").stream().anyMatch(s -> s.startsWith(scene)));
        }

        // unlocked for good: a new start shows no ad icon and opens at once
        IndexActivity again = openHome("909003");
        assertEquals(View.GONE, mPage.findViewById(R.id.iv_scxc_ad_icon).getVisibility());
        tap(mPage.findViewById(R.id.ll_scxc));
        assertEquals(ScxcActivity.class.getName(), started(again));
    }
}
