/*
 * Tests AnswerDzcsQuestionAdapter on its own, using a blank host activity. DZCSQuestionShowAdapter
 * builds the question cells, DZCSAnswerShowAdapter builds the tiles, and the adapter's game
 * callbacks are counted in success and failed. The tests cover when taps are ignored, where a tile
 * lands, how often success is reported, and whether a wrong answer is emptied.
 */
package com.lz.localgamegscw.adapter.game;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.interfac.IOplayGameStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fill and check rules of the tile games, on "春眠不觉晓" with 眠 and 觉 blank and the tiles
 * 觉 眠 花 鸟.
 */
public class AnswerDzcsQuestionAdapterTest extends TestBase {

    /**
     * Counters incremented by the IOplayGameStatus callbacks and reset by each bind().
     */
    private int success, failed;
    private List<DZCSQuestionShowAdapter.QuestionGrid> cells;
    private List<DZCSAnswerShowAdapter.AnswerGrids> tiles;
    private AnswerDzcsQuestionAdapter adapter;

    /**
     * Builds a fresh host, cells, tiles and adapter on every call, so a test can bind several
     * times. With positions 0, 2 and 4 given, cells 1 and 3 are the blanks the tests fill.
     * resumeWhenWrong decides whether a wrong answer is emptied again.
     */
    private void bind(boolean resumeWhenWrong) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        cells = new DZCSQuestionShowAdapter().showQuestion(host, new LinearLayout(host), 90,
                new String[]{"春眠不觉晓"}, null, Arrays.asList(0, 2, 4));
        tiles = new DZCSAnswerShowAdapter().showAnsers(host, new FrameLayout(host),
                Arrays.asList("觉", "眠", "花", "鸟"), 1080, 6, 133, 17);
        success = failed = 0;
        adapter = new AnswerDzcsQuestionAdapter();
        adapter.setResumeLevelWhenWrong(resumeWhenWrong);
        adapter.setAnswerQuestionLevel(host, cells, tiles, new IOplayGameStatus() {
            @Override
            public void onGameSuccess() {
                success++;
            }

            @Override
            public void onGameFailed() {
                failed++;
            }

            @Override
            public void onGridClick() {
            }
        });
        // Clicks start enabled; the first test turns them off to check that taps are then ignored.
        adapter.setCanGameClick(true);
    }

    private void tap(int tile) {
        tiles.get(tile).getViewGrid().performClick();
    }

    private String cell(int index) {
        return ((TextView) cells.get(index).getView().findViewById(R.id.tv_grid)).getText().toString();
    }

    private int tileVisibility(int tile) {
        return tiles.get(tile).getViewGrid().getVisibility();
    }

    @Test
    public void aTileFillsTheFirstEmptyBlankIsUsedUpAndTheLastRightFillSucceedsOnce() {
        bind(true);
        adapter.setCanGameClick(false);
        // While clicks are off, tapping 眠 leaves cell 1 empty.
        tap(1);
        assertEquals("", cell(1));

        adapter.setCanGameClick(true);
        // The tile fills the first empty blank, cell 1, and becomes invisible. Tapping the used
        // tile again does nothing, so cell 3 stays empty.
        tap(1);
        assertEquals("眠", cell(1));
        assertEquals(View.INVISIBLE, tileVisibility(1));
        tap(1);
        assertEquals("", cell(3));
        // Filling the last blank rightly reports success once and no failure.
        tap(0);
        assertEquals("觉", cell(3));
        assertEquals(1, success);
        assertEquals(0, failed);

        // After success, another tile tap has no effect: the tile stays visible and success stays
        // at 1.
        tap(2);
        assertEquals(View.VISIBLE, tileVisibility(2));
        assertEquals(1, success);
    }

    @Test
    public void aWrongAnswerIsEmptiedAfterADelayOnlyWhenResumingAndNotAfterClearLevel() {
        bind(true);
        // 花 then 觉 completes a wrong answer, so failure is reported once.
        tap(2);
        tap(0);
        assertEquals(1, failed);
        assertEquals(0, success);
        // When resuming, both blanks are emptied within a second and both tiles show again, so the
        // right answer can still succeed.
        idle();
        assertEquals("", cell(1));
        assertEquals("", cell(3));
        assertEquals(View.VISIBLE, tileVisibility(2));
        assertEquals(View.VISIBLE, tileVisibility(0));
        tap(1);
        tap(0);
        assertEquals(1, success);

        // Without resuming, the wrong fill stays after the delay; tapping 眠 cannot replace 花, and
        // the counts stay at one failure and no success.
        bind(false);
        tap(2);
        tap(0);
        idle();
        tap(1);
        assertEquals("花", cell(1));
        assertEquals(1, failed);
        assertEquals(0, success);

        bind(true);
        tap(2);
        tap(0);
        // Calling clearLevel before the delay stops the emptying: 花 stays in cell 1 and its tile
        // stays hidden.
        adapter.clearLevel();
        idle();
        assertEquals("花", cell(1));
        assertEquals(View.INVISIBLE, tileVisibility(2));
    }

    /**
     * One second of looper time is enough for the emptying after a wrong answer to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
