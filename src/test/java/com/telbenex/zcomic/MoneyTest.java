/*
 * Drives the wallet screens of a logged-in member against the shared server: the balance, the
 * paged records with their type tabs, the empty records view, and the top-up reached from the user
 * tab. Server state is set up by direct form posts. Each check then runs the main looper until the
 * app's own requests have updated a view or SpModel.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.user.UserFragment;
import com.telbenex.zcomic.tab.user.charge.UserChargeActivity;
import com.telbenex.zcomic.tab.user.money.MoneyActivity;
import com.telbenex.zcomic.tab.user.moneyrecord.MoneyRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import comicserver.ComicServer;

/** The balance, its records, and the top-up through the billing stand-in. */
public class MoneyTest extends UserTestBase {

    /**
     * All charge orders of this member, in the order the server's map yields them; the top-up test
     * reads index 0 as the unpaid order and index 1 as the paid one.
     */
    private static List<ComicServer.ChargeOrder> orders(ComicServer.Member m) {
        return server.chargeOrders.values().stream().filter(o -> o.memberId.equals(m.id)).collect(Collectors.toList());
    }

    @Test
    public void balanceAndItsRecordsByTypeWithLoadMore() {
        ComicServer.Member m = loginAs(email("money"), 0);
        // Sixteen rewarded-video saves, each listed in the records as +10, give 160 coins; the
        // purchase below costs 5, so the balance reads 155.
        for (int i = 0; i < 16; i++) post("rest/video/save", "memberId=" + m.id);
        post("rest/order/balancePay", "memberId=" + m.id + "&comicId=2&sectionId=204");

        MoneyActivity money = launch(MoneyActivity.class);
        TextView balance = money.findViewById(R.id.money_tv);
        waitFor("the balance", () -> balance.getText().toString().equals("K币：155个"));
        assertEquals("155", new SpModel().getMoney());

        click(money, R.id.money_goto_record_layout);
        MoneyRecordActivity records = next(money, MoneyRecordActivity.class);
        RecyclerView rv = records.findViewById(R.id.money_record_rv);
        // The first tab holds the 16 rewards, and a page is 15 rows, so the 16th needs a load
        // more.
        waitFor("the first page", () -> count(rv) == 15);
        assertTrue(textOf(row(rv, 0)), textOf(row(rv, 0)).matches("观看视频奖励\\|[-0-9: ]+\\|\\+10K币\\|"));
        RefreshLayout refresh = records.findViewById(R.id.money_record_refresh);
        failLater(() -> loadMore(refresh)); // out of reach: the user passes the retry pop by and pulls again
        waitForRequests();
        settle();
        loadMore(refresh);
        waitFor("the second page", () -> count(rv) == 16);
        settle();
        // Once the second page is in, the layout has turned auto load more off, so no further page
        // is requested.
        assertFalse("all loaded", refresh.autoLoadMore());

        // The spending tab shows only the one chapter purchase, priced 5.
        click(records, R.id.money_record_type_two_tv);
        waitFor("the spending", () -> count(rv) == 1);
        assertTrue(textOf(row(rv, 0)), textOf(row(rv, 0)).matches("购买《樱花季的约定》第4话\\|[-0-9: ]+\\|5K币\\|"));

        failLater(() -> close(launch(MoneyRecordActivity.class))); // the user leaves while the records load
        // Waits until the closed screen's requests have failed, so their failure callbacks run
        // after its destroy and before the test ends.
        waitForRequests();
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        loginAs(email("norecord"), 0);
        MoneyRecordActivity records = launch(MoneyRecordActivity.class);
        View empty = records.findViewById(R.id.empty_layout);
        // A member with no rewards or purchases: the screen swaps the list for the empty layout.
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.money_record_rv).getVisibility());
    }

    @Test
    public void topUpCreditsOnlyAPaidPurchaseAndTheUserTabGetsTheNewBalance() {
        ComicServer.Member m = loginAs(email("charge"), 0);
        MainActivity main = mainOnTab(2);
        View user = fragment(main, UserFragment.class).getView();
        // The user tab's fetch has stored the starting balance before the top-up flow begins.
        waitFor("the balance", () -> "0".equals(new SpModel().getMoney()));
        click(user, R.id.user_money_layout);
        MoneyActivity money = next(main, MoneyActivity.class);
        click(money, R.id.money_goto_charge_layout);
        UserChargeActivity charge = next(money, UserChargeActivity.class);

        RecyclerView rv = charge.findViewById(R.id.user_charge_tv);
        waitFor("the packages", () -> count(rv) == 5);
        assertEquals("60K币|$0.99|", textOf(row(rv, 0)));
        assertEquals("300K币|+送30K币|$4.99|+10%|", textOf(row(rv, 1)));

        // the billing stand-in answers unpaid: an order exists, nothing is credited
        row(rv, 1).performClick();
        // The unpaid answer is visible only through this log line, so the wait keys on it.
        waitFor("the billing answer", () -> ShadowLog.getLogsForTag("ceshi").stream().anyMatch(l -> l.msg.equals("Purchase cancel")));
        assertEquals(1, orders(m).size());
        assertEquals("4.99", orders(m).get(0).money);
        assertEquals("0", orders(m).get(0).status);
        assertEquals(0, m.balance);

        // paid (the test's own switch): payback/save credits the coins, the user tab fetches the new balance
        BillingClient.setNextPurchasePaid(true);
        try {
            row(rv, 0).performClick();
            waitFor("the new balance on the user tab", () -> "60".equals(new SpModel().getMoney()));
        } finally {
            // Reset even when an assertion fails, so later purchases in the same JVM are unpaid
            // again.
            BillingClient.setNextPurchasePaid(false);
        }
        // 60 and not 90: the first package has no bonus, unlike the 300+30 package.
        assertEquals(60, m.balance);
        assertEquals("1", orders(m).get(1).status);
        assertTrue(orders(m).get(1).tradeNo.startsWith("GPA."));
        // Crediting the paid order leaves the earlier unpaid order at status 0.
        assertEquals("0", orders(m).get(0).status);
    }
}
