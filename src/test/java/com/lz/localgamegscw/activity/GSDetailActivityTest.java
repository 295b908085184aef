/*
 * Covers the poem detail page: the text, author and notes from the server's answer, the expand and
 * collapse row for long notes, and the collect button backed by DbService's local store and its
 * capacity limit. The open helper builds the page for a poem id and waits until both the author
 * line and the collect icon are set, which marks the page as loaded. The icon helper reads back
 * which mipmap resource the collect icon was drawn from, so tests compare against index_wsc and
 * index_ysc.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.db.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GSDetailActivityTest extends TestBase {

    static GSDetailActivity open(String gsid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSDetailActivity.class)
                .putExtra("gsid", gsid).putExtra("title", title);
        GSDetailActivity page = Robolectric.buildActivity(GSDetailActivity.class, intent).setup().get();
        TextView author = page.findViewById(R.id.tv_author);
        ImageView icon = page.findViewById(R.id.iv_collection);
        // Both must be set: the author arrives with the server's answer, and the icon with the
        // poem's collect state.
        waitUntil(() -> author.getText().length() > 0 && icon.getDrawable() != null);
        return page;
    }

    static int icon(GSDetailActivity page) {
        ImageView icon = page.findViewById(R.id.iv_collection);
        // Robolectric records the resource id a drawable was created from, which lets a test tell
        // the two icon states apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAuthorTextNotesThatExpandAndCollapseAndTheIntroduction() {
        GSDetailActivity page = open("1039", "水调歌头");
        assertEquals("水调歌头", text(page, R.id.tv_title));
        assertEquals("[宋] 苏轼", text(page, R.id.tv_author));
        assertTrue(text(page, R.id.tv_gs_content).startsWith("明月几时有？\n把酒问青天。\n不知天上宫阙，\n"));
        assertTrue(text(page, R.id.tv_gs_content).endsWith("千里共婵娟。"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_zhushi).getVisibility());
        assertTrue(text(page, R.id.expandable_text).startsWith("把酒：端起酒杯。"));
        assertEquals("苏轼，字子瞻，号东坡居士，北宋文学家。", text(page, R.id.tv_author_des));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_author_des).getVisibility());

        // the long notes are cut to the collapsed lines, with the row that opens them
        View showAll = page.findViewById(R.id.ll_show_all_zhushi);
        TextView notes = page.findViewById(R.id.expandable_text);
        // The expand row appears only once layout shows the notes run past the collapsed lines, so
        // the test waits for it before measuring.
        waitUntil(() -> showAll.getVisibility() == View.VISIBLE);
        int collapsed = notes.getHeight();
        // tap first waits out the anti-shake window; the settle gives the height change time to
        // finish before heights are compared.
        tap(showAll);
        settle(600);
        assertEquals("收起全文", text(page, R.id.tv_expand));
        assertTrue(notes.getHeight() > collapsed);
        tap(showAll);
        settle(600);
        assertEquals("展开全文", text(page, R.id.tv_expand));
        // Collapsing must return the notes to exactly the first measured height.
        assertEquals(collapsed, notes.getHeight());
    }

    @Test
    public void shortNotesHaveNoExpandRowAndEmptyNotesAreHidden() {
        GSDetailActivity page = open("1001", "静夜思");
        settle(200);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_zhushi).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_show_all_zhushi).getVisibility());
        // A poem with empty notes hides the whole notes block.
        assertEquals(View.GONE, open("1016", "悯农").findViewById(R.id.fl_zhushi).getVisibility());
    }

    @Test
    public void collectAndUncollectChangeTheStoreAndTheIcon() {
        GSDetailActivity page = open("1001", "静夜思");
        DbService db = DbService.getInstance();
        assertEquals(R.mipmap.index_wsc, icon(page));
        assertFalse(db.hasCollectGS(page, "1001"));

        tap(page.findViewById(R.id.ll_collection));
        waitUntil(() -> icon(page) == R.mipmap.index_ysc);
        assertTrue(db.hasCollectGS(page, "1001"));
        assertEquals("静夜思", db.queryAllCollectGs(page).get(0).getTitle());

        // a new visit shows the stored state
        assertEquals(R.mipmap.index_ysc, icon(open("1001", "静夜思")));

        // Uncollecting from the first page removes the stored row and puts back the empty icon.
        tap(page.findViewById(R.id.ll_collection));
        waitUntil(() -> icon(page) == R.mipmap.index_wsc);
        assertFalse(db.hasCollectGS(page, "1001"));
    }

    @Test
    public void aFullCollectionAsksForMoreRoomAndTheAdAddsTen() {
        GSDetailActivity page = open("1021", "九月九日忆山东兄弟");
        DbService db = DbService.getInstance();
        // Twenty stored poems, ids 1001-1020, fill the capacity in force before any ad (30 after
        // adding 10), so the next collect is refused.
        for (int gsid = 1001; gsid <= 1020; gsid++) {
            GsBean bean = new GsBean();
            bean.setGsid("" + gsid);
            bean.setTitle("诗" + gsid);
            assertTrue(db.insertCollectGs(page, bean));
        }
        assertEquals(20, db.queryCollectGsCnt(page));
        View decor = page.getWindow().getDecorView();

        tap(page.findViewById(R.id.ll_collection));
        // A refused collect stores nothing and adds an overlay to the window's decor, found by
        // fl_getbtn.
        waitUntil(() -> decor.findViewById(R.id.fl_getbtn) != null);
        assertFalse(db.hasCollectGS(page, "1021"));
        assertEquals(R.mipmap.index_wsc, icon(page));

        int ads = server.adLog("0").size();
        // Tapping the overlay button closes it, raises the capacity from 20 to 30 and sends one ad
        // record to the server under the id "0".
        decor.findViewById(R.id.fl_getbtn).performClick();
        waitUntil(() -> decor.findViewById(R.id.fl_getbtn) == null);
        assertEquals(30, SharedPreferencesUtil.getInstance(page).getMaxCollectionVolumeByUser());
        assertEquals("已增加10条收藏容量!", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.adLog("0").size() == ads + 1);
        assertEquals("add_collection|standin||0", server.adLog("0").get(ads));

        // With room now the same collect succeeds: 20 stored plus this one gives 21.
        tap(page.findViewById(R.id.ll_collection));
        waitUntil(() -> icon(page) == R.mipmap.index_ysc);
        assertTrue(db.hasCollectGS(page, "1021"));
        assertEquals(21, db.queryCollectGsCnt(page));
        assertNull(decor.findViewById(R.id.fl_getbtn));
        assertNotNull(page.findViewById(R.id.ll_collection));
    }
}
