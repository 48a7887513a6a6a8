/*
 * Drives the category screen and the comic list it opens against the test server, checking paging,
 * sort order, row rebinding and the empty and offline states. Each test changes the server's
 * shared catalogue inside a try block and puts it back in finally, so later tests see it as
 * before. openCategory gets both tests to the same list screen. addComics, row and idle are static
 * so other test classes can reuse them.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.list.CommicListActivity;
import com.telbenex.zcomic.tab.index.type.CommicTypeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import comicserver.ComicServer;

/** Categories and the comic list by category: hot/time sort, load more until the server has no more, empty list. */
public class CommicListTest extends ServerTestBase {

    @Test
    public void categoryListSortsAndLoadsMoreUntilTheServerHasNoMore() {
        // Category "5" gets 16 comics (ids t5-1 to t5-16) beside its one existing comic, 17 in
        // all: a first page of 15 and a second page of 2.
        List<String> added = addComics("5", "校园物语", 16);
        try {
            CommicListActivity list = openCategory();
            RecyclerView rv = list.findViewById(R.id.commic_list_rv);
            RefreshLayout refresh = list.findViewById(R.id.commic_list_refreshLayout);
            View finished = list.findViewById(R.id.commic_list_load_finish_tv);
            // The adapter count is the only sign that the first page has arrived, so the test
            // waits on it.
            waitFor("the first page", () -> rv.getAdapter().getItemCount() == 15);
            assertTrue(textOf(row(rv, 0)).startsWith("青春不散场|")); // hot: the most read first
            // Row 0's holder is rebound to position 1, a generated comic labelled only 校园; if the
            // adapter kept the old labels, 青春 would still show and the assertion would fail.
            RecyclerView.ViewHolder reused = rv.findViewHolderForAdapterPosition(0); // its labels: 校园,青春
            rv.getAdapter().bindViewHolder(reused, 1);
            assertFalse(textOf(reused.itemView), textOf(reused.itemView).contains("青春"));
            // The end-of-list text stays hidden while more pages may follow.
            assertEquals(View.GONE, finished.getVisibility());

            // autoLoadMore returns true only while load more is enabled; idle() then lets its
            // animation finish before the test waits.
            assertTrue(refresh.autoLoadMore());
            idle();
            // 15 rows plus the 2 left on the server makes 17.
            waitFor("the second page", () -> rv.getAdapter().getItemCount() == 17);
            assertEquals(View.VISIBLE, finished.getVisibility());
            idle();
            // The refresh layout must be back to None, or the next autoLoadMore check would see a
            // layout that is still busy.
            assertEquals(RefreshState.None, refresh.getState());
            assertFalse("load more is off", refresh.autoLoadMore());

            // by time: page 1 again, the newest first, the loading image shown meanwhile
            View loading = list.findViewById(R.id.commic_list_loading_iv);
            // Switching to time sort reloads from page 1, so the count drops back to 15 and the
            // end text hides again.
            list.findViewById(R.id.commic_list_time_tv).performClick();
            assertEquals(View.VISIBLE, loading.getVisibility());
            waitFor("the list by time", () -> loading.getVisibility() == View.GONE);
            assertEquals(15, rv.getAdapter().getItemCount());
            // Comic 16 has the latest updateTime (now + 16 s), so it comes first.
            assertTrue(textOf(row(rv, 0)).startsWith("校园物语16|"));
            assertEquals(View.GONE, finished.getVisibility());

            row(rv, 0).performClick();
            // added.get(15) is the id "t5-16", the comic tapped in row 0.
            assertEquals(added.get(15), shadowOf(list).getNextStartedActivity().getStringExtra(CommicDetailActivity.COMMIC_ID));

            // The relaunched list is closed while its request may still be running, and
            // waitForRequests comes before the finally block, so the added comics are removed only
            // after it returns.
            failLater(() -> close(launch(CommicListActivity.class, list.getIntent()))); // the user leaves while it loads again
            waitForRequests();
        } finally {
            added.forEach(server.comics::remove);
        }
    }

    @Test
    public void emptyListShowsItsEndAndNoNetworkIsToldOnTop() {
        // A CLOSE status leaves the category empty, and finally sets it back to OPEN.
        server.comics.get("5").status = "CLOSE"; // the only comic of 校园
        try {
            CommicListActivity list = openCategory();
            View loading = list.findViewById(R.id.commic_list_loading_iv);
            waitFor("the empty list", () -> loading.getVisibility() == View.GONE);
            assertEquals(0, ((RecyclerView) list.findViewById(R.id.commic_list_rv)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, list.findViewById(R.id.commic_list_load_finish_tv).getVisibility());
            // With nothing to load, load more is off from the start.
            assertFalse(((RefreshLayout) list.findViewById(R.id.commic_list_refreshLayout)).autoLoadMore());

            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The shadow ConnectivityManager reports no active network, so the next tap runs with
            // the device offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            list.findViewById(R.id.commic_list_hot_tv).performClick();
            assertEquals("网络断掉啦ヾ(>Д<;)))).....", ShadowToast.getTextOfLatestToast());
            // The loading image must stay hidden when the no-network toast is shown.
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            server.comics.get("5").status = "OPEN";
        }
    }

    /** The categories screen, then a tap on 校园 (the fifth). */
    private CommicListActivity openCategory() {
        CommicTypeActivity types = launch(CommicTypeActivity.class);
        RecyclerView rv = types.findViewById(R.id.commic_type_rv);
        // The screen is ready once the adapter holds 5 categories.
        waitFor("the categories", () -> rv.getAdapter().getItemCount() == 5);
        // The returned row is dropped; the call is there so the list is measured and laid out, and
        // textOf(rv) can then read all five rows.
        row(rv, 0);
        assertEquals("热血|恋爱|搞笑|悬疑|校园|", textOf(rv));
        // Position 4 is 校园, the fifth category.
        row(rv, 4).performClick();
        CommicListActivity list = next(types, CommicListActivity.class);
        assertEquals("校园|", textOf(list.findViewById(R.id.custom_title_title_tv)));
        return list;
    }

    /** Adds n comics named name1..n to a category on the server; the higher the number, the newer. Returns their ids. */
    static List<String> addComics(String category, String name, int n) {
        List<String> ids = new ArrayList<>();
        // The numbers run from 1 to n, so i is both the name suffix and the rank: comic i has
        // viewCnt i and updateTime now + i seconds.
        for (int i = 1; i <= n; i++) {
            ComicServer.Comic c = new ComicServer.Comic();
            // Ids take the form "t" + category + "-" + i, e.g. "t5-3"; calling this twice with the
            // same category overwrites the same entries.
            c.id = "t" + category + "-" + i;
            c.name = name + i;
            c.author = "佚名";
            c.intro = "简介";
            // Every comic gets the single label 校园, whatever the category.
            c.labels = "校园";
            c.categoryId = category;
            c.progress = "连载中";
            c.viewCnt = i;
            c.updateTime = System.currentTimeMillis() + i * 1000L;
            server.comics.put(c.id, c);
            ids.add(c.id);
        }
        return ids;
    }

    /** Scrolls to the row at this adapter position, lays the list out on a big screen and returns the row. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView binds holders only for laid-out positions, so without the explicit measure
        // and layout findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the refresh animations run. */
    static void idle() {
        // Runs main-looper tasks that fall due within 3 seconds of the shadow clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
