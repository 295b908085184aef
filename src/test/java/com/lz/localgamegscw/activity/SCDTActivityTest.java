/*
 * Plays rounds of the couplet quiz page. A round has five questions, each with a 20 s timer and
 * four options, and spends one of the user's chances kept in SharedPreferencesUtil. The tests move
 * the main looper's clock by hand through idle so timers fire on demand, while waitUntil covers
 * the server calls for right answers and ad records. Each test sets its own user id, so the
 * server's right-answer counts and ad log belong to that test alone.
 */
package com.lz.localgamegscw.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh user's dt questions follow poems.json: the first two are the couplets of 静夜思.
 */
public class SCDTActivityTest extends TestBase {

    /**
     * Set by each test before any helper that reads views is called.
     */
    private SCDTActivity mActivity;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private TextView text(int id) {
        return mActivity.findViewById(id);
    }

    /** Taps the start button once the chances are known, until question 1 shows. */
    private void startWith(int id) {
        // The level label stays empty until question 1 shows; each round idles 100 ms before
        // tapping so an earlier tap can take effect before it is repeated.
        waitUntil(() -> {
            if (text(R.id.tv_current_level).length() > 0) return true;
            idle(100);
            if (text(R.id.tv_current_level).length() > 0) return true;
            mActivity.findViewById(id).performClick();
            return false;
        });
    }

    private void waitForQuestion(String level) {
        waitUntil(() -> level.equals(text(R.id.tv_current_level).getText().toString()));
    }

    private String row(int i) {
        // Each child of the question container is one line of grid cells; the cells of a hidden
        // line are empty, so an unanswered second line reads as its punctuation alone.
        ViewGroup row = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.ll_question_container)).getChildAt(i);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < row.getChildCount(); j++) {
            sb.append(((TextView) row.getChildAt(j).findViewById(R.id.tv_grid)).getText());
        }
        return sb.toString();
    }

    /** The option showing that line, or with same false the first option showing another. */
    private View option(String line, boolean same) {
        ViewGroup options = mActivity.findViewById(R.id.fl_bottom_grid_container);
        assertEquals(4, options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            View view = options.getChildAt(i);
            if (line.equals(((TextView) view.findViewById(R.id.tv_answer)).getText().toString()) == same) return view;
        }
        return null;
    }

    /** No choice for 20 s; the next question (or the end page) follows 2 s later. */
    private void timeOut(String nextLevel) {
        // At 19 s the timer has not run out; by 21 s it shows the time-up text, and the next
        // question or the end page then needs more idling.
        idle(19000);
        assertNotEquals("时间到！", text(R.id.tv_cutdown_time).getText().toString());
        idle(2000);
        assertEquals("时间到！", text(R.id.tv_cutdown_time).getText().toString());
        waitUntil(() -> {
            idle(100);
            return nextLevel != null ? nextLevel.equals(text(R.id.tv_current_level).getText().toString())
                    : mActivity.findViewById(R.id.fl_end_float).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void roundOfFiveCountsRightWrongAndTimedOutQuestions() {
        prefs().setUserid("707001");
        mActivity = Robolectric.buildActivity(SCDTActivity.class).setup().get();
        startWith(R.id.tv_start_page_start_btn);
        // Starting a round spends one chance.
        assertEquals(1, prefs().getSpendDTTiLiCntByUser());
        assertEquals("床前明月光，", row(0));
        assertEquals("。", row(1));

        View right = option("疑是地上霜", true);
        right.findViewById(R.id.fl_answer).performClick();
        idle(1000);
        // The right answer fills the hidden line in place and marks the chosen option right.
        assertEquals("疑是地上霜。", row(1));
        assertEquals(View.VISIBLE, right.findViewById(R.id.iv_right).getVisibility());
        // A right answer is reported to the server for this user under dt.
        waitUntil(() -> server.right("707001", "dt") == 1);
        idle(3000);
        waitForQuestion("2");

        assertEquals("举头望明月，", row(0));
        View wrong = option("低头思故乡", false);
        wrong.findViewById(R.id.fl_answer).performClick();
        idle(300);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.iv_wrong).getVisibility());
        // A wrong pick marks that option wrong and shows the explanation on the right option.
        assertEquals(View.VISIBLE, option("低头思故乡", true).findViewById(R.id.tv_asnwer_des).getVisibility());
        idle(3000);
        waitForQuestion("3");

        timeOut("4");
        timeOut("5");
        timeOut(null);
        // The end page shows 5 questions done, 1 for the single right answer, and lists the
        // couplet that was answered right.
        assertEquals("5", text(R.id.tv_end_has_dati).getText().toString());
        assertEquals("1", text(R.id.tv_end_best_dati).getText().toString());
        assertEquals("床前明月光，疑是地上霜。", text(R.id.tv_end_page_item1).getText().toString());
        assertEquals(1, server.right("707001", "dt"));

        // 还有次数：再来一局不看广告
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.iv_end_replay_ad_icon).getVisibility());
        // The idle waits out the anti-shake window before the replay tap, which then spends a
        // second chance and makes no ad record.
        idle(1000);
        mActivity.findViewById(R.id.fl_end_replay).performClick();
        waitForQuestion("1");
        assertEquals(View.GONE, mActivity.findViewById(R.id.fl_end_float).getVisibility());
        assertEquals(2, prefs().getSpendDTTiLiCntByUser());
        assertTrue(server.adLog("707001").isEmpty());
    }

    @Test
    public void usedUpChancesComeBackAfterTheAdAtStartAndReplay() {
        prefs().setUserid("707002");
        // Three spent chances stamped with the current time leave none, so the start page shows
        // the no-chances button instead of start.
        prefs().setSpendDTTiLiCntByUser(3);
        prefs().setSpentDTTiliTimeByUser(System.currentTimeMillis());
        mActivity = Robolectric.buildActivity(SCDTActivity.class).setup().get();
        waitUntil(() -> mActivity.findViewById(R.id.fl_start_page_no_tili_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_start_page_start_btn).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_start_page_no_tili_des).getVisibility());

        startWith(R.id.fl_start_page_no_tili_btn);
        // Starting through the ad resets the spent count to one, the new round's chance, and sends
        // one ad record for this user.
        assertEquals(1, prefs().getSpendDTTiLiCntByUser());
        waitUntil(() -> "[more_chance_tz_dt|standin||0]".equals(server.adLog("707002").toString()));

        // Spending all chances again before the round ends makes the end page offer replay only
        // through the ad.
        prefs().setSpendDTTiLiCntByUser(3);
        for (String next : new String[]{"2", "3", "4", "5", null}) timeOut(next);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.iv_end_replay_ad_icon).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_end_page_czvip).getVisibility());
        idle(1000);
        mActivity.findViewById(R.id.fl_end_replay).performClick();
        waitForQuestion("1");
        // The ad replay again resets the count to one and adds a second ad record.
        assertEquals(1, prefs().getSpendDTTiLiCntByUser());
        waitUntil(() -> server.adLog("707002").size() == 2);
    }

    @Test
    public void aRightAnswerGoesOnWhenTheLevelUpdateFails() {
        prefs().setUserid("707003");
        mActivity = Robolectric.buildActivity(SCDTActivity.class).setup().get();
        startWith(R.id.tv_start_page_start_btn);
        // A closed port makes the right answer's level update fail.
        System.setProperty("lz.server", "http://127.0.0.1:1"); // no server there
        option("疑是地上霜", true).findViewById(R.id.fl_answer).performClick();
        waitUntil(() -> "网络异常，请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("lz.server", server.baseUrl());
        idle(3000);
        waitForQuestion("2");
        // The round still moves on to question 2 after the network error toast, and the server has
        // counted no right answer for this user.
        assertEquals(0, server.right("707003", "dt"));
    }
}
