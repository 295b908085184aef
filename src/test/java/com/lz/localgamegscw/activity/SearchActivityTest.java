/*
 * Exercises SearchActivity against the server's searchGs action, counting requests to check when
 * one is sent. A blank keyword only shows a toast. A keyword loads matching poems page by page
 * until an empty page, and tapping a row opens GSDetailActivity with that poem's gsid. A new
 * keyword replaces the earlier rows.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static com.lz.localgamegscw.activity.ClassesListActivityTest.scrollThrough;
import static com.lz.localgamegscw.activity.ClassesListActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends TestBase {

    @Test
    public void searchListsMatchesPagesToTheEndAndOpensTheDetail() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = page.findViewById(R.id.et_search);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Baseline count, so later checks measure only the requests this test sends.
        int requests = server.requests("searchGs");

        // A keyword of spaces alone is rejected with a toast. After 200 ms no request has been
        // sent.
        keyword.setText("  ");
        tap(page.findViewById(R.id.tv_search));
        assertEquals("请输入诗名或作者", ShadowToast.getTextOfLatestToast());
        settle(200);
        assertEquals(requests, server.requests("searchGs"));

        keyword.setText("李白");
        tap(page.findViewById(R.id.tv_search));
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Scrolling to the end triggers the second page request; that page is empty, so paging
        // stops at requests + 2.
        scrollThrough(list, "searchGs", requests + 2); // page 2 is empty
        assertEquals(requests + 2, server.requests("searchGs"));
        // Six poem rows plus one extra adapter item; a search with no match leaves only that extra
        // item.
        assertEquals(6 + 1, list.getAdapter().getItemCount());
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            titles.add(title(list, i));
        }
        assertEquals(new HashSet<>(Arrays.asList("静夜思", "独坐敬亭山", "望庐山瀑布", "早发白帝城", "赠汪伦", "黄鹤楼送孟浩然之广陵")), titles);

        // The third row belongs to the poem whose gsid is 1019, which is passed to the detail
        // screen.
        row(list, 2).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1019", detail.getStringExtra("gsid"));

        // a new keyword replaces the rows; no match leaves the list empty
        keyword.setText("春");
        tap(page.findViewById(R.id.tv_search));
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("春晓", title(list, 0));
        int before = server.requests("searchGs");
        keyword.setText("无此诗");
        tap(page.findViewById(R.id.tv_search));
        waitUntil(() -> server.requests("searchGs") == before + 1);
        settle(200);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
