package com.lz.localgamegscw.utils;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.fragment.FragmentWk;

/**
 * 切换首页的页面
 */
public class PageUtils {

    /**
     * Switches IndexActivity to the tab {@code menu}. For the library tab a non-empty
     * {@code wkPage} (0 dynasties, 1 authors, 2 categories) is handed to FragmentWk first; it takes
     * effect at FragmentWk's next onPageVisible.
     */
    public static void selectPage(IndexActivity activity, int menu, String wkPage) {
        if (activity == null) {
            return;
        }
        if (menu == IndexActivity.MENU_WK && !TextUtils.isEmpty(wkPage)) {
            Fragment fragment = activity.getPageFragment(IndexActivity.MENU_WK);
            if (fragment instanceof FragmentWk) {
                ((FragmentWk) fragment).setmIntWillSelctPage(Integer.parseInt(wkPage));
            }
        }
        activity.selectPage(menu);
    }
}
