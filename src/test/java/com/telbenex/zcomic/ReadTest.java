package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.AdModel;
import com.telbenex.zcomic.model.DatabaseModel;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.tab.bookshelf.history.HistoryFragment;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import comicserver.ComicServer;

/** The reader: pages, seek bar, chapters, paid chapters, ads, and the saved progress. */
public class ReadTest extends ReadingTestBase {
    private final List<ActivityController<ReadActivity>> readers = new ArrayList<>();

    @After
    public void closeReaders() {
        for (ActivityController<ReadActivity> c : readers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
    }

    /**
     * The sort is 1-based: chapter 3 is chapters.get(2). The wait ends only when page 1 of that
     * chapter shows, with its page count.
     */
    private ActivityController<ReadActivity> openReader(String comicId, int sort) {
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReadActivity.class).putExtra(ReadActivity.COMMIC_ID, comicId).putExtra(ReadActivity.INDEX, sort)).setup();
        readers.add(c);
        waitFor("the pages", () -> tip(c.get()).equals("第" + sort + "话 1/" + server.comics.get(comicId).chapters.get(sort - 1).pages.size()));
        return c;
    }

    /** What the page tip shows: chapter and page/pages. */
    private static String tip(ReadActivity r) {
        // Runs of whitespace are collapsed, so the tip compares as "第N话 p/n" whatever spacing or
        // line breaks the layout uses.
        return ((TextView) r.findViewById(R.id.page_tip_tv)).getText().toString().replaceAll("\\s+", " ");
    }

    private static void tap(ReadActivity r, int id) {
        r.findViewById(id).performClick();
        // 100 ms of main looper time lets the delayed posts of the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean popShowing() {
        // Only the most recent popup window is checked. An older one still showing is not seen.
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing();
    }

    @Test
    public void readerTurnsPagesAndChaptersBuysAndSavesTheProgress() {
        ComicServer.Member m = member("reader", 10);
        // MainActivity stores the progress the reader reports, as in the app; its bookshelf shows it
        RecyclerView history = fragment(mainOnTab(1), HistoryFragment.class).getView().findViewById(R.id.history_rv);
        CommicDetailActivity detail = openDetail("1");
        ActivityController<ReadActivity> c = openReader("1", 3);
        ReadActivity reader = c.get();
        RecyclerView pages = reader.findViewById(R.id.read_rv);
        // The reader fetches the balance itself. Nothing below may run before it holds 10.
        waitForMoney(10);

        // a tap on a page shows the bars; the seek bar brings the chapter's last page into view
        pages.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.page_bottom_layout).getVisibility());
        SeekBar bar = (SeekBar) ((ViewGroup) reader.findViewById(R.id.page_SeekBar01)).getChildAt(0);
        // Chapter 3 has 3 pages, and the seek bar runs from 0 to 2.
        assertEquals(2, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        // Two seconds of looper time let the smooth scroll reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(11, ((LinearLayoutManager) pages.getLayoutManager()).findLastVisibleItemPosition());

        // the next chapter is paid: bought with the balance, then read
        tap(reader, R.id.page_next_read_iv);
        // The pay pop names the chapter and the balance of 10 before anything is spent.
        assertTrue(textOf(pop()).startsWith("第4话|K币余额：10|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        waitFor("the purchase", () -> !popShowing());
        assertTrue(bought(m, "104"));
        tap(reader, R.id.page_next_read_iv);
        assertEquals("第4话 1/4", tip(reader));
        // auto-buy is on and the balance suffices: chapter 5 is bought without a pop
        waitForMoney(5);
        tap(reader, R.id.page_next_read_iv);
        assertFalse(popShowing());
        // The automatic purchase runs behind a dialog. It is done once that dialog hides.
        waitFor("the automatic purchase", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bought(m, "105"));
        assertEquals(0, m.balance);
        tap(reader, R.id.page_next_read_iv);
        assertEquals("第5话 1/5", tip(reader));

        // page 17 is an ad slot; "no ads" plays a rewarded video and switches the ads off
        TextView noAds = pages.getChildAt(0).findViewById(R.id.rv_noad_text);
        assertEquals(View.VISIBLE, noAds.getVisibility());
        for (int i = 0; i < 4; i++) AdModel.getInstance().setAdClickFlag(1); // ads clicked 4 times in 5 minutes
        noAds.performClick();
        assertEquals("看视频太频繁了，等会再试吧~", toast());
        assertTrue("no video, the ads stay", AdModel.getInstance().getAdFlag());
        // With the click count cleared, the next tap is allowed to play the video.
        AdModel.getInstance().clearAdClickFlag();
        noAds.performClick();
        // Idling lets the video's reward callback run and switch the ads off.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdModel.getInstance().getAdFlag());

        tap(reader, R.id.page_up_read_iv);
        assertEquals("第4话 1/4", tip(reader));

        // leaving saves the progress: local history, the server record, the detail's read button
        tap(reader, R.id.page_top_layout);
        assertTrue(reader.isFinishing());
        // Finishing alone does not destroy the reader, and the progress is saved on the way out.
        // This controller is still listed in readers, and its second destroy fails and is ignored
        // there.
        c.pause().stop().destroy();
        waitFor("the server record", () -> m.records.containsKey("1"));
        assertEquals("104", m.records.get("1").sectionId());
        GreenDaoHistoryEntity h = DatabaseModel.getInstance().getHistoryListByComicId("1", 1).get(0);
        assertEquals("104", h.getComicSectionId());
        assertEquals(4, h.getComicSectionPage());
        RecyclerView chapters = detail.findViewById(R.id.commic_detail_chapter_rv);
        // Grid positions 3 and 4 are chapters 4 and 5, and both are now bought.
        waitFor("the detail refresh", () -> !locked(chapters, 3) && !locked(chapters, 4));
        assertEquals("继续阅读 第4话", ((TextView) detail.findViewById(R.id.commic_detail_read_tv)).getText().toString());
        assertTrue(tiles(history).contains("最后阅读-第4话"));
    }

    @Test
    public void paidChapterAsksForLoginOrBalanceOrAVideo() {
        // logged out: scrolling past the last free page stops at the login pop; cancelling leaves the reader
        ReadActivity visitor = openReader("1", 3).get();
        RecyclerView pages = visitor.findViewById(R.id.read_rv);
        // Scrolls at most 20 steps of 100 px and stops as soon as a pop shows. A missing pop then
        // shows up in the tip check below.
        for (int i = 0; i < 20 && !popShowing(); i++) {
            pages.scrollBy(0, 100); // a finger drag, step by step
        }
        assertEquals("第3话 3/3", tip(visitor));
        click(pop(), R.id.pop_goto_login_cancel_tv);
        assertTrue(visitor.isFinishing());
        ReadActivity visitorAgain = openReader("1", 3).get();
        tap(visitorAgain, R.id.page_next_read_iv);
        click(pop(), R.id.pop_goto_login_sure_tv);
        assertEquals(LoginActivity.class.getName(), startedClass(visitorAgain));
        // Going to login keeps the reader open, unlike cancelling.
        assertFalse(visitorAgain.isFinishing());

        // no balance: the pop offers a top-up, or a rewarded video unlocks the chapter
        ComicServer.Member m = member("video", 0);
        ReadActivity reader = openReader("1", 3).get();
        waitForMoney(0);
        tap(reader, R.id.page_next_read_iv);
        assertTrue(textOf(pop()).startsWith("您的K币余额不足|"));
        click(pop(), R.id.pop_pay_goto_pay_btn);
        assertEquals(UserChargeActivity.class.getName(), startedClass(reader));
        // The pay pop is still open after the top-up screen starts, so its video button is tapped
        // on the same pop.
        click(pop(), R.id.pop_pay_goto_video_btn);
        waitFor("the video unlock", () -> !popShowing());
        assertTrue(m.unlocked.contains("104"));
        assertFalse(reader.isFinishing());
        tap(reader, R.id.page_next_read_iv);
        assertEquals("第4话 1/4", tip(reader));
        // A video unlock creates no purchase order for the member.
        assertTrue(server.orders.stream().noneMatch(o -> o.memberId().equals(m.id)));

        // the paid last chapter is shorter than the one read: its end still stops at the pay pop
        ComicServer.Member last = member("last", ComicServer.CHAPTER_PRICE);
        post("rest/order/balancePay", "memberId=" + last.id + "&comicId=3&sectionId=305");
        ReadActivity shorter = openReader("3", 5).get();
        RecyclerView shorterPages = shorter.findViewById(R.id.read_rv);
        // Chapter 5 of comic 3 has 5 pages, so up to 30 steps are allowed to reach its end.
        for (int i = 0; i < 30 && !popShowing(); i++) {
            shorterPages.scrollBy(0, 100);
        }
        assertEquals("第5话 5/5", tip(shorter));
        assertTrue(textOf(pop()).startsWith("您的K币余额不足|"));
    }
}
