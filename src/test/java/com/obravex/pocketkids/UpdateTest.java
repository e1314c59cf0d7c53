package com.obravex.pocketkids;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.obravex.pocketkids.activity.UpdateActivity;
import com.obravex.pocketkids.global.BackgroundManager;
import com.obravex.pocketkids.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application (and its version check) starts lazily, at the login screen, so each test first
 * puts its version on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateTest extends AppTestBase {

    @After
    public void forgetMessage() {
        // The update message lives in a singleton and would otherwise leak into the next test;
        // equalVersionOffersNothing expects it null.
        BackgroundManager.getInstance().release();
    }

    /** Starts the app against a server holding ver and returns the update screen the main screen opens. */
    private static Activity offered(String ver, String state) throws Exception {
        // State "1" forces the update and "0" does not, as the tests below show.
        LocalServer.setVersion(ver, "/app.apk", "修复了一些问题\n新增上课提醒", state);
        // The main screen opens the update screen as its next started activity once the version
        // check finds a newer version.
        Intent next = shadowOf(login("13800138000", "kids123")).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
    }

    @Test
    public void newerVersionIsOfferedAndClosesWhenNotForced() throws Exception {
        Activity update = offered("1.0.1", "0");
        assertEquals("发现新版本 V1.0.1", text(update, R.id.text_updatetitle));
        assertEquals("修复了一些问题\n新增上课提醒", text(update, R.id.text_updatacontent));
        // A non-forced offer closes on back.
        pressBack(update);
        assertTrue(update.isFinishing());

        update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // A tap inside the content panel keeps the screen open; a tap on the outer root view
        // closes it.
        tap(update, R.id.rl_content);
        assertFalse(update.isFinishing());
        tap(update, R.id.roorView);
        assertTrue(update.isFinishing());
    }

    @Test
    public void forcedUpdateStaysUntilUpdateIsTapped() throws Exception {
        Activity update = offered("1.1.0", "1");
        // Forced: back and a tap outside are both ignored, and only the update button closes the
        // screen.
        pressBack(update);
        tap(update, R.id.roorView);
        assertFalse(update.isFinishing());

        tap(update, R.id.text_update);
        assertTrue(update.isFinishing());
        // The update tap starts UpdateService.
        assertEquals(UpdateService.class.getName(), shadowOf(update).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void equalVersionOffersNothing() throws Exception {
        // Offered version 1.0.0 matches the app's own version (see the test name), and even a
        // forced state gives no offer.
        LocalServer.setVersion("1.0.0", "/app.apk", "修复了一些问题", "1");
        Activity main = login("13800138000", "kids123");
        settle(300);
        assertNull(BackgroundManager.getInstance().getUpdateMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The APK of this app as the build made it (target/resources.ap_): a real package the
     * PackageManager parses, but not signed, so not signed as this app.
     */
    @Test
    public void unsignedDownloadShowsProgressThenFailsWithoutInstaller() throws Exception {
        // Real package bytes, so the download runs to completion before the install step refuses
        // them.
        LocalServer.setApk(Files.readAllBytes(Paths.get("target/resources.ap_")));
        Activity update = offered("1.0.1", "0");
        ShadowNotificationManager notifications = startUpdate(update);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("开始下载", title(notifications.getNotification(0)));

        // one task at a time, to see the progress before the end replaces it
        for (int i = 0; i < 2000 && !"正在下载".equals(title(notifications.getNotification(0))); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("正在下载", title(notifications.getNotification(0)));
        assertTrue(notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT).endsWith("%"));
        assertNotNull(notifications.getNotification(0).contentView);

        // The app name as the title marks the end of the download, failed here.
        waitUntil(() -> app.getString(R.string.app_name).equals(title(notifications.getNotification(0))));
        // The file is saved even though no installer is started.
        assertTrue(new File(app.getFilesDir(), "cache/app.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingApkIsAFailedDownload() throws Exception {
        // With no APK, the server answers /app.apk with 404 and an empty body.
        LocalServer.setApk(null);
        Activity update = offered("1.0.1", "0");
        ShadowNotificationManager notifications = startUpdate(update);
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> app.getString(R.string.app_name).equals(title(notifications.getNotification(0))));
        assertFalse(new File(app.getFilesDir(), "cache/app.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Taps "update" and starts the service it asks for, called directly so that the looper (which
     * ServiceController would idle) still holds the download's callbacks; returns the notifications.
     */
    private static ShadowNotificationManager startUpdate(Activity update) {
        tap(update, R.id.text_update);
        Intent intent = shadowOf(update).getNextStartedService();
        // started once: the system does not start it again without the update message
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(UpdateService.class, intent).create().get().onStartCommand(intent, 0, 1));
        return shadowOf(update.getSystemService(NotificationManager.class));
    }

    private static String title(Notification notification) {
        // A notification not posted yet gives a null title, so the waits keep polling instead of
        // throwing.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
