/*
 * Exercises the user centre's secondary screens against the test server. These cover sharing the
 * invite link, paging through invitees, binding an invite code with its rewards, checking
 * feedback, showing the agreement and about text, and changing or setting a password. Each test
 * acts through the screens and then reads the server's member records or feedback list directly,
 * along with the stored preferences. Several tests make one attempt go out under failLater,
 * abandon or pass it by, wait for the requests to end and then retry.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.baselibrary.string.MD5;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.ShareModel;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.user.UserFragment;
import com.telbenex.zcomic.tab.user.about.AboutActivity;
import com.telbenex.zcomic.tab.user.agreement.AgreementActivity;
import com.telbenex.zcomic.tab.user.bindcode.BindCodeActivity;
import com.telbenex.zcomic.tab.user.invitefirend.InviteFirendActivity;
import com.telbenex.zcomic.tab.user.invitefirendrecord.InviteFirendRecordActivity;
import com.telbenex.zcomic.tab.user.question.QuestionActivity;
import com.telbenex.zcomic.tab.user.resetpwd.RestPwdActivity;
import com.telbenex.zcomic.tab.user.setpwd.SetPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import comicserver.ComicServer;

/** The user centre's screens: invite friends and their records, bind a code, feedback, agreement, about, passwords. */
public class UserScreensTest extends UserTestBase {

    /** A member who registered with this invite code. */
    private static String invitee(String inviteCode) {
        // Registers through the same mail endpoints the app uses, reading the sign-up code
        // straight from the server, and returns the new member's email.
        String email = email("invitee");
        post("mail/sendCode", "type=Reg&email=" + email);
        post("mail/reg", "email=" + email + "&code=" + server.lastMailCode(email) + "&pwd=x&inviteCode=" + inviteCode);
        return email;
    }

    @Test
    public void inviteAsksVisitorsToLogInThenSharesTheLinkAndPagesThroughTheInvitees() {
        InviteFirendActivity invite = launch(InviteFirendActivity.class);
        click(invite, R.id.invite_friend_tv); // logged out: the login pop
        // Confirming the pop must open the login screen, which is checked through the started
        // intent.
        click(pop(), R.id.pop_goto_login_sure_tv);
        assertEquals(LoginActivity.class.getName(), startedClass(invite));
        // Logs in after the pop, so the next tap on the same screen offers sharing instead.
        ComicServer.Member m = loginAs(email("inviter"), 0);
        String last = null;
        // Sixteen invitees give one full page of 15 plus one more row for the second page.
        for (int i = 0; i < 16; i++) last = invitee(m.inviteCode);

        click(invite, R.id.invite_friend_tv);
        click(pop(), R.id.pop_share_friend_tv);
        // Peeking leaves the started intent in place, so the next line can take it and answer it.
        waitFor("the share sheet",
                () -> shadowOf(invite).peekNextStartedActivityForResult().requestCode == ShareModel.SHARE_REQUEST_CODE);
        ShadowActivity.IntentForResult share = shadowOf(invite).getNextStartedActivityForResult();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text is also the assertion message, so a failure shows what was shared.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(server.baseUrl() + "download/zcomic.apk?userId=" + m.id));
        // Answering the chooser with RESULT_OK is what produces the success toast.
        shadowOf(invite).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("分享成功", toast());

        click(invite, R.id.invite_record_tv);
        InviteFirendRecordActivity records = next(invite, InviteFirendRecordActivity.class);
        RecyclerView rv = records.findViewById(R.id.invite_friend_record_rv);
        // The first page holds 15 of the 16 invitees.
        waitFor("the first page", () -> count(rv) == 15);
        // The invitee registered last must be on the first row.
        assertTrue(textOf(row(rv, 0)), textOf(row(rv, 0)).startsWith(last + "|"));
        RefreshLayout refresh = records.findViewById(R.id.invite_friend_record_refresh);
        failLater(() -> loadMore(refresh)); // out of reach: the user passes the retry pop by and pulls again
        waitForRequests();
        // Lets the failed pull's animations run out before pulling again.
        settle();
        loadMore(refresh);
        waitFor("the second page", () -> count(rv) == 16);
        settle();
        // With all 16 shown, a further pull no longer starts loading.
        assertFalse("all loaded", refresh.autoLoadMore());
    }

    @Test
    public void bindingAFriendsCodeRewardsBothAndTheUserTabFetchesTheBalance() {
        // Both members log in in turn, so m is the current user and friend only supplies a code.
        ComicServer.Member friend = loginAs(email("friend"), 0);
        ComicServer.Member m = loginAs(email("bind"), 0);
        MainActivity main = mainOnTab(2);
        // The user tab fetches the balance, and a new member starts at "0".
        waitFor("the balance", () -> "0".equals(new SpModel().getMoney()));
        click(fragment(main, UserFragment.class).getView(), R.id.user_bind_layout);
        BindCodeActivity bind = next(main, BindCodeActivity.class);
        TextView code = bind.findViewById(R.id.bind_code_edit);

        // the check refuses what can't be a code; the server refuses the member's own code
        code.setText("ab-12");
        click(bind, R.id.bind_code_submit_tv);
        // This refusal comes from the app's own check and needs no request.
        assertEquals("请输入正确的邀请码", toast());
        code.setText(m.inviteCode);
        click(bind, R.id.bind_code_submit_tv);
        waitFor("the refusal", () -> "不能填写自己的邀请码".equals(toast()));
        assertFalse(bind.isFinishing());
        // After the refusal, recommendId stays as it was.
        assertEquals("", m.recommendId);

        code.setText(friend.inviteCode);
        click(bind, R.id.bind_code_submit_tv);
        waitFor("the new balance", () -> String.valueOf(ComicServer.INVITEE_REWARD).equals(new SpModel().getMoney()));
        assertEquals("邀请码绑定成功", toast());
        assertTrue(bind.isFinishing());
        assertEquals(friend.inviteCode, ShareUtil.getString(SpModel.FIREND_INVITECODE_ID));
        assertEquals(friend.id, m.recommendId);
        assertEquals(ComicServer.INVITER_REWARD, friend.balance);
    }

    @Test
    public void feedbackRefusesEmptyAndEmojiThenReachesTheServer() {
        ComicServer.Member m = loginAs(email("feedback"), 0);
        // Snapshot of the server's feedback count, so the refused submissions can be shown to add
        // nothing.
        int before = server.feedbacks.size();
        QuestionActivity question = launch(QuestionActivity.class);
        // Whitespace alone counts as empty.
        type(question, R.id.question_content_edt, "   ");
        click(question, R.id.question_submit_tv);
        assertEquals("请输入反馈内容", toast());
        type(question, R.id.question_content_edt, "很好看😀");
        click(question, R.id.question_submit_tv);
        assertEquals("请输入正确内容", toast());
        assertEquals(before, server.feedbacks.size());

        type(question, R.id.question_content_edt, " 希望多更新悬疑漫画 ");
        click(question, R.id.question_submit_tv);
        waitFor("the thanks", () -> question.isFinishing());
        assertEquals("提交成功，感谢您的反馈", toast());
        ComicServer.Feedback saved = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals(m.id, saved.memberId());
        // The saved content has lost its surrounding spaces.
        assertEquals("希望多更新悬疑漫画", saved.content());
    }

    @Test
    public void agreementShowsTheServersHtmlAndAboutTheVersion() {
        AgreementActivity agreement = launch(AgreementActivity.class);
        // Waits for the agreement to arrive from the server.
        waitFor("the agreement", () -> textOf(agreement.findViewById(R.id.agreement_content_tv)).contains("欢迎使用本漫画应用"));
        String shown = textOf(agreement.findViewById(R.id.agreement_content_tv));
        // The HTML is rendered, so no tags such as <p> remain in the shown text.
        assertTrue(shown, shown.startsWith("用户协议") && shown.contains("充值后不予退还") && !shown.contains("<p>"));

        AboutActivity about = launch(AboutActivity.class);
        assertEquals("V1.0|", textOf(about.findViewById(R.id.about_version_tv)));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndAValidNewOne() {
        ComicServer.Member m = loginAs(email("resetpwd"), 0);
        RestPwdActivity reset = launch(RestPwdActivity.class);
        type(reset, R.id.resetpwd_oldpwd_edt, "123456");
        // A two-character new password is refused before the old one is checked.
        type(reset, R.id.resetpwd_pwd_edt, "12");
        type(reset, R.id.resetpwd_pwd_agin_edt, "12");
        click(reset, R.id.resetpwd_code_tv);
        assertEquals("新密码格式不正确", toast());

        type(reset, R.id.resetpwd_oldpwd_edt, "654321");
        type(reset, R.id.resetpwd_pwd_edt, "abc1234");
        type(reset, R.id.resetpwd_pwd_agin_edt, "abc1234");
        click(reset, R.id.resetpwd_code_tv);
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        // The refused change leaves the password stored as the MD5 of "123456".
        assertEquals(MD5.getMD5ofStr("123456"), m.password);

        // Only the old password is corrected; the new pair typed above is still in the fields.
        type(reset, R.id.resetpwd_oldpwd_edt, "123456");
        click(reset, R.id.resetpwd_code_tv);
        waitFor("the change", () -> reset.isFinishing());
        assertEquals("密码修改成功", toast());
        assertEquals(MD5.getMD5ofStr("abc1234"), m.password);
    }

    @Test
    public void memberWithoutPasswordSetsOneAndTheRowThenOffersTheChange() {
        ComicServer.Member m = loginAs(email("setpwd"), 0);
        m.password = ""; // as after a third-party login
        // The local copy is cleared too, so the user tab labels the row "设置密码".
        new SpModel().setUserPwd("");
        MainActivity main = mainOnTab(2);
        View user = fragment(main, UserFragment.class).getView();
        assertEquals("设置密码", ((TextView) user.findViewById(R.id.user_reset_pwd_tv)).getText().toString());
        click(user, R.id.user_reset_pwd_layout);
        SetPwdActivity set = next(main, SetPwdActivity.class);

        // A space in the password is refused with the 6-16 character message.
        type(set, R.id.setpwd_pwd_edt, "a b");
        type(set, R.id.setpwd_pwd_agin_edt, "a b");
        click(set, R.id.setpwd_code_tv);
        assertEquals("密码格式不正确，请输入6-16位密码", toast());

        type(set, R.id.setpwd_pwd_edt, "abc1234");
        type(set, R.id.setpwd_pwd_agin_edt, "abc1234");
        failLater(() -> {
            click(set, R.id.setpwd_code_tv);
            close(set); // the user leaves while it is on its way
        });
        // Lets the abandoned attempt's request end before the row is tapped again.
        waitForRequests();
        click(user, R.id.user_reset_pwd_layout);
        SetPwdActivity again = next(main, SetPwdActivity.class);
        type(again, R.id.setpwd_pwd_edt, "abc1234");
        type(again, R.id.setpwd_pwd_agin_edt, "abc1234");
        click(again, R.id.setpwd_code_tv);
        waitFor("the new password", () -> again.isFinishing());
        assertEquals("密码设置成功", toast());
        assertEquals(MD5.getMD5ofStr("abc1234"), m.password);
        assertFalse(new SpModel().getUserPwd().equalsIgnoreCase(m.password)); // only that one is set
        click(user, R.id.user_reset_pwd_layout);
        // After setting a password, the same row opens the change-password screen instead.
        assertEquals(RestPwdActivity.class.getName(), startedClass(main));
    }
}
