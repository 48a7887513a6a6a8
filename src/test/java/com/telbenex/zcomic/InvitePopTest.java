package com.telbenex.zcomic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;

import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.user.UserFragment;

import org.junit.Test;

/** The home tab's invite pop: none for a visitor, shown to a member (also after logging in), gone for good after 不再提示. */
public class InvitePopTest extends AccountTestBase {

    @Test
    public void homeTabInvitesAMemberUntilNoTip() {
        String email = email("invite");
        member(email, "abc123");
        sp.setNoFirstOpenApp();
        MainActivity main = launch(MainActivity.class);
        idle();
        // A visitor gets no pop.
        assertNull(pop());

        // a visitor logs in from the user tab; back on the home tab the pop shows, 去邀请 leads to the user tab
        main.setTabIndex(2);
        idle();
        Fragment user = null;
        // The user tab is found by its type, not by its position in the fragment list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) user = f;
        }
        user.getView().findViewById(R.id.user_avatar_iv).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_email_edt, email);
        type(login, R.id.login_pwd_edt, "abc123");
        click(login, R.id.login_btn_tv);
        waitFor("the login", login::isFinishing);
        main.setTabIndex(0);
        idle();
        pop().findViewById(R.id.pop_invite_goto_btn).performClick();
        idle();
        // 去邀请 closes the pop and switches to the user tab.
        assertNull(pop());
        assertFalse(user.isHidden());

        // a member's start shows it at once; 不再提示 closes it and the next start shows none
        launch(MainActivity.class);
        idle();
        pop().findViewById(R.id.pop_invite_no_tip_btn).performClick();
        idle();
        assertNull(pop());
        launch(MainActivity.class);
        idle();
        // 不再提示 holds across starts.
        assertNull(pop());
    }
}
