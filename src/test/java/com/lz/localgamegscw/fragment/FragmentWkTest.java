/*
 * Robolectric tests of the library tab (MENU_WK). Its inner pager holds three pages: dynasties,
 * authors and categories. Each page is a RecyclerView whose rows hold up to two tiles, each with
 * its own lock. The tests check row contents, the header on the first dynasty row, and lock icons.
 * They also check that unlocking a tile through an ad is saved by SharedPreferencesUtil and logged
 * on the server. Further tests cover PageUtils.selectPage, re-attaching the fragment, and the
 * search icon. list waits until a page has rows, and rows flattens a page into strings for
 * comparison.
 */
package com.lz.localgamegscw.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.activity.ClassesListActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.activity.SearchActivity;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.PageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentWkTest extends TestBase {

    private IndexActivity index;

    private void openIndex() {
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(index).getNextStartedActivity(); // the splash
    }

    private View wk() {
        return index.getPageFragment(IndexActivity.MENU_WK).getView();
    }

    private ViewPager pages() {
        return wk().findViewById(R.id.viewpager);
    }

    /** The list of page 0 (dynasties), 1 (authors) or 2 (categories), once it holds rows. */
    private RecyclerView list(int page) {
        // The list comes from the fragment the adapter returns for that position. The wait ensures
        // its data has loaded before rows or row are read.
        RecyclerView list = ((FragmentPagerAdapter) pages().getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Each row's tile names, "left right". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            String left = ((TextView) row.findViewById(R.id.tv_item1)).getText().toString();
            boolean right = row.findViewById(R.id.fl_item2).getVisibility() == View.VISIBLE;
            // The right name is added only when the right tile is visible, so a lone tile gives a
            // string like "唐" and a full row "唐 宋".
            rows.add(left + (right ? " " + ((TextView) row.findViewById(R.id.tv_item2)).getText() : ""));
        }
        return rows;
    }

    /** A selected tab's title is 21sp, the others 19sp. */
    private boolean selected(int tabId) {
        TextView tab = wk().findViewById(tabId);
        // Text size is in pixels, so 21sp is 21 times scaledDensity, compared exactly.
        return tab.getTextSize() == 21 * tab.getResources().getDisplayMetrics().scaledDensity;
    }

    private static boolean locked(View row, int lockId) {
        return row.findViewById(lockId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void thePagesListTheirGroupsWithHotRowsFirst() {
        openIndex();
        index.findViewById(R.id.tv_menu_wk).performClick();
        RecyclerView dynasties = list(0);
        // The first dynasty row has one tile and carries the header and the unlock-all icon. The
        // second row reads "34首" on its left tile, which is open, while its right tile is locked.
        assertEquals(Arrays.asList("唐", "唐 宋"), rows(dynasties));
        assertEquals(View.VISIBLE, row(dynasties, 0).findViewById(R.id.fl_title).getVisibility());
        assertEquals(View.VISIBLE, row(dynasties, 0).findViewById(R.id.iv_unlock_all).getVisibility());
        assertEquals(View.GONE, row(dynasties, 1).findViewById(R.id.iv_unlock_all).getVisibility());
        assertEquals("34首", ((TextView) row(dynasties, 1).findViewById(R.id.tv_cnt1)).getText().toString());
        assertFalse(locked(row(dynasties, 1), R.id.iv_lock1));
        assertTrue(locked(row(dynasties, 1), R.id.iv_lock2));

        tap(wk().findViewById(R.id.tv_author));
        assertEquals(1, pages().getCurrentItem());
        List<String> authors = rows(list(1));
        // Authors give 11 rows, and the first two are both "李白 杜甫". Row 8 is "苏轼 杨万里", with its
        // left tile locked and its right tile open.
        assertEquals(11, authors.size());
        assertEquals("李白 杜甫", authors.get(0));
        assertEquals("李白 杜甫", authors.get(1));
        assertEquals("苏轼 杨万里", authors.get(8));
        assertTrue(locked(row(list(1), 8), R.id.iv_lock1));
        assertFalse(locked(row(list(1), 8), R.id.iv_lock2));

        tap(wk().findViewById(R.id.tv_classes));
        // Categories give four rows; only the last row's left tile is locked of the two checked.
        assertEquals(Arrays.asList("写景 春天", "写景 思乡", "送别 春天", "边塞 咏物"), rows(list(2)));
        assertTrue(locked(row(list(2), 3), R.id.iv_lock1));
        assertFalse(locked(row(list(2), 1), R.id.iv_lock1));
    }

    @Test
    public void anOpenTileOpensTheClassAtOnceAndALockedOnePlaysTheAdFirst() {
        openIndex();
        index.findViewById(R.id.tv_menu_wk).performClick();
        // Row 1 of the dynasty page is "唐 宋". Its left tile opens cid "1" with name "唐" at once.
        View tang = row(list(0), 1);
        int ads = server.adLog("0").size();

        tang.findViewById(R.id.fl_item1).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(ClassesListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("cid"));
        assertEquals("唐", intent.getStringExtra("cname"));

        assertFalse(SharedPreferencesUtil.getInstance(index).getWkUnLock("2"));
        tang.findViewById(R.id.fl_item2).performClick();
        // The locked right tile starts nothing on the tap. Only after the main looper idles does
        // it open cid "2" and store the unlock.
        assertNull(shadowOf(index).getNextStartedActivity()); // the ad plays first
        shadowOf(Looper.getMainLooper()).idle();
        intent = shadowOf(index).getNextStartedActivity();
        assertEquals(ClassesListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("cid"));
        assertTrue(SharedPreferencesUtil.getInstance(index).getWkUnLock("2"));
        assertFalse(locked(tang, R.id.iv_lock2));
        waitUntil(() -> server.adLog("0").size() == ads + 1);
        // The new entry sits at index ads, the first slot after the earlier count.
        assertEquals("js_wk|standin||0", server.adLog("0").get(ads));

        // unlocked for good: a new start shows the tile open and opens it without an ad
        openIndex();
        index.findViewById(R.id.tv_menu_wk).performClick();
        View song = row(list(0), 1);
        assertFalse(locked(song, R.id.iv_lock2));
        song.findViewById(R.id.fl_item2).performClick();
        assertEquals("2", shadowOf(index).getNextStartedActivity().getStringExtra("cid"));
        settle(200);
        assertEquals(ads + 1, server.adLog("0").size());
    }

    @Test
    public void pageUtilsOpensTheLibraryAtTheAskedPage() {
        openIndex();
        ViewPager tabs = index.findViewById(R.id.vp_index);
        // The outer tab and the inner page are chosen together, with "2" meaning the categories
        // page. The inner tab title grows to 21sp. Calls with "" for MENU_MINE and null for
        // MENU_INDEX also work.
        PageUtils.selectPage(index, IndexActivity.MENU_WK, "2");
        assertEquals(IndexActivity.MENU_WK, tabs.getCurrentItem());
        assertEquals(2, pages().getCurrentItem());
        assertTrue(selected(R.id.tv_classes));
        assertEquals("写景 春天", rows(list(2)).get(0));

        PageUtils.selectPage(index, IndexActivity.MENU_MINE, "");
        assertEquals(IndexActivity.MENU_MINE, tabs.getCurrentItem());
        PageUtils.selectPage(index, IndexActivity.MENU_WK, "1");
        assertEquals(1, pages().getCurrentItem());
        assertTrue(selected(R.id.tv_author));
        assertFalse(selected(R.id.tv_classes));
        assertEquals("李白 杜甫", rows(list(1)).get(0));
        PageUtils.selectPage(index, IndexActivity.MENU_INDEX, null);
        assertEquals(IndexActivity.MENU_INDEX, tabs.getCurrentItem());
    }

    @Test
    public void aViewMadeAgainKeepsTheThreePages() {
        openIndex();
        index.findViewById(R.id.tv_menu_wk).performClick();
        list(0);
        Fragment wk = index.getPageFragment(IndexActivity.MENU_WK);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view. The
        // new view must still have three pages and load the categories.
        index.getSupportFragmentManager().beginTransaction().detach(wk).commitNow();
        index.getSupportFragmentManager().beginTransaction().attach(wk).commitNow();
        assertEquals(3, pages().getAdapter().getCount());
        tap(wk().findViewById(R.id.tv_classes));
        assertEquals("写景 春天", rows(list(2)).get(0));
    }

    @Test
    public void theSearchIconOpensTheSearch() {
        openIndex();
        index.findViewById(R.id.tv_menu_wk).performClick();
        // The search icon starts SearchActivity directly.
        wk().findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
