/*
 * Robolectric tests of ChapterListActivity. They open it from the detail's grid, reverse it in
 * step with the detail, buy a chapter with the balance, unlock one with a rewarded video, and
 * check that a visitor is sent to login.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.detail.chapter.ChapterListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import comicserver.ComicServer;

/** The full chapter list, opened from the detail's "• • •" tile. */
public class ChapterListTest extends ReadingTestBase {

    private ChapterListActivity openList(CommicDetailActivity detail) {
        // Row 7 of the detail's grid is the "• • •" tile that follows the seven chapter tiles.
        clickRow(detail.findViewById(R.id.commic_detail_chapter_rv), 7);
        ChapterListActivity list = next(detail, ChapterListActivity.class);
        // The list shows a loading dialog while it fetches, so the dialog closing means the grid
        // is filled.
        waitFor("the chapter list", () -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    @Test
    public void chapterListReversesBuysUnlocksAndOpensTheReader() {
        ComicServer.Member m = member("chapters", 10);
        CommicDetailActivity detail = openDetail("1");
        waitForMoney(10);
        ChapterListActivity list = openList(detail);
        RecyclerView grid = list.findViewById(R.id.chapter_rv);
        assertEquals("更新至12话", ((TextView) list.findViewById(R.id.chapter_last_tv)).getText().toString());
        assertTrue(tiles(grid).startsWith("第1话|第2话|") && tiles(grid).endsWith("|第12话|"));

        // newest first, here and on the detail
        click(list, R.id.chapter_sort_layout);
        assertEquals("正序", ((TextView) list.findViewById(R.id.chapter_sort_tv)).getText().toString());
        assertTrue(tiles(grid).startsWith("第12话|第11话|"));
        assertEquals("正序", ((TextView) detail.findViewById(R.id.commic_detail_sort_tv)).getText().toString());

        // Newest first over 12 chapters, row 11 is chapter 1. It is free, so the reader opens at
        // once.
        clickRow(grid, 11);
        assertEquals("1#1", readerStarted(list));

        // chapter 5 bought with the balance opens the reader; the detail shows it unlocked
        RecyclerView detailGrid = detail.findViewById(R.id.commic_detail_chapter_rv);
        // Newest first, row 7 is chapter 12 - 7 = 5.
        clickRow(grid, 7);
        assertTrue(textOf(pop()).startsWith("第5话|K币余额：10|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        assertEquals("1#5", readerStarted(list));
        assertTrue(bought(m, "105"));
        // In the detail's grid, still oldest first, chapter 5 is row 4.
        waitFor("the refresh", () -> !locked(grid, 7) && !locked(detailGrid, 4));

        // chapter 6 unlocked by a rewarded video
        clickRow(grid, 6);
        click(pop(), R.id.pop_pay_goto_video_btn);
        waitFor("the refresh", () -> !locked(grid, 6) && !locked(detailGrid, 5));
        assertTrue(m.unlocked.contains("106"));
        // Row 5 in newest-first order is chapter 7, which stays locked. The balance remains 10 - 5
        // = 5 because the video spent nothing.
        assertTrue(locked(grid, 5));
        assertEquals(5, m.balance);
    }

    @Test
    public void visitorIsAskedToLogIn() {
        ChapterListActivity list = openList(openDetail("4"));
        clickRow(list.findViewById(R.id.chapter_rv), 3);
        click(pop(), R.id.pop_goto_login_sure_tv);
        assertEquals(LoginActivity.class.getName(), startedClass(list));
    }
}
