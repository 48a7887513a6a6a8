/*
 * Helpers for the Robolectric account tests. They register members through the test server's HTTP
 * endpoints, drive views by id, and read toasts, pop-ups and started activities. After each UI
 * action they flush the main looper so that queued work runs before the next assertion. The server
 * and post members they use come from the inherited base.
 */
package com.telbenex.zcomic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.model.SpModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import comicserver.ComicServer;

/** Small helpers shared by the launch, login and account tests. */
public abstract class AccountTestBase extends ServerTestBase {
    protected final SpModel sp = new SpModel();

    protected static String email(String name) {
        // The nanoTime suffix gives a new address on each call, so members from different tests
        // never share an email.
        return name + "-" + System.nanoTime() + "@test.com";
    }

    /** A member registered through the server (sex 0 = 男生), with no session on the device. */
    protected static ComicServer.Member member(String email, String pwd) {
        // This follows the app's sign-up flow: request a code, read it back from the server's
        // mailbox, then register with the MD5 of the password. Only the server learns of the
        // member, so SpModel stays logged out.
        post("mail/sendCode", "type=Reg&email=" + email);
        post("mail/reg", "email=" + email + "&code=" + server.lastMailCode(email) + "&sex=0&pwd=" + MD5.getMD5ofStr(pwd));
        return server.memberByEmail(email);
    }

    protected static void idle() {
        // Runs the tasks queued on the paused main looper, so click handlers, text watchers and
        // posted callbacks finish before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Types into a VerifyCodeView (its first child is the EditText that takes the digits). */
    protected static void typeCode(Activity activity, int id, String code) {
        ((EditText) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).setText(code);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content of the pop-up showing last, or null. */
    protected static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed window counts as no pop, so waitFor(() -> pop() != null) waits for one that
        // is actually on screen.
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    protected static String startedClass(Activity activity) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it. The
        // result is null when nothing was started.
        android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
