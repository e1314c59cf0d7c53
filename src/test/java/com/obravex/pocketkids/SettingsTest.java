/*
 * Opens the settings dialog screen from the main screen's gear and checks what each of its rows
 * does. Tapping a row must close the screen, and the intent it started is taken from Robolectric's
 * record of started activities. The test then builds that activity by hand when it needs the next
 * screen. It also checks that logout clears the stored user and closes the main screen once the
 * login screen starts. The remaining checks are that recreating the screen keeps a single dialog,
 * and that the back key fades the dialog out before closing.
 */
package com.obravex.pocketkids;

import android.content.Intent;

import com.obravex.pocketkids.activity.CheckDeviceActivity;
import com.obravex.pocketkids.activity.LoginActivity;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;
import com.obravex.pocketkids.activity.WebViewActivity;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.shared.UserInfoPreference;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** Taps the main screen's gear and opens the settings screen it starts. */
    private static TransparentFragmentActivity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.img_setting).performClick();
        // The gear click only records its intent, so the settings screen is built from it with the
        // extras the main screen put there.
        Intent intent = shadowOf(main).getNextStartedActivity();
        TransparentFragmentActivity settings = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        settle(400);
        return settings;
    }

    /** Taps a row of the settings dialog; the screen closes and the intent it started is returned. */
    private static Intent tapRow(TransparentFragmentActivity settings, int id) {
        settings.findViewById(id).performClick();
        // Every row is expected to close the settings screen before its target's intent is read.
        assertTrue(settings.isFinishing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenAboutHelpAndDeviceCheck() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        Intent about = tapRow(openSettings(main), R.id.rl_abort_us);
        // The about row's intent opens a WebViewActivity whose URL carries the logged-in account's
        // userId 1001 and token tk-1001 as query parameters.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("https://www.sample-host.example/about?userId=1001&token=tk-1001",
                ((WebView) web.findViewById(R.id.webView)).getUrl());

        Intent help = tapRow(openSettings(main), R.id.rl_help);
        // Help has no user query and is checked on the intent's "url" extra alone, without
        // starting the web screen.
        assertEquals("https://www.sample-host.example/help", help.getStringExtra("url"));
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());

        Intent check = tapRow(openSettings(main), R.id.rl_check_device);
        assertEquals(CheckDeviceActivity.class.getName(), check.getComponent().getClassName());
    }

    @Test
    public void recreatedSettingsScreenHoldsOneDialog() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        main.findViewById(R.id.img_setting).performClick();
        ActivityController<TransparentFragmentActivity> settings = Robolectric.buildActivity(
                TransparentFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // recreate runs the screen through a configuration change; exactly one fragment afterwards
        // means the dialog was not added a second time.
        settings.recreate();
        settle(400);
        assertEquals(1, settings.get().getSupportFragmentManager().getFragments().size());
        tapRow(settings.get(), R.id.img_close);
    }

    @Test
    public void logoutForgetsUserShowsLoginAndClosesMain() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        // Login stored userId 1001; after logout it reads back as the empty string, and
        // AccountCommonData no longer reports a login.
        assertEquals("1001", UserInfoPreference.readUserId());
        Intent next = tapRow(openSettings(main), R.id.img_login_out);
        assertFalse(AccountCommonData.isLogin());
        assertEquals("", UserInfoPreference.readUserId());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Main is still open when logout has only started the login screen; it finishes after that
        // screen is set up, so the login screen's start is what closes it.
        assertFalse(main.isFinishing());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        settle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeButtonClosesAndBackKeyFadesOut() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        tapRow(openSettings(main), R.id.img_close);

        ShadowChoreographer.setPaused(true); // frames follow the clock, so the fade can be seen
        TransparentFragmentActivity settings = openSettings(main);
        // Fully opaque when shown, within 0.01.
        assertEquals(1f, settings.findViewById(R.id.dialog_view).getAlpha(), 0.01f);
        settings.onBackPressed();
        // Back does not close at once: after 150 ms the alpha lies strictly between 0 and 1, and
        // after 300 ms more the screen has finished, so the fade ends within about 450 ms.
        assertFalse(settings.isFinishing());
        settle(150);
        float alpha = settings.findViewById(R.id.dialog_view).getAlpha();
        assertTrue("fading: " + alpha, alpha > 0f && alpha < 1f);
        settle(300);
        assertTrue(settings.isFinishing());
    }
}
