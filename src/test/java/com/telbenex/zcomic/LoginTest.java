/*
 * Runs the email account screens against the test server. Accounts are made directly on the server
 * and are reached from the user tab or the login screen. Each test types into the fields, taps,
 * and then waits on finishing screens, toasts or server state, because the requests complete
 * asynchronously. After each success the test checks what was stored in the shared preferences
 * through sp and ShareUtil.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.login.forgetpwd.email.ForgetPwdEmailActivity;
import com.telbenex.zcomic.login.forgetpwd.email.UpdatePwdEmailActivity;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.login.registeremail.RegisterEmailActivity;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.user.UserFragment;

import org.junit.Test;

import java.time.Duration;

import comicserver.ComicServer;

/** Email login, register by email and forgot password, from the screens where the user starts them. */
public class LoginTest extends AccountTestBase {

    @Test
    public void emailLoginFromTheUserTabRefusesBadInputAndStoresTheSession() {
        String email = email("login");
        // The member exists on the server with the password abc123 before the screen is used.
        ComicServer.Member member = member(email, "abc123");
        // The app is marked as already opened before MainActivity is launched.
        sp.setNoFirstOpenApp();
        MainActivity main = launch(MainActivity.class);
        main.setTabIndex(2);
        idle();
        UserFragment user = null;
        // The user tab is found by type among all the fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) user = (UserFragment) f;
        }
        user.getView().findViewById(R.id.user_avatar_iv).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        // The email has no "@", so the email format toast appears.
        type(login, R.id.login_email_edt, "login-at-test.com");
        type(login, R.id.login_pwd_edt, "abc123");
        click(login, R.id.login_btn_tv);
        assertEquals(login.getString(R.string.str_toast_email_format_error), toast());
        type(login, R.id.login_email_edt, email);
        // "abc" is refused with the password format toast, while "abc123" passes later.
        type(login, R.id.login_pwd_edt, "abc");
        click(login, R.id.login_btn_tv);
        assertEquals(login.getString(R.string.str_toast_pwd_format_error), toast());
        // the server refuses a wrong password with its message, the screen stays
        type(login, R.id.login_pwd_edt, "abc124");
        click(login, R.id.login_btn_tv);
        // The server's own message 密码错误 comes back as the toast.
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        // After the refusal the login screen is still open and nothing counts as logged in.
        assertFalse(login.isFinishing() || sp.getIsLoginStatus());

        type(login, R.id.login_pwd_edt, "abc123");
        click(login, R.id.login_btn_tv);
        waitFor("the login", login::isFinishing);
        assertTrue(sp.getIsLoginStatus());
        assertEquals(member.id, sp.getUserId());
        // The stored sex is 男生, taken from the member that logged in.
        assertEquals("男生", ShareUtil.getString(SpModel.USER_SEX));
        assertEquals(member.inviteCode, sp.getUserInviteCode());
        // the device keeps only that a password is set, not the password's hash
        assertFalse(sp.getUserPwd().isEmpty() || sp.getUserPwd().equalsIgnoreCase(MD5.getMD5ofStr("abc123")));
        // the user tab follows (MessageChangeLoginStatus)
        assertEquals(member.nick, ((TextView) user.getView().findViewById(R.id.user_nickname_tv)).getText().toString());
    }

    @Test
    public void registerByEmailFromTheLoginScreenLogsTheUserIn() {
        String email = email("reg");
        // The local sex is 女生 before registering; the server member later has sex "1" and the
        // local value is unchanged.
        sp.setUserSex("女生");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_register_tv);
        RegisterEmailActivity register = next(login, RegisterEmailActivity.class);

        // the code button only works for a valid email, then counts down
        type(register, R.id.register_email_edt, "reg-at-test.com");
        click(register, R.id.email_register_code_tv);
        // An invalid email leaves the button text as it was, so no countdown starts.
        assertEquals("获取验证码", text(register, R.id.email_register_code_tv));
        type(register, R.id.register_email_edt, email);
        click(register, R.id.email_register_code_tv);
        // A valid email starts the countdown at 60, and one second of shadow time brings it to 59.
        assertEquals(register.getString(R.string.str_count_down_tip, "60"), text(register, R.id.email_register_code_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(register.getString(R.string.str_count_down_tip, "59"), text(register, R.id.email_register_code_tv));
        // The code is read from the server's last mail to this address once it has been sent.
        waitFor("the mail", () -> server.lastMailCode(email) != null);

        type(register, R.id.email_register_pwd_edt, "abc123");
        type(register, R.id.email_register_pwd_agin_edt, "abc123");
        // Entering the full code is the last step; no further tap comes before registration
        // finishes.
        typeCode(register, R.id.email_verify_code_view, server.lastMailCode(email));
        waitFor("the registration", register::isFinishing);
        // Registration closes the login screen as well.
        assertTrue(login.isFinishing());
        assertEquals(register.getString(R.string.str_register_success), toast());
        ComicServer.Member member = server.memberByEmail(email);
        // The server stores the MD5 hash of abc123, compared without regard to case.
        assertTrue(MD5.getMD5ofStr("abc123").equalsIgnoreCase(member.password));
        assertEquals("1", member.sex);
        assertTrue(sp.getIsLoginStatus());
        assertEquals(member.id, sp.getUserId());
        assertEquals("女生", ShareUtil.getString(SpModel.USER_SEX));
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        String email = email("forgot");
        // The old password old123 must stop being the one that works.
        ComicServer.Member member = member(email, "old123");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_forget_pwd_tv);
        ForgetPwdEmailActivity forget = next(login, ForgetPwdEmailActivity.class);

        type(forget, R.id.forgetpwd_email_edt, email);
        click(forget, R.id.email_forgetpwd_code_tv);
        waitFor("the mail", () -> server.lastMailCode(email) != null);
        typeCode(forget, R.id.email_verify_code_view, server.lastMailCode(email));
        // A correct code makes the forgot screen start the next activity.
        waitFor("the checked code", () -> startedClass(forget) != null);
        UpdatePwdEmailActivity update = next(forget, UpdatePwdEmailActivity.class);
        type(update, R.id.update_pwd_email_edt, "new456");
        type(update, R.id.update_pwd_email_agin_edt, "new456");
        // Tapping this view sends the new password.
        click(update, R.id.update_pwd_email_code_tv);
        waitFor("the new password", update::isFinishing);
        // Finishing also closes the forgot-password screen.
        assertTrue(forget.isFinishing());
        assertEquals(update.getString(R.string.str_toast_reset_pwd_success), toast());

        // back on the login screen the new password logs in
        type(login, R.id.login_email_edt, email);
        type(login, R.id.login_pwd_edt, "new456");
        click(login, R.id.login_btn_tv);
        waitFor("the login", login::isFinishing);
        // The new password logs in the same member id.
        assertEquals(member.id, sp.getUserId());
    }
}
