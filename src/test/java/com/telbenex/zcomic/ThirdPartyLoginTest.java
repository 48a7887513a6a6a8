/*
 * Drives the login screen's third-party buttons end to end against the test server. Each sign-in
 * is answered with a result intent, after which the app posts the provider key to
 * rest/keyLogin_new.do. The tests then check which screen opens next, the server's member record
 * and the stored preferences. An account without an email is sent on to bind an email or a phone,
 * and the stored login status turns true only once that binding finishes; the app then opens the
 * set-password screen.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.zcomic.login.bindemail.BindEmailActivity;
import com.telbenex.zcomic.login.bindphone.BindPhoneActivity;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.login.login.LoginPresenter;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.tab.user.setpwd.SetPwdActivity;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import comicserver.ComicServer;

/** Google / Facebook / Twitter sign-in through the stand-ins, rest/keyLogin_new.do, then binding an email or a phone. */
public class ThirdPartyLoginTest extends AccountTestBase {

    /** Taps a sign-in button and answers the sign-in screen it opened (for this request code) with these extras. */
    private static void signIn(LoginActivity login, int button, int requestCode, Intent extras) {
        // The request code proves the button started the expected provider flow; receiveResult
        // then hands the extras back through onActivityResult as a successful sign-in.
        click(login, button);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, extras);
    }

    /**
     * Finds the member by login type and key, or null if none. The tests use type "3" for Google,
     * "2" for Facebook and "4" for Twitter. The read locks on server, the same lock the tests hold
     * when they write server.codes.
     */
    private static ComicServer.Member byKey(String type, String key) {
        synchronized (server) {
            return server.members.values().stream().filter(m -> m.loginType.equals(type) && m.loginKey.equals(key))
                    .findFirst().orElse(null);
        }
    }

    @Test
    public void googleSignInOfANewAccountGoesOnToBindAnEmail() {
        // The nanoTime suffix makes the key unique, so byKey cannot find a member left behind by
        // another test.
        String token = "google-" + System.nanoTime(), email = email("google");
        // A sex is set before signing in; after the binding, the stored "男生" must survive even
        // though the server record holds "0".
        sp.setUserSex("男生");
        LoginActivity login = launch(LoginActivity.class);
        signIn(login, R.id.login_google_tv, 101, new Intent().putExtra("id_token", token));
        // Passes once the login screen has started another activity.
        waitFor("the third-party login", () -> startedClass(login) != null);
        BindEmailActivity bind = next(login, BindEmailActivity.class);
        // The user id is already stored here, but the login status stays false until an email is
        // bound.
        ComicServer.Member member = byKey("3", token);
        assertEquals(member.id, sp.getUserId());
        assertFalse(sp.getIsLoginStatus());

        type(bind, R.id.bindemail_email_edt, email);
        click(bind, R.id.bindemail_code_tv);
        // The verification code is read back from the server's record of the mail it sent.
        waitFor("the mail", () -> server.lastMailCode(email) != null);
        typeCode(bind, R.id.email_verify_code_view, server.lastMailCode(email));
        waitFor("the binding", bind::isFinishing);
        assertEquals(email, member.email);
        assertTrue(login.isFinishing());
        assertTrue(sp.getIsLoginStatus());
        assertEquals(member.id, sp.getUserId());
        assertEquals("0", member.sex);
        assertEquals("男生", ShareUtil.getString(SpModel.USER_SEX));
        // the account has no password yet
        assertEquals(SetPwdActivity.class.getName(), startedClass(bind));
    }

    @Test
    public void facebookSignsAnAccountWithAnEmailInAndTwitterSendsItsUserId() {
        String fbToken = "fb-" + System.nanoTime();
        // The member is registered directly, so an email can be put on its record before the app
        // signs in; with an email on file, the login screen finishes without any binding step.
        post("rest/keyLogin_new.do", "type=2&key=" + fbToken);
        ComicServer.Member fbMember = byKey("2", fbToken);
        fbMember.email = email("facebook");
        LoginActivity login = launch(LoginActivity.class);
        signIn(login, R.id.login_facebook_tv, 64206, new Intent().putExtra("token", fbToken));
        waitFor("the Facebook login", login::isFinishing);
        assertTrue(sp.getIsLoginStatus());
        assertEquals(fbMember.id, sp.getUserId());

        long twitterId = System.nanoTime();
        LoginActivity twitterLogin = launch(LoginActivity.class);
        signIn(twitterLogin, R.id.login_twitter_tv, TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE, new Intent().putExtra("token", "tw-token").putExtra("secret", "tw-secret")
                .putExtra("user_name", "reader").putExtra("user_id", twitterId));
        waitFor("the Twitter login", () -> startedClass(twitterLogin) != null);
        // The Twitter account has no email, so it goes on to the email binding screen.
        assertEquals(BindEmailActivity.class.getName(), startedClass(twitterLogin));
        assertNotNull(byKey("4", String.valueOf(twitterId)));
    }

    @Test
    public void bindPhoneSubmitsTheCodeAndLogsIn() {
        // Builds an 11-digit number starting with 13 that differs per run: if nanoTime ends in
        // 123456789, the phone is 13123456789.
        String key = "google-" + System.nanoTime(), phone = String.valueOf(13_000_000_000L + System.nanoTime() % 1_000_000_000L);
        // Registers the Google member and stores its id, as a sign-in would, before the binding
        // screen is opened by hand.
        post("rest/keyLogin_new.do", "type=3&key=" + key);
        ComicServer.Member member = byKey("3", key);
        sp.setUserId(member.id);
        LoginActivity login = launch(LoginActivity.class);
        // the user leaves while the binding is on its way
        BindPhoneActivity.intoActivity(login, key, LoginPresenter.TYPE_GOOGLE, member.nick, "");
        BindPhoneActivity left = next(login, BindPhoneActivity.class);
        type(left, R.id.bindphone_phone_edt, phone);
        failLater(() -> {
            typeCode(left, R.id.verify_code_view, "135790");
            close(left);
        });
        // Lets the abandoned first screen's requests end before a second binding screen opens with
        // the same key.
        waitForRequests();
        BindPhoneActivity.intoActivity(login, key, LoginPresenter.TYPE_GOOGLE, member.nick, "");
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);

        type(bind, R.id.bindphone_phone_edt, phone);
        click(bind, R.id.bindphone_code_tv);
        // Tapping the code button starts the count-down at 60 seconds.
        assertEquals(bind.getString(R.string.str_count_down_tip, "60"), text(bind, R.id.bindphone_code_tv));
        synchronized (server) {
            server.codes.put(phone, "246810"); // HttpModel.sms sends nothing: the code comes from the test
        }
        typeCode(bind, R.id.verify_code_view, "246810");
        waitFor("the binding", bind::isFinishing);
        assertEquals(phone, member.mobile);
        assertTrue(login.isFinishing());
        assertTrue(sp.getIsLoginStatus());
        // No sex was chosen before this login, so the stored sex reads "保密".
        assertEquals("保密", ShareUtil.getString(SpModel.USER_SEX));
        assertEquals(SetPwdActivity.class.getName(), startedClass(bind));
    }
}
