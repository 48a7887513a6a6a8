/*
 * Checks the first run and a system broadcast receiver. The first test gives the application a
 * package file whose zip comment names an inviter and picks a sex. It then follows the screen into
 * MainActivity and waits until the server records an install award for that inviter. The old path
 * is restored afterwards because the application object is shared with later tests. The second
 * test checks that AppRegister is declared for the refresh action and that the SDK answers with a
 * registration broadcast.
 */
package com.telbenex.zcomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.telbenex.baselibrary.sp.ShareUtil;
import com.telbenex.zcomic.model.SpModel;
import com.telbenex.zcomic.start.main.MainActivity;
import com.telbenex.zcomic.start.selectsex.SelectSexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import comicserver.ComicServer;

/** The first run's sex choice and install award, and the WeChat registration receiver. */
public class StartTest extends AccountTestBase {

    /**
     * Points the app's package file (Context.getPackageCodePath, which Robolectric sets to the resource APK) at a zip
     * carrying this comment, as a channel APK carries its inviter; returns the former path.
     */
    private static String apkComment(String comment) throws IOException {
        // A fresh temp file each run, deleted when the JVM exits.
        File apk = File.createTempFile("zcomic-channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // One empty entry named like an APK manifest; only the archive comment carries data.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            // The comment goes into the archive's end record, which is written when the stream
            // closes at the end of this block.
            zip.setComment(comment);
        }
        return setPackageCodePath(apk.getPath());
    }

    private static String setPackageCodePath(String path) {
        // The base context's LoadedApk holds mAppDir, the value Context.getPackageCodePath
        // returns.
        Object loadedApk = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        String former = ReflectionHelpers.getField(loadedApk, "mAppDir");
        ReflectionHelpers.setField(loadedApk, "mAppDir", path);
        return former;
    }

    @Test
    public void firstRunStoresTheChosenSexAndAwardsTheInviter() throws IOException {
        ComicServer.Member inviter = member(email("inviter"), "abc123");
        // Read before the flow, so the award is checked as a difference from whatever the starting
        // balance was.
        int balance = inviter.balance;
        String packageCodePath = apkComment("{\"userId\":\"" + inviter.id + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            SelectSexActivity selectSex = launch(SelectSexActivity.class);
            click(selectSex, R.id.select_sex_woman_iv);
            assertEquals("女生", ShareUtil.getString(SpModel.USER_SEX));
            // A second choice overwrites the first; only the last one stays stored.
            click(selectSex, R.id.select_sex_man_iv);
            assertEquals("男生", ShareUtil.getString(SpModel.USER_SEX));
            click(selectSex, R.id.select_sex_finish_tv);
            next(selectSex, MainActivity.class);
            waitFor("the install award", () -> {
                // Read under the server's monitor, the same lock ReadingTestBase.bought uses for
                // orders.
                synchronized (server) {
                    return server.installAwards.stream().anyMatch(a -> a.memberId().equals(inviter.id));
                }
            });
            assertEquals(balance + ComicServer.INSTALL_AWARD, inviter.balance);
        } finally {
            setPackageCodePath(packageCodePath);
        }
    }

    @Test
    public void weChatRefreshBroadcastReachesAppRegister() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Checks that the receiver is declared for this action before sending, so a missing
        // declaration fails here rather than at the later broadcast check.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
        app.sendBroadcast(refresh);
        idle();
        // the served WeChat SDK announces the registration to WeChat
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())
                        && i.getStringExtra("_mmessage_content").endsWith("registerapp?appid=YOUR_WECHAT_APP_ID")));
    }
}
