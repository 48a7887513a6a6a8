/*
 * Follows the app's start-up on a first run: Welcome, the two-page guide, the sex choice that gets
 * skipped, then Main, where it checks the tabs, the home content, the install statistics calls and
 * the double back to exit. A second start then has to go from Welcome straight to Main and show
 * the update dialog once the server offers version 2. Any server field the test changes is set
 * back in finally.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.start.selectsex.SelectSexActivity;
import com.telbenex.zcomic.start.splish.SplishActivity;
import com.telbenex.zcomic.start.welcome.WelcomeActivity;
import com.telbenex.zcomic.tab.index.IndexFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: Welcome, the first-run guide and sex choice, then Main with its three tabs. */
public class LaunchTest extends ServerTestBase {

    @Test
    public void firstRunWalksTheGuideToMainAndLaterRunsGoStraightToMain() {
        // Only calls made after this count are looked at, so calls from earlier tests do not
        // matter.
        int sdkCalls = server.sdkCalls.size();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Welcome moves on after a delay, so the test waits until it has started something.
        waitFor("the welcome delay", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        SplishActivity splish = next(welcome, SplishActivity.class);

        ViewPager pager = splish.findViewById(R.id.splish_vp);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The main looper runs the page change before the button on the last page is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        splish.findViewById(R.id.splish_fm_btn).performClick();
        SelectSexActivity selectSex = next(splish, SelectSexActivity.class);

        selectSex.findViewById(R.id.select_sex_jump_tv).performClick();
        // Skipping the choice stores 保密 as the sex.
        assertEquals("保密", ShareUtil.getString(SpModel.USER_SEX));
        MainActivity main = next(selectSex, MainActivity.class);

        View tabs = main.findViewById(R.id.bottom_tab_bar);
        String tabTexts = textOf(tabs);
        assertTrue(tabTexts, tabTexts.contains(main.getString(R.string.str_tab_one))
                && tabTexts.contains(main.getString(R.string.str_tab_two))
                && tabTexts.contains(main.getString(R.string.str_tab_three)));
        IndexFragment index = (IndexFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor("the home tab's subjects", () -> textOf(index.getView()).contains(server.comics.get("1").name));
        // Prints the home tab text to the test output.
        System.out.println("Home tab shows: " + textOf(index.getView()));
        // the first run reports the install (statistics token checked by the server)
        waitFor("the install statistics", () -> server.sdkCalls.size() >= sdkCalls + 2);
        // The second of the new statistics calls must carry valid = "true".
        assertEquals("true", server.sdkCalls.get(sdkCalls + 1).get("valid"));

        // back once warns, back twice leaves
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true) and only shows a toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出宅印漫画", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second back press finishes Main.
        assertTrue(main.isFinishing());

        // a later start goes from Welcome straight to Main, which offers a newer version
        server.apkVersionCode = 2;
        try {
            WelcomeActivity again = launch(WelcomeActivity.class);
            waitFor("the welcome delay", () -> shadowOf(again).peekNextStartedActivity() != null);
            next(again, MainActivity.class);
            // With apkVersionCode raised to 2, Main shows an AlertDialog offering the update;
            // finally resets it to 1.
            waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.apkVersionCode = 1;
        }
    }
}
