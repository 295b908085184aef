/*
 * Drives ScsetActivity under Robolectric through the character-tapping game. A board of 20 blank
 * grids fills with the poem's characters in shuffled order once start is tapped. Tapping them in
 * poem order solves the round, and the result page then shows the pass time against the user's
 * stored best. The helpers find the expected answer by stripping punctuation and spaces from
 * tv_gs_content, and solve() relies on tv_next_text naming the character the game wants next. Each
 * test sets its own user id first, so the per-user preference counters and the server's per-user
 * records do not mix between tests.
 */
package com.lz.localgamegscw.activity;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScsetActivityTest extends TestBase {

    private ScsetActivity mActivity;

    /**
     * Runs main-thread tasks that fall due within the next millis of looper time, such as timer
     * ticks and delayed UI steps, without waiting in real time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private List<TextView> grids() {
        ViewGroup board = mActivity.findViewById(R.id.fl_qipan);
        List<TextView> grids = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) grids.add((TextView) board.getChildAt(i));
        return grids;
    }

    /**
     * Scans the board in child order and returns the first grid whose text equals tv_next_text
     * when holdingNext is true, or the first grid whose text differs when it is false; if no grid
     * qualifies, the test fails with an AssertionError.
     */
    private TextView grid(boolean holdingNext) {
        for (TextView grid : grids()) {
            if (grid.getText().toString().equals(text(R.id.tv_next_text)) == holdingNext) return grid;
        }
        throw new AssertionError("no such grid");
    }

    /** Taps the characters in the poem's order, the ticking clock running meanwhile. */
    private void solve() throws InterruptedException {
        // The real 20 ms sleep lets wall-clock time pass before the taps, because the tests later
        // need a recorded time above zero and a pass time different from 1 ms.
        Thread.sleep(20);
        idle(1000);
        // Clicks once per answer character, always on the grid showing the current next character,
        // so a 20-character answer gives 20 clicks; the pass page must then be visible.
        for (int i = answer().length(); i > 0; i--) grid(true).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_pass_level).getVisibility());
    }

    private String answer() {
        // Removes every Unicode punctuation and whitespace character, so "床前明月光，" becomes "床前明月光".
        return text(R.id.tv_gs_content).replaceAll("[\\p{P}\\s]", "");
    }

    @Test
    public void tappingInOrderSolvesAndKeepsTheBestTime() throws Exception {
        prefs().setUserid("707011");
        mActivity = Robolectric.buildActivity(ScsetActivity.class).setup().get();
        // A visible start button means the poem has loaded. Until start is tapped, every grid is
        // still blank.
        waitUntil(() -> mActivity.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);
        String answer = answer();
        assertEquals(20, grids().size());
        for (TextView grid : grids()) assertEquals("", grid.getText().toString());

        idle(1000);
        mActivity.findViewById(R.id.iv_start).performClick();
        // Starting a round spends one of the user's set-game chances, so the counter goes from 0
        // to 1.
        assertEquals(1, prefs().getSpendSetTiLiCntByUser());
        List<String> shown = new ArrayList<>(), poem = new ArrayList<>();
        for (TextView grid : grids()) shown.add(grid.getText().toString());
        for (char c : answer.toCharArray()) poem.add("" + c);
        // Sorting both lists compares them as multisets: the grids must show exactly the poem's
        // characters, each as often as in the poem, in any order.
        Collections.sort(shown);
        Collections.sort(poem);
        assertEquals(poem, shown);

        // 点错只震动
        String next = text(R.id.tv_next_text);
        grid(false).performClick();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A wrong tap only vibrates for 60 ms; the wanted next character stays the same.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        assertEquals(next, text(R.id.tv_next_text));

        solve();
        assertEquals(R.mipmap.set_icon_succeed, shadowOf(((ImageView) mActivity.findViewById(R.id.iv_pass_icon)).getDrawable()).getCreatedFromResId());
        // The first solve stores a best time above zero. The best-time label is a fixed prefix
        // followed by this round's pass time, and the best-time icon marks the new record.
        long best = prefs().getBestSetLevelTimeByUser();
        assertTrue(best > 0);
        assertEquals("最高纪录    " + text(R.id.tv_level_pass_time), text(R.id.tv_passlevel_best_time));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.iv_best_time_icon).getVisibility());
        // The server must record one right answer for this user under "scset".
        waitUntil(() -> server.right("707011", "scset") == 1);

        // 下一首：慢于纪录时纪录不变
        prefs().setBestSetLevelTimeByUser(1);
        // With the stored best forced to 1 ms, any real solve is slower. The record therefore
        // stays 1, shown as "00:00.001", and the best-time icon stays hidden.
        idle(1000);
        mActivity.findViewById(R.id.fl_finish_page_again).performClick();
        // Replay from the result page loads a different poem, so the wait needs both a changed
        // answer and a visible start button.
        waitUntil(() -> !answer.equals(answer()) && mActivity.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);
        idle(1000);
        mActivity.findViewById(R.id.iv_start).performClick();
        solve();
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.iv_best_time_icon).getVisibility());
        assertEquals("最高纪录    00:00.001", text(R.id.tv_passlevel_best_time));
        assertNotEquals("00:00.001", text(R.id.tv_level_pass_time));
        assertEquals(1, prefs().getBestSetLevelTimeByUser());
    }

    @Test
    public void usedUpChancesComeBackAfterTheAd() throws Exception {
        // Three chances spent with a timestamp of now means today's chances are already used when
        // the activity opens.
        prefs().setUserid("707012");
        prefs().setSpendSetTiLiCntByUser(3);
        prefs().setSpentSetTiliTimeByUser(System.currentTimeMillis());
        mActivity = Robolectric.buildActivity(ScsetActivity.class).setup().get();
        waitUntil(() -> grids().size() == 20);
        // The activity opens straight on the result page, with the succeed1 icon and a button
        // offering more chances in place of a start button.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals(R.mipmap.set_icon_succeed1, shadowOf(((ImageView) mActivity.findViewById(R.id.iv_pass_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("更多挑战次数", text(R.id.tv_start_again_passlevel));
        assertEquals(View.GONE, mActivity.findViewById(R.id.iv_start).getVisibility());

        idle(1000);
        // That button plays an ad. After 100 ms the counter reads 1, a new round is running, and
        // the next character is the answer's first.
        mActivity.findViewById(R.id.fl_finish_page_again).performClick();
        idle(100);
        assertEquals(1, prefs().getSpendSetTiLiCntByUser());
        assertEquals(answer().substring(0, 1), text(R.id.tv_next_text));
        assertNotEquals("", grid(true).getText().toString());
        // The server's ad log for this user must hold exactly this one entry.
        waitUntil(() -> "[more_chance_tz_scset|standin||0]".equals(server.adLog("707012").toString()));

        // 本局用完最后一次：结果页再看广告，次数清零后下一首可开始
        prefs().setSpendSetTiLiCntByUser(3);
        // Setting the counter to 3 mid-round means the result page after solving offers more
        // chances again, rather than another round.
        solve();
        assertEquals("更多挑战次数", text(R.id.tv_start_again_passlevel));
        idle(1000);
        mActivity.findViewById(R.id.fl_finish_page_again).performClick();
        // After the second ad the counter is reset to 0, start is offered again, and the server
        // logs a second ad entry.
        waitUntil(() -> mActivity.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);
        assertEquals(0, prefs().getSpendSetTiLiCntByUser());
        waitUntil(() -> server.adLog("707012").size() == 2);
    }

    @Test
    public void chancesOfAnEarlierDayAreForgotten() {
        prefs().setUserid("707013");
        prefs().setSpendSetTiLiCntByUser(3);
        // A timestamp exactly 24 hours back falls on an earlier day. On opening, the spent count
        // of 3 is cleared to 0 and the result page stays hidden.
        prefs().setSpentSetTiliTimeByUser(System.currentTimeMillis() - 24 * 3600 * 1000L);
        mActivity = Robolectric.buildActivity(ScsetActivity.class).setup().get();
        waitUntil(() -> mActivity.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mActivity.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals(0, prefs().getSpendSetTiLiCntByUser());
    }
}
