package com.lz.localgamegscw.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 防抖: a second tap on the same view within a short window is dropped.
 */
public class AntiShake {

    private static final long INTERVAL = 500;
    private WeakHashMap<View, Long> mLastClicks = new WeakHashMap<>();

    /**
     * @return true when the tap repeats the last one on this view and is to be ignored
     */
    public boolean check(View view) {
        long now = SystemClock.uptimeMillis();
        Long last = mLastClicks.get(view);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        mLastClicks.put(view, now);
        return false;
    }
}
