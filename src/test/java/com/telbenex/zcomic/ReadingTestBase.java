package com.telbenex.zcomic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.tab.index.detail.CommicDetailActivity;
import com.telbenex.zcomic.tab.index.page.ReadActivity;

import org.robolectric.RuntimeEnvironment;

import comicserver.ComicServer;

/** Helpers for the comic detail, chapter list and reader tests. */
public abstract class ReadingTestBase extends UserTestBase {

    protected CommicDetailActivity openDetail(String comicId) {
        CommicDetailActivity detail = launch(CommicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommicDetailActivity.class).putExtra(CommicDetailActivity.COMMIC_ID, comicId));
        TextView read = detail.findViewById(R.id.commic_detail_read_tv);
        // The read button gets its text only once the detail has loaded.
        waitFor("the detail", () -> read.getText().length() > 0);
        return detail;
    }

    /** A member with this balance, logged in, whose balance the app has fetched once a screen loads. */
    protected static ComicServer.Member member(String name, int balance) {
        return loginAs(email(name), balance);
    }

    protected static void waitForMoney(int balance) {
        waitFor("the balance", () -> String.valueOf(balance).equals(new SpModel().getMoney()));
    }

    /** The chapter tile at this grid position shows the lock. */
    protected static boolean locked(RecyclerView rv, int position) {
        return row(rv, position).findViewById(R.id.rv_chapter_close_iv).getVisibility() == View.VISIBLE;
    }

    /** The texts of all tiles, laid out. */
    protected static String tiles(RecyclerView rv) {
        // The returned row is not used. The call is made only for its effect on the list before
        // the texts are read.
        row(rv, 0);
        return textOf(rv);
    }

    protected static void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        // The condition holds at once. waitFor still idles the main looper once, which runs what
        // the tap posted.
        waitFor("the tap", () -> true);
    }

    /** The reader the activity started: comic id and chapter sort. */
    protected static String readerStarted(Activity from) {
        // Peeks before taking, so waiting does not consume the intent that getNextStartedActivity
        // returns below.
        waitFor("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !ReadActivity.class.getName().equals(intent.getComponent().getClassName())) {
            // Returns a description instead of failing, so the caller's assertEquals shows what
            // was started.
            return "none: " + intent;
        }
        // Yields "comicId#sort". The sort falls back to 0 when the intent lacks it.
        return intent.getStringExtra(ReadActivity.COMMIC_ID) + "#" + intent.getIntExtra(ReadActivity.INDEX, 0);
    }

    protected static boolean bought(ComicServer.Member m, String sectionId) {
        // The orders are read while holding the server's lock.
        synchronized (server) {
            return server.orders.stream().anyMatch(o -> o.memberId().equals(m.id) && o.sectionId().equals(sectionId));
        }
    }
}
