/*
 * Exercises the class poem list, which loads pages from the test server as the load-more footer is
 * bound. It stops after an empty page and recovers from failed or unreadable page answers. Request
 * counts come from the server's per-action counter and are read before each test's own work,
 * because the server and its counts outlive single tests. Rows are reached through TestBase.row,
 * which scrolls them into view so the adapter binds them.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassesListActivityTest extends TestBase {

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Scrolls to the end until {@code pages} list requests were made, then once more. */
    static void scrollThrough(RecyclerView list, String action, int pages) {
        // Each round binds the last row, the footer, which asks for the next page; the loop ends
        // once the server has counted the wanted number of list requests.
        waitUntil(() -> {
            row(list, list.getAdapter().getItemCount() - 1);
            return server.requests(action) >= pages;
        });
        // A final settle, footer bind and settle give the last answer time to reach the adapter,
        // so the caller can check that no further page was asked for.
        settle(200);
        row(list, list.getAdapter().getItemCount() - 1);
        settle(200);
    }

    @Test
    public void listsTheClassPageByPageAndStopsAfterAnEmptyPage() {
        int requests = server.requests("queryGsList");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesListActivity.class)
                .putExtra("cid", "1").putExtra("cname", "唐");
        ClassesListActivity page = Robolectric.buildActivity(ClassesListActivity.class, intent).setup().get();
        assertEquals("唐", ((TextView) page.findViewById(R.id.tv_cname)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // The item count is rows plus one footer, so a first page of ten gives 11.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // a page and the load-more footer
        assertEquals("静夜思", title(list, 0));
        TextView author = row(list, 0).findViewById(R.id.tv_author);
        assertEquals("[唐] 李白", author.getText().toString());

        // 34 poems: pages 1-4, then the empty page 5 ends the paging
        scrollThrough(list, "queryGsList", requests + 5);
        // With ten per page, 34 poems take pages 1-4 (10+10+10+4); the fifth request returns
        // nothing and no sixth follows, so the count ends at requests + 5 and the list at 34 rows
        // plus the footer.
        assertEquals(requests + 5, server.requests("queryGsList"));
        assertEquals(34 + 1, list.getAdapter().getItemCount());
        assertEquals("春夜喜雨", title(list, 33));

        // A tap on a row opens the detail page with that poem's id and title as extras.
        row(list, 0).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("gsid"));
        assertEquals("静夜思", detail.getStringExtra("title"));
    }

    /** Opens the class "唐" once its first page shows. */
    private static RecyclerView openClass() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesListActivity.class).putExtra("cid", "1");
        RecyclerView list = Robolectric.buildActivity(ClassesListActivity.class, intent).setup().get().findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** A user's scroll to the top and back, screen by screen, which binds the load-more footer again. */
    private static void scrollUpAndDown(RecyclerView list) {
        for (int i = 0; i < 12; i++) list.scrollBy(0, -list.getHeight());
        for (int i = 0; i < 12; i++) list.scrollBy(0, list.getHeight());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() {
        RecyclerView list = openClass();
        int requests = server.requests("queryGsList");
        // Pointing lz.server at a closed port makes the footer's page 2 request fail; the list
        // must ask for that page again once the real server is back.
        System.setProperty("lz.server", "http://127.0.0.1:1"); // no server there
        row(list, list.getAdapter().getItemCount() - 1);
        settle(300);
        System.setProperty("lz.server", server.baseUrl());
        scrollUpAndDown(list);
        scrollThrough(list, "queryGsList", requests + 4);
        // Page 1 was already shown and the failed call never reached the server, so pages 2-4 and
        // the empty page 5 make four counted requests, ending at 34 rows and the footer.
        assertEquals(34 + 1, list.getAdapter().getItemCount()); // pages 2-4 and the empty page 5
    }

    @Test
    public void anUnreadableAnswerBlocksNoLaterLoad() throws Exception {
        RecyclerView list = openClass();
        int requests = server.requests("queryGsList");
        // A local server on a free port answers every path with HTML, so the footer's request
        // succeeds over HTTP but its body cannot be read as a page answer.
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unreadable.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unreadable.start();
        try {
            System.setProperty("lz.server", "http://127.0.0.1:" + unreadable.getAddress().getPort());
            row(list, list.getAdapter().getItemCount() - 1);
            settle(300);
        } finally {
            unreadable.stop(0);
            System.setProperty("lz.server", server.baseUrl());
        }
        scrollUpAndDown(list);
        // After the bad answer a scroll must still start a new load from the real server and add
        // rows beyond the first page.
        waitUntil(() -> server.requests("queryGsList") > requests);
        waitUntil(() -> list.getAdapter().getItemCount() > 10 + 1);
    }
}
