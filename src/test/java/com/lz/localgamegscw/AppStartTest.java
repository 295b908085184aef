/*
 * Checks a cold start: the launcher activity opens the splash, the splash closes itself after a
 * delay, and the home activity stays behind with its three-page tab pager ready to switch.
 */
package com.lz.localgamegscw;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends TestBase {

    @Test
    public void launcherShowsSplashThatFinishesAndLeavesTheTabs() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // IndexActivity starts the splash itself during setup, so the splash is built from that
        // recorded intent rather than a new one.
        Intent splashIntent = shadowOf(index).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        // Moving the main looper's clock two seconds ahead runs the splash's pending delayed work,
        // which must leave it finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.get().isFinishing());
        assertEquals(View.GONE, splash.get().findViewById(R.id.ll_splashad).getVisibility());

        assertFalse(index.isFinishing());
        ViewPager pager = index.findViewById(R.id.vp_index);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the mine tab must move the pager to the page index IndexActivity.MENU_MINE.
        index.findViewById(R.id.tv_menu_mine).performClick();
        assertEquals(IndexActivity.MENU_MINE, pager.getCurrentItem());
        assertNotNull(index.findViewById(R.id.tv_menu_wk));
    }
}
