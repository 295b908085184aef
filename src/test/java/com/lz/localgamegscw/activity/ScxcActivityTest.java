/*
 * Drives ScxcActivity, where the poem is laid out one character per cell and some cells hold the
 * wrong character. Only misplaced cells are clickable. Clicking a selected cell and then another
 * swaps their characters, and a cell that receives its right character locks. The tests also
 * follow the per-user "xc" stamina that the server keeps, including the top-up page shown when
 * stamina is gone and the hint ad that fills the selected cell.
 */
package com.lz.localgamegscw.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScxcActivityTest extends TestBase {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns once either the board has cells or the stamina top-up page is visible, so the same
     * helper serves both the normal start and the out-of-stamina start.
     */
    private static ScxcActivity open() {
        ScxcActivity activity = Robolectric.buildActivity(ScxcActivity.class).setup().get();
        waitUntil(() -> cells(activity).size() > 0 || activity.findViewById(R.id.fl_add_tili_page).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static List<View> cells(ScxcActivity activity) {
        ViewGroup board = activity.findViewById(R.id.fl_question_container);
        List<View> cells = new ArrayList<>();
        // Each board child is a wrapper; its rl_grid view is the one that carries clickability and
        // the character.
        for (int i = 0; i < board.getChildCount(); i++) cells.add(board.getChildAt(i).findViewById(R.id.rl_grid));
        return cells;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the cell's iv_grid_bg2 drawable was created from; the tests
     * compare it with scxc_on for the selected cell, scxc_an, and public_bg_input for a locked
     * cell.
     */
    private static int background(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_grid_bg2)).getDrawable()).getCreatedFromResId();
    }

    /** The poem's characters, one per cell. */
    private static String poem(ScxcActivity activity) {
        return text(activity, R.id.tv_sc_content).replaceAll("[\\p{P}\\s]", "");
    }

    private static String text(ScxcActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The swappable cell that shows the character cell i needs. */
    private static View holder(List<View> cells, String poem, int i) {
        // Locked cells are skipped. If a character appears in more than one clickable cell, the
        // first one in board order is returned.
        for (View cell : cells) {
            if (cell.isClickable() && text(cell, R.id.tv_grid).equals("" + poem.charAt(i))) return cell;
        }
        throw new AssertionError("no cell holds " + poem.charAt(i));
    }

    @Test
    public void swappingEveryPairIntoPlacePassesAndUploadsTheLevel() {
        prefs().setUserid("707021");
        ScxcActivity first = open();
        // After the first open the server reports 4 stamina for this user, and the counter on
        // screen matches it.
        assertEquals(4, server.tili("707021", "xc"));
        assertEquals("4", text(first, R.id.tv_tili_count));
        // 重进未过的关卡不再扣体力
        ScxcActivity activity = open();
        // Reopening a level that has not been passed leaves the stamina unchanged at 4.
        assertEquals(4, server.tili("707021", "xc"));
        assertEquals("1", text(activity, R.id.tv_current_level));

        String poem = poem(activity);
        List<View> cells = cells(activity);
        assertEquals(poem.length(), cells.size());
        List<Integer> swapped = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            View cell = cells.get(i);
            // A cell is clickable exactly when its character differs from the poem's character at
            // that index; six cells start misplaced.
            assertEquals(cell.isClickable(), !text(cell, R.id.tv_grid).equals("" + poem.charAt(i)));
            if (cell.isClickable()) swapped.add(i);
        }
        assertEquals(6, swapped.size());

        // 第一个可换的格子已选中；和不是它的字的格子互换，两格都没放对，仍可换
        View a = cells.get(swapped.get(0));
        assertEquals(R.mipmap.scxc_on, background(a));
        // Picks a misplaced cell that is neither a nor the cell holding a's needed character,
        // taking the last such cell in order. Swapping with it leaves both cells wrong, so both
        // stay clickable, and a's background changes from scxc_on to scxc_an.
        View other = null;
        for (int i : swapped) {
            if (cells.get(i) != a && cells.get(i) != holder(cells, poem, swapped.get(0))) other = cells.get(i);
        }
        String textA = text(a, R.id.tv_grid), textOther = text(other, R.id.tv_grid);
        other.performClick();
        assertEquals(textOther, text(a, R.id.tv_grid));
        assertEquals(textA, text(other, R.id.tv_grid));
        assertTrue(a.isClickable() && other.isClickable());
        assertEquals(R.mipmap.scxc_an, background(a));

        // 选一格，再点住着它的字的格子：放对的格子定住
        for (int i : swapped) {
            View cell = cells.get(i);
            if (!cell.isClickable()) continue;
            cell.performClick();
            holder(cells, poem, i).performClick();
            assertEquals("" + poem.charAt(i), text(cell, R.id.tv_grid));
            assertEquals(R.mipmap.public_bg_input, background(cell));
            assertFalse(cell.isClickable());
        }
        // Once every cell is placed, the next-level button and the poem text both show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_next_level).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sc_content).getVisibility());
        // the app has the upload's answer once it clears its paid-stamina flag
        waitUntil(() -> server.solved("707021", "xc") == 1 && !prefs().getHasCutLifeByUser("xc"));

        idle(1000);
        // Moving on shows level 2 with a new board, and the server's stamina falls from 4 to 3.
        activity.findViewById(R.id.tv_next_level).performClick();
        waitUntil(() -> "2".equals(text(activity, R.id.tv_current_level)) && cells(activity).size() > 0);
        assertEquals(3, server.tili("707021", "xc"));
    }

    @Test
    public void withoutStaminaTheAdRefillsAndTheHintAdFillsTheSelectedCell() {
        prefs().setUserid("707022");
        // The one-element array lets the anonymous callback change the count; only successful
        // replies are counted.
        int[] answered = {0};
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "deductTili");
        map.put("mtype", "xc");
        // Five deductTili posts for "xc" bring the server's stamina for this user to 0 before the
        // activity opens.
        for (int i = 0; i < 5; i++) {
            HttpUtil.getInstance().postFormRequest(RuntimeEnvironment.getApplication(), "https://app.example//miniapp/com/tili.ashx", map, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) {
                    answered[0]++;
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                }
            });
        }
        waitUntil(() -> answered[0] == 5);
        assertEquals(0, server.tili("707022", "xc"));

        ScxcActivity activity = open();
        // With no stamina, the top-up page shows with no close button, and no board is built.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_add_tili_page).getVisibility());
        assertEquals("体力用完", text(activity, R.id.tv_add_tili_des));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_tili_close).getVisibility());
        assertTrue(cells(activity).isEmpty());
        // The ad button refills stamina and starts the level; the server then reports 1 and logs
        // an add_tili_xc ad entry.
        activity.findViewById(R.id.fl_add_tili_page_getbtn).performClick();
        waitUntil(() -> cells(activity).size() > 0);
        assertEquals(1, server.tili("707022", "xc"));
        waitUntil(() -> server.adLog("707022").contains("add_tili_xc|standin||0"));

        String poem = poem(activity);
        List<View> cells = cells(activity);
        int selected = -1;
        // Finds the first clickable cell, which should be the one preselected when the board was
        // built; the loop stops once it is found.
        for (int i = 0; i < cells.size() && selected < 0; i++) if (cells.get(i).isClickable()) selected = i;
        assertNotEquals("" + poem.charAt(selected), text(cells.get(selected), R.id.tv_grid));
        // The hint ad puts the right character into the selected cell, closes the hint chooser,
        // and is logged under ts_xc.
        activity.findViewById(R.id.fl_tishi_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_select_tishi_float).getVisibility());
        idle(1000);
        activity.findViewById(R.id.fl_select_tishi_see_ad_btn).performClick();
        idle(100);
        assertEquals("" + poem.charAt(selected), text(cells.get(selected), R.id.tv_grid));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_select_tishi_float).getVisibility());
        waitUntil(() -> server.adLog("707022").contains("ts_xc|standin||0"));
    }
}
