/*
 * Robolectric tests of CommicDetailActivity against the test server. They cover what the detail
 * shows, collecting, sharing with its reward, the sort switch, and paying for locked chapters with
 * the balance or a rewarded video. Tests that pay first register a member with a starting balance,
 * open comic 1, and wait for that balance to be loaded before tapping. Checks cover both the
 * screen and the server-side member record, such as its collections, balance and unlocked
 * chapters.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.tab.bookshelf.collection.CollectionFragment;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import comicserver.ComicServer;

/** Comic detail: the comic, its chapters, collect, share, read, and paying for a chapter. */
public class CommicDetailTest extends ReadingTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheComicCollectsSharesAndReadsOn() {
        ComicServer.Member m = member("detail", 0);
        RecyclerView shelf = fragment(mainOnTab(1), CollectionFragment.class).getView().findViewById(R.id.collection_rv);
        CommicDetailActivity detail = openDetail("1");
        RecyclerView chapters = detail.findViewById(R.id.commic_detail_chapter_rv);
        RecyclerView likes = detail.findViewById(R.id.commic_detail_like_rv);
        assertEquals("星辰剑客", text(detail, R.id.commic_detail_name_tv));
        assertEquals("更新至12话", text(detail, R.id.commic_detail_last_tv));
        assertEquals("阅读 第1话", text(detail, R.id.commic_detail_read_tv));
        // The grid holds seven chapter tiles and the "• • •" tile. Row 2 (chapter 3) is open and
        // row 3 (chapter 4) is locked.
        assertEquals("第1话|第2话|第3话|第4话|第5话|第6话|第7话|• • •|", tiles(chapters));
        assertFalse(locked(chapters, 2));
        assertTrue(locked(chapters, 3));
        waitFor("the like list", () -> count(likes) > 0);
        assertTrue(textOf(likes).contains("龙骑士传说|"));

        // collect, then uncollect: the server, the local shelf and the button follow
        click(detail, R.id.commic_detail_collection_layout);
        // The label changing to 已收藏 marks the server's reply. Only then are the member, the local
        // table and the shelf grid checked.
        waitFor("the collection", () -> "已收藏".equals(text(detail, R.id.commic_detail_collection_tv)));
        assertEquals("[1]", m.collections.toString());
        assertEquals("1", DatabaseModel.getInstance().getCollectionList().get(0).getComicId());
        assertTrue(tiles(shelf).contains("星辰剑客|"));
        click(detail, R.id.commic_detail_collection_layout);
        waitFor("the uncollection", () -> "收藏".equals(text(detail, R.id.commic_detail_collection_tv)));
        assertTrue(m.collections.isEmpty());
        assertTrue(DatabaseModel.getInstance().getCollectionList().isEmpty());
        assertFalse(tiles(shelf).contains("星辰剑客|"));

        // share: the share pop, the system share sheet, and the share reward once it is done
        click(detail, R.id.commic_detail_share_iv);
        click(pop(), R.id.pop_share_friend_tv);
        waitFor("the share sheet", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sheet = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, sheet.intent.getAction());
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http"));
        // The reward still arrives after a RESULT_CANCELED answer, so granting it does not depend
        // on RESULT_OK.
        shadowOf(detail).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null); // what the system sheet answers
        // The member started at 0, so the balance equals the reward exactly.
        waitFor("the share reward", () -> m.balance == ComicServer.SHARE_REWARD);

        // the sort, and reading on from the first chapter
        click(detail, R.id.commic_detail_sort_layout);
        assertEquals("正序", text(detail, R.id.commic_detail_sort_tv));
        assertTrue(tiles(chapters).startsWith("第12话|第11话|"));
        click(detail, R.id.commic_detail_read_tv);
        assertEquals("1#1", readerStarted(detail));
    }

    @Test
    public void paidChapterBuysWithTheBalanceOrUnlocksByVideo() {
        ComicServer.Member m = member("pay", 10);
        CommicDetailActivity detail = openDetail("1");
        waitForMoney(10);
        RecyclerView chapters = detail.findViewById(R.id.commic_detail_chapter_rv);
        // newest first: the first tile is chapter 12
        click(detail, R.id.commic_detail_sort_layout);
        // Newest first, row 0 is chapter 12.
        clickRow(chapters, 0);
        assertTrue(textOf(pop()).startsWith("第12话|K币余额：10|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        assertEquals("1#12", readerStarted(detail));
        assertTrue(bought(m, "112"));
        // 10 coins minus the chapter price of 5 leaves 5.
        assertEquals(5, m.balance);
        assertEquals("1", DatabaseModel.getInstance().getBuyList().get(0).getComicId());
        waitForMoney(5);

        // the purchase refreshes the chapters oldest first, and the sort switch says so
        assertEquals("倒序", text(detail, R.id.commic_detail_sort_tv));
        // chapter 4 by a rewarded video; the auto-buy switch in the pop
        clickRow(chapters, 3);
        // Auto-buy starts at 1. The pop's switch stores 0 through SpModel, the same encoding
        // ReadPresenter.setReadModel uses.
        assertEquals(1, new SpModel().getReadModel());
        click(pop(), R.id.pop_pay_zidong);
        assertEquals(0, new SpModel().getReadModel());
        click(pop(), R.id.pop_pay_goto_video_btn);
        // Oldest first again, row 3 is chapter 4 (section 104). The video leaves the balance at 5.
        waitFor("the video unlock", () -> !locked(chapters, 3));
        assertTrue(m.unlocked.contains("104"));
        assertEquals(5, m.balance);
    }

    @Test
    public void readButtonOnAPaidLastReadChapterBuysThatChapter() {
        ComicServer.Member m = member("readbtn", 10);
        // Seeds a last-read record at chapter 9, so the read button offers to continue there.
        // Because chapter 9 is paid, pressing it opens the pay pop.
        post("rest/comicSection/saveRecord.do", "memberId=" + m.id + "&comicId=1&sectionId=109&sectionItemId=10901");
        CommicDetailActivity detail = openDetail("1");
        waitForMoney(10);
        assertEquals("继续阅读 第9话", text(detail, R.id.commic_detail_read_tv));
        click(detail, R.id.commic_detail_read_tv);
        assertTrue(textOf(pop()).startsWith("第9话|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        assertEquals("1#9", readerStarted(detail));
        assertTrue(bought(m, "109"));
        assertEquals(5, m.balance);
    }

    @Test
    public void payingNeedsLoginAndEnoughBalance() {
        // logged out: the paid chapter, collect and share ask for a login
        CommicDetailActivity visitor = openDetail("1");
        RecyclerView chapters = visitor.findViewById(R.id.commic_detail_chapter_rv);
        clickRow(chapters, 3);
        click(pop(), R.id.pop_goto_login_sure_tv);
        assertEquals(LoginActivity.class.getName(), startedClass(visitor));
        for (int id : new int[]{R.id.commic_detail_collection_layout, R.id.commic_detail_share_iv}) {
            // Takes the previously started intent off the queue, so startedClass sees only the one
            // this click starts.
            shadowOf(visitor).getNextStartedActivity();
            click(visitor, id);
            click(pop(), R.id.pop_goto_login_sure_tv);
            assertEquals(LoginActivity.class.getName(), startedClass(visitor));
        }

        // short balance: the pop offers a top-up, nothing is bought
        ComicServer.Member m = member("short", ComicServer.CHAPTER_PRICE - 1);
        CommicDetailActivity detail = openDetail("1");
        waitForMoney(ComicServer.CHAPTER_PRICE - 1);
        clickRow(detail.findViewById(R.id.commic_detail_chapter_rv), 3);
        assertTrue(textOf(pop()).startsWith("您的K币余额不足|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        assertEquals(UserChargeActivity.class.getName(), startedClass(detail));
        assertFalse(bought(m, "104"));
    }
}
