/*
 * Tests the home tab of MainActivity against the test server: what it shows, how "换一换" and pull to
 * refresh change it, and which screen each tap starts. openHome must run first in every test,
 * because it sets main and home, and subject, clickBanner and opened all read those fields. Each
 * tap is checked through the next intent Robolectric recorded for main. Because
 * getNextStartedActivity takes each intent off the queue, every check has to follow its own tap,
 * in order.
 */
package com.telbenex.zcomic;

import static com.telbenex.zcomic.CommicListTest.idle;
import static com.telbenex.zcomic.CommicListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.index.IndexFragment;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.list.CommicListActivity;
import com.telbenex.zcomic.tab.index.search.SearchActivity;
import com.telbenex.zcomic.tab.index.type.CommicTypeActivity;

import org.junit.Test;

/** The home tab: banner, module tabs, subjects ("换一换", more), topic, pull to refresh, and where its taps lead. */
public class IndexTest extends ServerTestBase {
    private MainActivity main;
    private View home;

    private void openHome() {
        main = launch(MainActivity.class);
        // The cast assumes the first fragment in the manager is the home fragment.
        home = ((IndexFragment) main.getSupportFragmentManager().getFragments().get(0)).getView();
        // The cast assumes the banner's first child is its ViewPager.
        ViewPager banner = (ViewPager) ((XBanner) home.findViewById(R.id.index_banner)).getChildAt(0);
        // The tab is ready only when both texts show and the banner holds 5 pages.
        waitFor("the home tab", () -> textOf(home).contains("完结佳作") && textOf(home).contains("排行榜")
                && banner.getAdapter().getCount() == 5);
    }

    private ViewGroup subject(int i) {
        // Each child of the subject layout is one subject block; the home tab has 3 of them.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.index_subject_layout)).getChildAt(i);
    }

    @Test
    public void homeTabShowsTheCatalogueAndRefreshes() {
        // The old name is kept so finally can restore the shared server comic.
        String name = server.comics.get("1").name;
        try {
            openHome();
            String text = textOf(home);
            // The four module tab labels appear in this order, joined by "|".
            assertTrue(text, text.contains("全部分类|排行榜|完结|福利|"));
            assertTrue(text, text.contains("人气推荐|星辰剑客|") && text.contains("新作速递|") && text.contains("完结佳作|"));
            assertTrue(textOf(subject(0)).contains("龙骑士传说"));

            // "换一换" sends the shown ids and gets the subject's other comics first
            subject(0).findViewById(R.id.item_index_subject_refrash_tv).performClick();
            // The subject shows other comics once "换一换" has been answered, so the test waits for
            // one of them.
            waitFor("the refreshed subject", () -> textOf(subject(0)).contains("恋爱预报"));
            assertTrue(textOf(subject(0)).contains("我家猫是大魔王"));
            assertFalse(textOf(subject(0)).contains("龙骑士传说"));

            // pull to refresh reloads everything from the server
            server.comics.get("1").name = "星辰剑客·新篇";
            ((RefreshLayout) home.findViewById(R.id.index_refreshLayout)).autoRefresh();
            // idle() lets the refresh animation run so the reload request goes out.
            idle();
            waitFor("the reloaded home tab", () -> textOf(home).contains("星辰剑客·新篇"));
            // Still exactly 3 subject blocks after the reload, so reloading does not add a second
            // copy of the subjects.
            assertEquals(3, ((ViewGroup) home.findViewById(R.id.index_subject_layout)).getChildCount());
            // The reload also brings subject 0 back to its first comics, dropping the "换一换" state.
            assertTrue(textOf(subject(0)).contains("龙骑士传说"));
        } finally {
            server.comics.get("1").name = name;
        }
    }

    @Test
    public void homeTabTapsOpenListsDetailsAndSearch() {
        openHome();
        clickBanner(0);
        // Banner 0 leads to the detail of comic "1".
        assertEquals("1", opened(CommicDetailActivity.class).getStringExtra(CommicDetailActivity.COMMIC_ID));
        clickBanner(1); // a category banner: its list with the hot/time sort
        assertList(next(main, CommicListActivity.class), "恋爱", true, "樱花季的约定|", "恋爱预报|");

        home.findViewById(R.id.index_tab1_layout).performClick();
        // opened takes this intent off the queue, so the next check sees only what the following
        // tap started.
        opened(CommicTypeActivity.class);
        home.findViewById(R.id.index_tab2_layout).performClick(); // module "排行榜": most read first
        assertList(next(main, CommicListActivity.class), "排行榜", false, "星辰剑客|", "雾都疑案|");

        // Row 2 of the first subject is comic "6".
        row(subject(0).findViewById(R.id.item_index_subject_rv), 2).performClick();
        assertEquals("6", opened(CommicDetailActivity.class).getStringExtra(CommicDetailActivity.COMMIC_ID));
        subject(1).findViewById(R.id.item_index_subject_more_tv).performClick();
        assertList(next(main, CommicListActivity.class), "新作速递", true, "我家猫是大魔王|", "怪盗少年|");
        home.findViewById(R.id.index_topic_avatar_iv).performClick();
        // The topic list has no sort bar, shown by passing false.
        assertList(next(main, CommicListActivity.class), "悬疑推理季", false, "雾都疑案|", "怪盗少年|");

        home.findViewById(R.id.index_search_iv).performClick();
        opened(SearchActivity.class);
    }

    private Intent opened(Class<? extends Activity> cls) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only the target class is compared, so extras have to be checked by the caller.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void clickBanner(int position) {
        ViewPager pager = (ViewPager) ((XBanner) home.findViewById(R.id.index_banner)).getChildAt(0);
        // Jumping without smooth scroll puts the page in place before layout.
        pager.setCurrentItem(position, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        // Each page is 1080 wide with no margin, so the page at a given position has its left edge
        // at position * 1080, e.g. 1080 for position 1; only pages the pager keeps as children can
        // match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * 1080) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // No child matched, so that page was not laid out and nothing was clicked.
        throw new AssertionError("banner " + position + " not shown");
    }

    /** The list's title, whether it offers the sort, and its first two comics in order. */
    private static void assertList(CommicListActivity list, String title, boolean sort, String first, String second) {
        RecyclerView rv = list.findViewById(R.id.commic_list_rv);
        // More than one row is needed because rows 0 and 1 are both read below.
        waitFor("the list of " + title, () -> rv.getAdapter().getItemCount() > 1);
        assertEquals(title, textOf(list.findViewById(R.id.custom_title_title_tv)).replace("|", ""));
        // The sort bar counts as offered only when the status layout is VISIBLE.
        assertEquals(sort, list.findViewById(R.id.commic_list_status_layout).getVisibility() == View.VISIBLE);
        String text = textOf(row(rv, 0)) + textOf(row(rv, 1));
        // Both rows' texts are joined, so a "|" comes right before the second title.
        assertTrue(text, text.startsWith(first) && text.contains("|" + second));
    }
}
