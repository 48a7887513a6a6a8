/*
 * Robolectric tests of the bookshelf tab's three lists: collections, purchases and history. read()
 * posts the MessageUpdateReadProgress the reader would post, so history can be driven without
 * opening the reader. Server-side collections, orders and records are planted with direct posts,
 * and MessageChangeLoginStatus then makes the fragments reload. Rows are compared as their texts
 * joined by "|", in display order.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeLoginStatus;
import com.telbenex.zcomic.model.entity.eventbus.MessageUpdateReadProgress;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.bookshelf.BookshelfFragment;
import com.telbenex.zcomic.tab.bookshelf.buy.BuyFragment;
import com.telbenex.zcomic.tab.bookshelf.collection.CollectionFragment;
import com.telbenex.zcomic.tab.bookshelf.history.HistoryFragment;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.stream.Collectors;

import comicserver.ComicServer;

/** The bookshelf tab: collections, history (local + server) and bought comics. */
public class BookshelfTest extends UserTestBase {

    /** What the reader posts when a page is read; MainActivity stores it (and sends it when logged in). */
    private static void read(String comicId, int sort) {
        // sort is 1-based, so read("2", 3) records the third chapter (index 2) and that chapter's
        // first page.
        ComicServer.Comic c = server.comics.get(comicId);
        MessageUpdateReadProgress p = new MessageUpdateReadProgress();
        p.setComicId(comicId);
        p.setComicAppName(c.name);
        p.setComicAuthor(c.author);
        p.setComicSectionId(c.chapters.get(sort - 1).id);
        p.setComicSectionPage(sort);
        p.setComicItemSectionId(c.chapters.get(sort - 1).pages.get(0));
        EventBus.getDefault().post(p);
    }

    /**
     * Comic ids of the local history list fetched with argument 1, in the order DatabaseModel
     * returns them, joined by commas.
     */
    private static String localHistory() {
        return DatabaseModel.getInstance().getHistoryList(1).stream().map(GreenDaoHistoryEntity::getComicId)
                .collect(Collectors.joining(","));
    }

    @Test
    public void visitorSeesPromptsAndLocalHistoryThenMemberSeesTheServerShelf() {
        MainActivity main = mainOnTab(1);
        View collection = fragment(main, CollectionFragment.class).getView();
        View buy = fragment(main, BuyFragment.class).getView();
        View history = fragment(main, HistoryFragment.class).getView();
        RecyclerView historyRv = history.findViewById(R.id.history_rv);
        // The three list fragments are nested in BookshelfFragment, which is where fragment()
        // finds them.
        assertSame(fragment(main, BookshelfFragment.class), fragment(main, CollectionFragment.class).getParentFragment());

        // logged out: login prompts on collections and purchases, the visitor's own reading in the history
        assertEquals(View.VISIBLE, visibility(collection, R.id.unlogin_layout));
        assertEquals(View.VISIBLE, visibility(buy, R.id.unlogin_layout));
        // As a visitor, reading stays local: the history row shows comic 2 at chapter 3.
        read("2", 3);
        assertEquals("继续阅读|樱花季的约定|林小雨|最后阅读-第3话|", textOf(row(historyRv, 0)));
        click(buy, R.id.unlogin_goto_login_tv);
        assertEquals(LoginActivity.class.getName(), startedClass(main));

        // another device left collections, a purchase and read records on the server
        ComicServer.Member m = loginAs(email("shelf"), 100);
        post("rest/comic/collect.do", "memberId=" + m.id + "&comicId=1");
        post("rest/comic/collect.do", "memberId=" + m.id + "&comicId=10");
        post("rest/order/balancePay", "memberId=" + m.id + "&comicId=2&sectionId=204");
        post("rest/comicSection/saveRecord.do", "memberId=" + m.id + "&comicId=3&sectionId=302&sectionItemId=30201");
        post("rest/comicSection/saveRecord.do", "memberId=" + m.id + "&comicId=10&sectionId=1004&sectionItemId=100401");
        EventBus.getDefault().post(new MessageChangeLoginStatus());

        RecyclerView collectionRv = collection.findViewById(R.id.collection_rv);
        RecyclerView buyRv = buy.findViewById(R.id.buy_rv);
        // Expected sizes: two collections plus the add tile, one purchase, and two server history
        // records.
        waitFor("the server shelf", () -> count(collectionRv) == 3 && count(buyRv) == 1 && count(historyRv) == 2);
        assertEquals(View.GONE, visibility(collection, R.id.unlogin_layout));
        // newest collection first, the taken-down one marked, then the "add" tile
        assertEquals("已下架|消失的画师|第4话/5话|", textOf(row(collectionRv, 0)));
        assertEquals("星辰剑客|未读/12话|", textOf(row(collectionRv, 1)));
        row(collectionRv, 0).performClick();
        // Tapping the taken-down comic starts no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        row(collectionRv, 1).performClick();
        assertEquals(CommicDetailActivity.class.getName(), startedClass(main));
        assertEquals("继续阅读|樱花季的约定|林小雨|未读|", textOf(row(buyRv, 0)));
        // server history, newest first; the taken-down comic can't be read on
        View closed = row(historyRv, 0);
        assertEquals("下架|继续阅读|消失的画师|旧梦|最后阅读-第4话|", textOf(closed));
        closed.findViewById(R.id.rv_history_go_read_tv).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        row(historyRv, 1).findViewById(R.id.rv_history_go_read_tv).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("3", read.getStringExtra(ReadActivity.COMMIC_ID));
        // The record's section 302 is comic 3's second chapter, so the reader opens with INDEX 2.
        assertEquals(2, read.getIntExtra(ReadActivity.INDEX, 0));
        // the records are merged into the member's local history; reading here puts comic 1 on top
        assertEquals("10,3", localHistory());
        read("1", 5);
        // A logged-in read is also sent to the server. The wait keeps the local order check from
        // racing that request.
        waitFor("the record on the server", () -> m.records.containsKey("1"));
        assertEquals("1,10,3", localHistory());
        assertEquals("继续阅读|星辰剑客|墨白|最后阅读-第5话|", textOf(row(historyRv, 0)));
        // Three rows now: the new local read plus the two server records.
        assertEquals(3, count(historyRv));
    }

    @Test
    public void emptyShelfShowsEmptyViewsAndTheAddTileLeadsHome() {
        loginAs(email("empty"), 0);
        MainActivity main = mainOnTab(1);
        View collection = fragment(main, CollectionFragment.class).getView();
        View buy = fragment(main, BuyFragment.class).getView();
        View history = fragment(main, HistoryFragment.class).getView();
        RecyclerView collectionRv = collection.findViewById(R.id.collection_rv);
        // With nothing on the server, the collection grid still has one row, the add tile, while
        // the purchase and history lists show their empty layouts.
        waitFor("the empty lists", () -> count(collectionRv) == 1
                && visibility(buy, R.id.empty_layout) == View.VISIBLE
                && visibility(history, R.id.empty_layout) == View.VISIBLE);
        assertEquals("+\n去找漫画|", textOf(row(collectionRv, 0)));
        row(collectionRv, 0).performClick();
        // The add tile switches MainActivity away from the bookshelf tab, which hides its
        // fragment.
        assertTrue(fragment(main, BookshelfFragment.class).isHidden());
    }
}
