/*
 * Exercises SearchActivity against the shared server and the local database that keeps search
 * history. openSearch must run first in each test, because it sets the search and results fields
 * that enter and loadAll use. Queries go into the edit text and are submitted with an Enter key
 * event; results arrive in pages of 15. History is read straight from DatabaseModel, and comics
 * added for a test are removed afterwards.
 */
package com.telbenex.zcomic;

import static com.telbenex.zcomic.CommicListTest.addComics;
import static com.telbenex.zcomic.CommicListTest.idle;
import static com.telbenex.zcomic.CommicListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoSearchHistoryEntity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Search: hot words, the history kept in the local DB, results with load more, the empty search. */
public class SearchTest extends ServerTestBase {
    private SearchActivity search;
    private RecyclerView results;

    private void openSearch() {
        search = launch(SearchActivity.class);
        results = search.findViewById(R.id.search_rv);
        ViewGroup hot = search.findViewById(R.id.search_hot_chip_group);
        waitFor("the hot words", () -> hot.getChildCount() == 6);
        assertTrue(textOf(hot), textOf(hot).startsWith("星辰剑客|雾都疑案|樱花季的约定|"));
    }

    private void enter(String text) {
        ((EditText) search.findViewById(R.id.search_search_edt)).setText(text);
        // A key-down Enter alone submits the query; no key-up is sent.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the first page of 17 results, then loads the rest: the end shows and load more stops. */
    private void loadAll() {
        // 17 results split into a page of 15 and a page of 2.
        waitFor("the first page", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 15);
        View finished = search.findViewById(R.id.search_load_finish_tv);
        assertEquals(View.GONE, finished.getVisibility());
        RefreshLayout refresh = search.findViewById(R.id.search_refresh);
        assertTrue(refresh.autoLoadMore());
        // No load-more call is made here: the second page comes in while the looper runs with auto
        // load more still on.
        idle();
        waitFor("the second page", () -> results.getAdapter().getItemCount() == 17);
        assertEquals(View.VISIBLE, finished.getVisibility());
        idle();
        assertFalse(refresh.autoLoadMore());
    }

    private static List<String> history() {
        // Saved entries as plain strings, in the database's order, which the assertions expect as
        // first searched first.
        return DatabaseModel.getInstance().getSearchHistory().stream()
                .map(GreenDaoSearchHistoryEntity::getSearchHistory).collect(Collectors.toList());
    }

    @Test
    public void searchByHotWordTextAndHistoryWithLoadMore() {
        // Seventeen matching comics make the text search span two pages.
        List<String> added = addComics("5", "测试漫画", 17);
        // Only the last added comic carries labels; it is the first result, which the recycling
        // check below relies on.
        server.comics.get(added.get(16)).labels = "校园,青春";
        try {
            openSearch();
            RecyclerView historyRv = search.findViewById(R.id.search_history_rv);
            assertEquals(View.GONE, historyRv.getVisibility()); // nothing searched yet

            ((ViewGroup) search.findViewById(R.id.search_hot_chip_group)).getChildAt(1).performClick();
            waitFor("the hot word's results", () -> results.getVisibility() == View.VISIBLE);
            // The hot word matches one comic, and tapping the chip saves the word to history like
            // a typed search.
            assertEquals(1, results.getAdapter().getItemCount());
            assertTrue(textOf(row(results, 0)).startsWith("雾都疑案|夜行者|"));
            assertEquals(List.of("雾都疑案"), history());

            enter("测试漫画");
            loadAll();
            // Row 0's holder shows the labelled comic; rebinding it to position 1, which has no
            // labels, must not leave the old label text behind.
            RecyclerView.ViewHolder reused = results.getChildViewHolder(row(results, 0)); // its labels: 校园,青春
            results.getAdapter().bindViewHolder(reused, 1);
            assertFalse(textOf(reused.itemView), textOf(reused.itemView).contains("青春"));
            row(results, 0).performClick();
            assertEquals(added.get(16), shadowOf(search).getNextStartedActivity().getStringExtra(CommicDetailActivity.COMMIC_ID));
            assertEquals(List.of("雾都疑案", "测试漫画"), history());

            // clearing the text shows the history again; a row searches again from page 1
            search.findViewById(R.id.search_delete_iv).performClick();
            assertEquals(View.VISIBLE, historyRv.getVisibility());
            assertEquals(View.GONE, results.getVisibility());
            // History rows follow the saved order: the hot word at 0, the typed text at 1.
            assertEquals("测试漫画|", textOf(row(historyRv, 1)));
            // Tapping a history row searches again; loadAll then proves the list restarted at 15
            // rows rather than adding to the 17 shown.
            row(historyRv, 1).performClick();
            loadAll();
            enter("测试漫画"); // a new search after paging starts from page 1 too
            loadAll();

            // The bulk delete empties the database, not only the list, and the history list hides.
            search.findViewById(R.id.search_history_delete_iv).performClick();
            assertEquals(List.of(), history());
            assertEquals(View.GONE, historyRv.getVisibility());
        } finally {
            added.forEach(server.comics::remove);
        }
    }

    @Test
    public void emptySearchIsRefusedAndNoMatchShowsTheEmptyView() {
        openSearch();
        // Whitespace-only text counts as empty: a toast refuses it, nothing is saved and the
        // history stays on screen.
        enter("  ");
        assertEquals(search.getString(R.string.str_toast_search_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), history());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());

        enter("不存在的漫画");
        View empty = search.findViewById(R.id.search_empty_layout);
        waitFor("the empty result", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(textOf(empty).contains("没有找到相关漫画~"));
        enter("不存在的漫画"); // the same search again is kept once
        assertEquals(List.of("不存在的漫画"), history());
    }
}
