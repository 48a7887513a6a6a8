/*
 * Tests the account input rules and how HttpUtils routes server answers to its callbacks. The
 * first test runs CheckModel against valid and borderline values. The second records the callback
 * order for a 404 answer, an HTML page from a local HTTP server, a closed port during login, and a
 * refused verification code. The closed-port case swaps BaseUrlInit.baseUrl and restores it in
 * finally, so later steps and tests reach the shared test server again.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.baselibrary.http.BaseUrlInit;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.zcomic.login.forgetpwd.email.ForgetPwdEmailActivity;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.CheckModel;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import comicserver.ComicServer;

/** The rules and error paths the account screens rest on: CheckModel's checks and HttpUtils' answer branches. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void checkModelAcceptsOnlyWellFormedInput() {
        // A dotted, hyphenated local part with a subdomain passes. No top-level domain, no "@", an
        // inner space or null all fail, and null does so without throwing.
        assertTrue(CheckModel.checkEmail("a.b-c@mail.example.com"));
        assertFalse(CheckModel.checkEmail("a@b") || CheckModel.checkEmail("ab.com") || CheckModel.checkEmail("a b@c.com")
                || CheckModel.checkEmail(null));
        // Passwords must be 6 to 16 characters: "abc12" (5) and "abcdefgh123456789" (17) fail,
        // while 6 and 16 pass. A space or null also fails.
        assertTrue(CheckModel.checkPwd("abc123") && CheckModel.checkPwd("abcdefgh12345678"));
        assertFalse(CheckModel.checkPwd("abc12") || CheckModel.checkPwd("abcdefgh123456789") || CheckModel.checkPwd("abc 123")
                || CheckModel.checkPwd(null));
        assertTrue(CheckModel.checkRePwd("abc123", "abc123"));
        // Two equal but empty strings are rejected, so checkRePwd checks more than equality.
        assertFalse(CheckModel.checkRePwd("abc123", "abc124") || CheckModel.checkRePwd("", ""));
        assertTrue(CheckModel.checkPhone("13800138000"));
        // A phone number needs exactly 11 digits: 10 digits or a trailing letter fail.
        assertFalse(CheckModel.checkPhone("1380013800") || CheckModel.checkPhone("1380013800a") || CheckModel.checkPhone(null));
    }

    @Test
    public void emptyAnswersRefusalsAndNetworkFailuresTakeTheirBranches() throws IOException {
        // code 404 -> emptyDatas
        List<String> calls = new ArrayList<>();
        // Logs callback names in arrival order. The three success overloads log the same word, so
        // the assertions do not depend on which one HttpUtils picks.
        HttpUtils.NetworkLoadCallBack<Object> record = new HttpUtils.NetworkLoadCallBack<Object>() {
            public void success(Object o) { calls.add("success"); }
            public void success(List<Object> list) { calls.add("success"); }
            public void success() { calls.add("success"); }
            public void fail() { calls.add("fail"); }
            public void emptyDatas() { calls.add("emptyDatas"); }
            public void finish() { calls.add("finish"); }
        };
        HttpUtils.getInstance().networkLoad("rest/topic/comicList.do", Map.of("topicId", "none"), Object.class, "rules404", record);
        waitFor("the empty answer", () -> calls.size() == 2);
        // finish is logged before emptyDatas, so screens that clear loading in finish() do so
        // before the empty branch runs.
        assertEquals(List.of("finish", "emptyDatas"), calls);

        // a body that is no JSON (a proxy's page) -> fail(), and the request's name is free for the next try
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 binds a free local port. The handler answers 200 with HTML instead of JSON, which
        // HttpUtils must treat as a failure.
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>登录WiFi</html>".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        proxy.start();
        try {
            calls.clear();
            HttpUtils.getInstance().networkLoad("http://127.0.0.1:" + proxy.getAddress().getPort() + "/", Object.class, "rulesPage", record);
            waitFor("the failure", () -> calls.size() == 2);
            assertEquals(List.of("finish", "fail"), calls);
            // Checks that the request name "rulesPage" is no longer held after the failure, so a
            // retry under that name can start.
            assertFalse(HttpUtils.getInstance().getHttp("rulesPage"));
        } finally {
            proxy.stop(0);
        }

        // no server -> fail(): the retry pop, whose button reloads once the server is back
        String email = email("rules");
        ComicServer.Member member = member(email, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_email_edt, email);
        type(login, R.id.login_pwd_edt, "abc123");
        String baseUrl = BaseUrlInit.baseUrl;
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening. The login
        // request is refused and fail() raises the retry pop.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseUrlInit.initBaseUrl("http://127.0.0.1:" + closedPort + "/");
        try {
            click(login, R.id.login_btn_tv);
            waitFor("the retry pop", () -> pop() != null);
        } finally {
            BaseUrlInit.initBaseUrl(baseUrl);
        }
        // The failed login must leave the device logged out. The retry click comes after baseUrl
        // is restored, so it reaches the server, logs in and finishes LoginActivity.
        assertFalse(sp.getIsLoginStatus());
        pop().findViewById(R.id.pop_network_fail_tv).performClick();
        waitFor("the retried login", login::isFinishing);
        assertEquals(member.id, sp.getUserId());

        // code 400 (not "login") -> the server's message and fail(), which offers the retry pop
        ForgetPwdEmailActivity forget = launch(ForgetPwdEmailActivity.class);
        type(forget, R.id.forgetpwd_email_edt, email);
        // A wrong code makes the server refuse with its message, shown as a toast. fail() still
        // shows the retry pop.
        typeCode(forget, R.id.email_verify_code_view, "000000");
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertNotNull(pop().findViewById(R.id.pop_network_fail_tv));
    }
}
