/*
 * Drives the user tab of MainActivity, first for a logged-in member and then for a visitor. Each
 * tap is followed by checks on the shown views, the stored preferences and the member's record on
 * the server. For the member, edits to the nickname and sex go to the server, and the auto-buy
 * switch flips only the stored value. Each row of the tab must start its own screen, and logging
 * out resets the tab and the bookshelf. For a visitor, the guarded rows ask for a login and leave
 * the stored auto-buy state untouched.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.zcomic.login.login.LoginActivity;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.tab.bookshelf.collection.CollectionFragment;
import com.telbenex.zcomic.tab.user.UserFragment;
import com.telbenex.zcomic.tab.user.about.AboutActivity;
import com.telbenex.zcomic.tab.user.agreement.AgreementActivity;
import com.telbenex.zcomic.tab.user.bindcode.BindCodeActivity;
import com.telbenex.zcomic.tab.user.invitefirend.InviteFirendActivity;
import com.telbenex.zcomic.tab.user.money.MoneyActivity;
import com.telbenex.zcomic.tab.user.question.QuestionActivity;
import com.telbenex.zcomic.tab.user.resetpwd.RestPwdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import comicserver.ComicServer;

/** The user tab: who is logged in, nickname, sex, balance, auto-buy, cache, logout and the entries to the other screens. */
public class UserTabTest extends UserTestBase {

    /**
     * Gives the resource id the ImageView's drawable was created from, so a test can tell which
     * mipmap is shown.
     */
    private static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void memberEditsTheProfileSwitchesAutoBuyOpensTheScreensAndLogsOut() {
        // The member is created with a balance of 30, which the tab must fetch and store.
        ComicServer.Member m = loginAs(email("user"), 30);
        MainActivity main = mainOnTab(1);
        // The user tab is reached by switching from the bookshelf after launch.
        main.setTabIndex(2);
        View v = fragment(main, UserFragment.class).getView();
        assertEquals(m.nick, text(v, R.id.user_nickname_tv));
        assertEquals("保密", text(v, R.id.user_sex_tv));
        assertEquals(View.VISIBLE, visibility(v, R.id.user_exit_tv));
        waitFor("the balance", () -> "30".equals(new SpModel().getMoney()));
        // the stored auto-buy state is shown, not toggled; the switch flips it
        assertEquals(1, new SpModel().getReadModel());
        assertEquals(R.mipmap.ic_slide_open, icon(v, R.id.user_read_model_iv));
        click(v, R.id.user_read_model_layout);
        assertEquals(0, new SpModel().getReadModel());
        assertEquals(R.mipmap.ic_slide_close, icon(v, R.id.user_read_model_iv));

        // nickname: too long or empty is refused and reset, a good one goes to the server
        TextView name = v.findViewById(R.id.user_nickname_tv);
        click(v, R.id.user_change_nickname_tv);
        // Sixteen characters is refused as too long, and the field goes back to the current
        // nickname.
        name.setText("一二三四五六七八九十一二三四五六");
        click(v, R.id.user_sure_nickname_tv);
        assertEquals("昵称太长啦ヾ(>ω<*)", toast());
        assertEquals(m.nick, name.getText().toString());
        name.setText("");
        click(v, R.id.user_sure_nickname_tv);
        assertEquals("昵称不能为空ヾ(>ω<*)", toast());
        assertEquals(m.nick, name.getText().toString());
        // out of reach: the retry pop sends it again, and the loading ends with the answer
        name.setText("猫&狗");
        failLater(() -> click(v, R.id.user_sure_nickname_tv));
        // Passes once the latest pop-up holds the retry button.
        waitFor("the retry pop", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_network_fail_tv) != null);
        click(pop(), R.id.pop_network_fail_tv);
        // The "&" arrives intact both in the stored nickname and on the server.
        waitFor("the new nickname", () -> "猫&狗".equals(ShareUtil.getString(SpModel.USER_NICKNAME)));
        assertEquals("猫&狗", m.nick);
        // Once the answer arrives, the loading dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(v, R.id.user_sex_layout);
        click(pop(), R.id.pop_sex_woman_tv);
        // The local sex is stored as "女生", while the server receives "1".
        assertEquals("女生", ShareUtil.getString(SpModel.USER_SEX));
        waitFor("the sex on the server", () -> "1".equals(m.sex));
        assertEquals("女生", text(v, R.id.user_sex_tv));
        assertEquals(R.mipmap.ic_woman_avatar, icon(v, R.id.user_avatar_iv));

        click(v, R.id.user_clear_layout);
        // Clearing the cache resets the shown size to "0M" at once.
        assertEquals("0M", text(v, R.id.user_huancun_tv));
        assertEquals("缓存清除成功", toast());

        // Rows and screens are paired by index; startedClass takes each started intent, so every
        // check sees only the intent its own tap started.
        int[] rows = {R.id.user_money_layout, R.id.user_advice_layout, R.id.user_about_layout, R.id.user_agreement_layout,
                R.id.user_bind_layout, R.id.user_friend_layout, R.id.user_reset_pwd_layout};
        Class<?>[] screens = {MoneyActivity.class, QuestionActivity.class, AboutActivity.class, AgreementActivity.class,
                BindCodeActivity.class, InviteFirendActivity.class, RestPwdActivity.class};
        // A member with a password sees "修改密码" on this row.
        assertEquals("修改密码", text(v, R.id.user_reset_pwd_tv));
        for (int i = 0; i < rows.length; i++) {
            click(v, rows[i]);
            assertEquals(screens[i].getName(), startedClass(main));
        }

        click(v, R.id.user_exit_tv);
        click(pop(), R.id.pop_exit_sure_tv);
        assertFalse(new SpModel().getIsLoginStatus());
        // Logging out clears the stored user id to an empty string.
        assertEquals("", new SpModel().getUserId());
        assertEquals("快戳这里来打破次元壁\n(～￣▽￣)～", text(v, R.id.user_nickname_tv));
        assertEquals(View.GONE, visibility(v, R.id.user_sex_layout));
        // The logout also reaches the bookshelf, whose collection fragment now shows its
        // logged-out layout.
        assertEquals(View.VISIBLE, fragment(main, CollectionFragment.class).getView()
                .findViewById(R.id.unlogin_layout).getVisibility());
    }

    @Test
    public void visitorGetsTheLoginPromptAndTheStoredAutoBuyStateStays() {
        // The stored auto-buy state is set to off before the tab opens.
        new SpModel().setReadModel(0);
        MainActivity main = mainOnTab(2);
        View v = fragment(main, UserFragment.class).getView();
        assertEquals(0, new SpModel().getReadModel());
        assertEquals(R.mipmap.ic_slide_close, icon(v, R.id.user_read_model_iv));
        // A visitor gets neither the password row nor the logout button.
        assertEquals(View.GONE, visibility(v, R.id.user_reset_pwd_layout));
        assertEquals(View.GONE, visibility(v, R.id.user_exit_tv));

        // Each guarded row, the auto-buy switch included, pops the login prompt, and confirming it
        // opens the login screen.
        for (int row : new int[]{R.id.user_money_layout, R.id.user_advice_layout, R.id.user_read_model_layout, R.id.user_bind_layout}) {
            click(v, row);
            click(pop(), R.id.pop_goto_login_sure_tv);
            assertEquals(LoginActivity.class.getName(), startedClass(main));
        }
        assertEquals(0, new SpModel().getReadModel());
        // The avatar opens the login screen directly, without a pop.
        click(v, R.id.user_avatar_iv);
        assertEquals(LoginActivity.class.getName(), startedClass(main));
    }
}
