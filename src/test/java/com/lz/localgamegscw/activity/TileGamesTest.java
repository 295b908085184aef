/*
 * Plays the games built from character tiles through DZCSActivity (dz), FhlActivity (fhl),
 * SCSJActivity (sj) and SCTKActivity (tk). Each test selects its own user id through prefs(), so
 * per-user preferences, stamina, solve counts and ad logs stay apart. cells() reads the question
 * cells row by row, and fill() taps bottom tiles so that empty cell k receives the answer's k-th
 * character, optionally starting with one wrong tile. Between taps the main looper is idled, so
 * delayed steps such as clearing a wrong fill or fading a page run in looper time.
 */
package com.lz.localgamegscw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.CalendarUtil;
import com.lz.localgamegscw.utils.db.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three games with character tiles (dz, fhl, sj) against the stand-in server.
 */
public class TileGamesTest extends TestBase {

    /**
     * Besides returning the preferences, this stores userid as the current user, so later per-user
     * reads and writes apply to that user.
     */
    private static SharedPreferencesUtil prefs(String userid) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserid(userid);
        return prefs;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view once the anti-shake window of an earlier tap has passed. */
    private static void tap(Activity a, int id) {
        idle(1000);
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int iconRes(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The question cells in reading order. */
    private static List<TextView> cells(Activity a) {
        List<TextView> cells = new ArrayList<>();
        ViewGroup rows = a.findViewById(R.id.ll_question_container);
        // The question container holds one ViewGroup per row, so the result follows reading order:
        // row 0 left to right, then row 1.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c).findViewById(R.id.tv_grid));
            }
        }
        return cells;
    }

    /**
     * Fills every empty cell k by tapping a visible tile holding answer's k-th character; with
     * wrongFirst the first empty cell gets a tile whose character is not in the answer.
     */
    private static void fill(Activity a, String answer, boolean wrongFirst) {
        ViewGroup tiles = a.findViewById(R.id.fl_bottom_grid_container);
        List<TextView> cells = cells(a);
        // Fill state is read live, so a cell filled by an earlier tap is skipped. If no visible
        // tile matches, cell k stays empty and the loop moves on. Used tiles are skipped once they
        // stop being visible. With wrongFirst, only one wrong tile is tapped, because the flag is
        // cleared after the first tap.
        for (int k = 0; k < cells.size(); k++) {
            if (cells.get(k).length() > 0) {
                continue;
            }
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View tile = tiles.getChildAt(i);
                String t = ((TextView) tile.findViewById(R.id.tv_grid)).getText().toString();
                if (tile.getVisibility() == View.VISIBLE && (wrongFirst ? !answer.contains(t) : t.equals("" + answer.charAt(k)))) {
                    tile.performClick();
                    wrongFirst = false;
                    break;
                }
            }
        }
    }

    private static int emptyCells(Activity a) {
        int n = 0;
        for (TextView cell : cells(a)) {
            n += cell.length() == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Posts one dz stamina deduction straight to the server. Opening the input stream sends the
     * request and waits for the reply.
     */
    private static void deductTili(String userid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/miniapp/com/tili.ashx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("action=deductTili&mtype=dz&userid=" + userid).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    @Test
    public void dzLevelCostsStaminaWrongFillEmptiesRightFillShowsPoemUploadsAndNextCostsAgain() {
        String uid = "906001";
        prefs(uid);
        DZCSActivity a = Robolectric.buildActivity(DZCSActivity.class).setup().get();
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));
        // Entering level 1 leaves the server reporting 4 dz stamina for this user.
        assertEquals(4, server.tili(uid, "dz"));
        String answer = text(a, R.id.tv_tishi_content);
        int blanks = emptyCells(a);
        assertTrue(blanks >= 2);

        // One wrong tile marks the answer wrong. After a second the filled cells are emptied
        // again, back to the same number of blanks.
        fill(a, answer, true);
        assertTrue(shown(a, R.id.iv_right_or_wrong_icon));
        assertEquals(R.mipmap.public_icon_wrong, iconRes(a, R.id.iv_right_or_wrong_icon));
        idle(1000);
        assertEquals(blanks, emptyCells(a));

        // A right fill shows the right icon, the poem text area, the next-level button and a
        // non-empty title.
        fill(a, answer, false);
        assertEquals(R.mipmap.public_icon_right, iconRes(a, R.id.iv_right_or_wrong_icon));
        assertTrue(shown(a, R.id.ll_gsyw) && shown(a, R.id.fl_next_level));
        assertFalse(text(a, R.id.tv_sc_title).isEmpty());
        // the app has the upload's answer once it clears its paid-stamina flag
        waitUntil(() -> server.solved(uid, "dz") == 1 && !prefs(uid).getHasCutLifeByUser("dz"));

        // Going to level 2 costs stamina again (4 to 3) and hides the next-level button.
        tap(a, R.id.tv_next_level);
        idle(500);
        waitUntil(() -> "2".equals(text(a, R.id.tv_current_level)));
        assertEquals(3, server.tili(uid, "dz"));
        assertFalse(shown(a, R.id.fl_next_level));
    }

    @Test
    public void dzWithoutStaminaShowsTheTopUpPageAndTheAdRefillsIt() throws Exception {
        String uid = "906002";
        prefs(uid);
        // Five deductions leave no dz stamina, so the activity opens on the top-up page with no
        // level number shown.
        for (int i = 0; i < 5; i++) {
            deductTili(uid);
        }
        DZCSActivity a = Robolectric.buildActivity(DZCSActivity.class).setup().get();
        waitUntil(() -> shown(a, R.id.fl_add_tili_page));
        assertTrue(shown(a, R.id.tv_add_tili_back_index));
        assertEquals("", text(a, R.id.tv_current_level));

        // The ad refills stamina and starts level 1; the server reports 1, and the first ad entry
        // starts with add_tili_dz.
        tap(a, R.id.fl_add_tili_page_getbtn);
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));
        assertFalse(shown(a, R.id.fl_add_tili_page));
        assertEquals(1, server.tili(uid, "dz"));
        assertTrue(server.adLog(uid).get(0).startsWith("add_tili_dz|"));
    }

    @Test
    public void dzHintShowsTheWholeLineAfterTheAdAndTheStarCollectsThePoem() {
        String uid = "906003";
        prefs(uid);
        DZCSActivity a = Robolectric.buildActivity(DZCSActivity.class).setup().get();
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));

        tap(a, R.id.fl_tishi_btn);
        assertTrue(shown(a, R.id.fl_select_tishi_float));
        tap(a, R.id.fl_select_tishi_see_ad_btn);
        // the ad stand-in answers in one posted task; idle() would also play the 7 s fade out
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shown(a, R.id.fl_tishi_float));
        assertFalse(shown(a, R.id.fl_select_tishi_float));
        // The hint line has one character per cell, and every cell already filled matches it at
        // the same index.
        String hint = text(a, R.id.tv_tishi_content);
        List<TextView> cells = cells(a);
        assertEquals(cells.size(), hint.length());
        for (int k = 0; k < cells.size(); k++) {
            assertTrue(cells.get(k).length() == 0 || cells.get(k).getText().toString().equals("" + hint.charAt(k)));
        }
        waitUntil(() -> !server.adLog(uid).isEmpty());
        assertTrue(server.adLog(uid).get(0).startsWith("ts_dz|"));

        // Filling from the hint solves the level. Tapping the star then changes its icon to sc_ysc
        // and stores one collected poem.
        fill(a, hint, false);
        assertTrue(shown(a, R.id.iv_sc));
        tap(a, R.id.iv_sc);
        waitUntil(() -> iconRes(a, R.id.iv_sc) == R.mipmap.sc_ysc);
        assertEquals(1, DbService.getInstance().queryCollectGsCnt(a));
    }

    @Test
    public void fhlQuestionsFollowOneAnotherKeepProgressAndEndOnTheCompletionPage() {
        SharedPreferencesUtil prefs = prefs("906004");
        // Both FhlActivity instances get today's word from the server through the fhlWord extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FhlActivity.class).putExtra("fhlWord", server.wordOfToday());
        FhlActivity first = Robolectric.buildActivity(FhlActivity.class, intent).setup().get();
        waitUntil(() -> "1".equals(text(first, R.id.tv_current_level)));
        assertEquals(server.wordOfToday(), text(first, R.id.tv_fhl_word));
        // After the first question the button offers the next question, and a second later the
        // right icon is still fully opaque.
        fill(first, text(first, R.id.tv_tishi_content), false);
        assertEquals("下一题", text(first, R.id.tv_next_level));
        idle(1000);
        ImageView icon = first.findViewById(R.id.iv_right_or_wrong_icon);
        assertEquals(255, icon.getImageAlpha());
        assertEquals(1f, icon.getAlpha(), 0.01f);
        first.finish();

        // A new instance resumes at question 2, showing that progress is kept. Questions 2 to 5
        // are filled and advanced in turn.
        FhlActivity a = Robolectric.buildActivity(FhlActivity.class, intent).setup().get();
        for (int q = 2; q <= 5; q++) {
            String level = "" + q;
            waitUntil(() -> level.equals(text(a, R.id.tv_current_level)));
            fill(a, text(a, R.id.tv_tishi_content), false);
            tap(a, R.id.tv_next_level);
            idle(500);
        }
        // After the fifth question the button reads 完成 and the completion page shows. The stored
        // finish time falls on today, and the stored finish level is reset to 0.
        assertEquals("完成", text(a, R.id.tv_next_level));
        assertTrue(shown(a, R.id.fl_passlevel_page));
        assertTrue(CalendarUtil.isSameData(System.currentTimeMillis(), prefs.getFhlFinishTimeByUser()));
        assertEquals(0, prefs.getFhlFinishLevelByUser());
    }

    @Test
    public void sjRoundOfFiveEndsOnTheEndPageWithTheRightCountAndReplaySpendsAChance() {
        String uid = "906005";
        SharedPreferencesUtil prefs = prefs(uid);
        SCSJActivity a = Robolectric.buildActivity(SCSJActivity.class).setup().get();
        settle(1000);
        // Starting a round spends one sj chance.
        tap(a, R.id.tv_start_page_start_btn);
        assertEquals(1, prefs.getSpendSJTiLiCntByUser());
        // Each of five questions first shows the page to memorise, which fades out within 300 ms
        // once answering starts. The content's line breaks are removed, so the answer lines up
        // with the cells.
        for (int q = 1; q <= 5; q++) {
            String level = "" + q;
            waitUntil(() -> level.equals(text(a, R.id.tv_current_level)));
            assertTrue(shown(a, R.id.ll_remenber_page));
            tap(a, R.id.tv_start_answer);
            idle(300); // the page fades out
            assertFalse(shown(a, R.id.ll_remenber_page));
            int right = server.right(uid, "sj");
            // Only question 1 starts with a wrong tile. Each later question must raise the
            // server's right count by one, and the 3.5 s idle lets the game move on.
            fill(a, text(a, R.id.tv_sc_content).replace("\n", ""), q == 1);
            idle(1000);
            ImageView icon = a.findViewById(R.id.iv_right_or_wrong_icon);
            assertEquals(255, icon.getImageAlpha());
            assertEquals(1f, icon.getAlpha(), 0.01f);
            if (q > 1) {
                waitUntil(() -> server.right(uid, "sj") == right + 1);
            }
            idle(3500);
        }
        waitUntil(() -> shown(a, R.id.fl_end_float));
        // Five questions were answered and four were right, because the first had a wrong tile.
        assertEquals("5", text(a, R.id.tv_end_has_dati));
        assertEquals("4", text(a, R.id.tv_end_best_dati));

        // The second end-page item opens a poem whose gsid is already stored in the local database
        // under sj.
        tap(a, R.id.fl_end_page_item2);
        String gsid = shadowOf(a).getNextStartedActivity().getStringExtra("gsid");
        assertTrue(DbService.getInstance().queryById(a, gsid, "sj"));

        // Replay spends a second chance, hides the end page, and restarts at question 1.
        tap(a, R.id.fl_end_replay);
        assertEquals(2, prefs.getSpendSJTiLiCntByUser());
        assertFalse(shown(a, R.id.fl_end_float));
        idle(300);
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));
    }

    @Test
    public void sjWithTheDaysChancesUsedUpOffersTheAdThatGivesThemBack() {
        String uid = "906006";
        SharedPreferencesUtil prefs = prefs(uid);
        // Three sj chances spent today means the start button is replaced by the button that plays
        // an ad.
        prefs.setSpendSJTiLiCntByUser(3);
        prefs.setSpentSJTiliTimeByUser(System.currentTimeMillis());
        SCSJActivity a = Robolectric.buildActivity(SCSJActivity.class).setup().get();
        waitUntil(() -> shown(a, R.id.fl_start_page_no_tili_btn));
        assertFalse(shown(a, R.id.tv_start_page_start_btn));

        // The ad restarts play with the counter at 1 and logs a more_chance_tz_sj entry.
        tap(a, R.id.fl_start_page_no_tili_btn);
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));
        assertEquals(1, prefs.getSpendSJTiLiCntByUser());
        waitUntil(() -> !server.adLog(uid).isEmpty());
        assertTrue(server.adLog(uid).get(0).startsWith("more_chance_tz_sj|"));
    }

    @Test
    public void tkWrongFillCanBeFilledAgainAndRightFillShowsThePoemAndCounts() throws Exception {
        String uid = "906007";
        prefs(uid);
        SCTKActivity a = Robolectric.buildActivity(SCTKActivity.class).setup().get();
        waitUntil(() -> "1".equals(text(a, R.id.tv_current_level)));
        // Reads the private mGsBean field by reflection to get the level's full answer, which has
        // one character per cell; renaming the field breaks this test.
        java.lang.reflect.Field level = SCTKActivity.class.getDeclaredField("mGsBean");
        level.setAccessible(true);
        String timian = ((com.lz.localgamegscw.bean.GsBean) level.get(a)).getTimian();
        assertEquals(timian.length(), cells(a).size());
        int blanks = emptyCells(a);

        // A wrong fill in tk does not show the next-level button and is emptied a second later; a
        // right fill shows the poem text and is counted once as solved by the server.
        fill(a, timian, true);
        assertEquals(R.mipmap.public_icon_wrong, iconRes(a, R.id.iv_right_or_wrong_icon));
        assertFalse(shown(a, R.id.fl_next_level));
        idle(1000);
        assertEquals(blanks, emptyCells(a));

        fill(a, timian, false);
        assertEquals(R.mipmap.public_icon_right, iconRes(a, R.id.iv_right_or_wrong_icon));
        assertTrue(shown(a, R.id.ll_gsyw));
        waitUntil(() -> shown(a, R.id.fl_next_level));
        assertEquals(1, server.solved(uid, "tk"));
        tap(a, R.id.tv_next_level);
        waitUntil(() -> "2".equals(text(a, R.id.tv_current_level)));
        assertFalse(shown(a, R.id.ll_gsyw));
    }
}
