/*
 * AntiShake.check reports a tap as a repeat (true) only when the same view was checked a short
 * time before; the first tap and a tap on another view give false. After the main looper's clock
 * moves on one second, the same view is accepted again.
 */
package com.lz.localgamegscw.utils.ShakeUtils;

import android.os.Looper;
import android.view.View;

import com.lz.localgamegscw.TestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AntiShakeTest extends TestBase {

    @Test
    public void aQuickSecondTapOnTheSameViewIsDroppedButNotOnAnother() {
        AntiShake antiShake = new AntiShake();
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        assertFalse(antiShake.check(a));
        assertFalse(antiShake.check(b));
        // The repeat on a is caught even though b was checked in between, so the tracking is per
        // view.
        assertTrue(antiShake.check(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(antiShake.check(a));
    }
}
