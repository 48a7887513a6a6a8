package com.telbenex.zcomic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.baselibrary.http.BaseUrlInit;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.RetrofitManager;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.model.SpModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import comicserver.ComicServer;
import okhttp3.OkHttpClient;

/**
 * Runs the app's real screens under Robolectric against the comic server replacement.
 * The server starts once; the app finds it through the zcomic.baseUrl setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Static, so it is shared by every test class in the same JVM.
     */
    protected static ComicServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs for each class, and the null check starts the server only once.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = ComicServer.start(0);
            System.setProperty("zcomic.baseUrl", server.baseUrl());
        }
    }

    @After
    public void closeScreens() {
        // Closes in reverse order, so the screen opened last is destroyed first, as a back stack
        // would.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the screen itself
            }
        }
        // Requests still running are cancelled, so their answers cannot reach the next test's
        // screens.
        HttpUtils.getInstance().cancelAllHttp();
    }

    /**
     * A member registered through the server's own mail/sendCode and mail/reg, with this balance,
     * and the device session stored as the login screen leaves it. Password: 123456.
     */
    protected static ComicServer.Member loginAs(String email, int balance) {
        // sendCode must come first, so lastMailCode has a code for mail/reg.
        post("mail/sendCode", "type=Reg&email=" + email);
        // The same MD5 hash is sent to reg and stored locally, so the session matches the server's
        // password.
        String pwd = MD5.getMD5ofStr("123456");
        post("mail/reg", "email=" + email + "&code=" + server.lastMailCode(email) + "&sex=2&pwd=" + pwd);
        ComicServer.Member member = server.memberByEmail(email);
        // The balance is set on the server's member object directly, after registration.
        member.balance = balance;
        SpModel spModel = new SpModel();
        spModel.setUserId(member.id);
        spModel.setUserNickname(member.nick);
        spModel.setUserPwd(pwd);
        spModel.setUserSex("保密");
        spModel.setUserInviteCode(member.inviteCode);
        spModel.setIsLoginStatus(true);
        return member;
    }

    /** A form POST straight to the server (test set-up only). */
    protected static String post(String path, String form) {
        try {
            // With output enabled, HttpURLConnection sends a POST. Reading the input stream sends
            // the request, and a failing answer surfaces as an IOException.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a screen as the system would. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        // Starts the screen with no intent.
        return launch(cls, null);
    }

    /** Closes a started screen as the user leaving it does. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Removed before destroying, so closeScreens does not destroy it a second time.
                // The return right after the removal keeps the loop from going on over the changed
                // list.
                controllers.remove(controller);
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /** Waits until no request of the app is under way, then runs what their ends posted. */
    protected static void waitForRequests() {
        // Reads the private field "client" of RetrofitManager by name, so renaming that field
        // breaks this wait.
        OkHttpClient client = ReflectionHelpers.getField(RetrofitManager.getInstance(), "client");
        waitFor("the requests' end", () -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Runs the action against a port that takes the app's requests and never answers; they fail once it returns. */
    protected static void failLater(Runnable action) {
        String baseUrl = BaseUrlInit.baseUrl;
        // The socket is bound but never accepts, so requests get no answer. Closing it when the
        // try ends makes them fail. The former base URL is restored in finally, even if the action
        // throws.
        try (ServerSocket silent = new ServerSocket(0)) {
            BaseUrlInit.initBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            BaseUrlInit.initBaseUrl(baseUrl);
        }
    }

    /** Starts the screen that {@code from} asked for, and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return launch(expected, intent);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Waits at most 60 s, then fails with the name of what was awaited.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives the network threads time to post their answers to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the change in the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view, joined, for simple "what the user sees" checks. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are not VISIBLE, and everything under them, are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Every TextView, including buttons and empty texts, adds its text and a '|'. For example,
        // a price row reads "60K币|$0.99|".
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
