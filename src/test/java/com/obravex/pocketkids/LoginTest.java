/*
 * Exercises the login screen against the local server: password and SMS-code login, switching
 * between the two panels, the 60-second resend countdown, input and server error messages, the
 * links that open web pages, and the background music and click sounds. Each test clears the
 * cached user and the toasts, then opens a fresh login screen that the click and type helpers act
 * on. The countdown and sound tests move the main looper's clock by hand, so the timings checked
 * are exact rather than waited for.
 */
package com.obravex.pocketkids;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obravex.pocketkids.activity.LoginActivity;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.WebViewActivity;
import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.UserInfo;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // a fresh start has nobody logged in; the cache outlives the previous test
        AccountCommonData.resetUserInfo(new UserInfo());
        // Cleared so last-toast checks see only messages from this test.
        ShadowToast.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginShowsChildOnMainScreen() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        assertEquals("乐乐", text(main, R.id.tv_user_name));
    }

    @Test
    public void codeCountsDownAndLogsIn() throws Exception {
        // Switches to the code panel before entering the phone number.
        click(R.id.iv_code_login);
        type(R.id.edit_phone, "13912345678");
        click(R.id.tv_verify_code);
        TextView button = login.findViewById(R.id.tv_verify_code);
        // The countdown starts at 60 as soon as the button is tapped, and the button stays
        // unclickable until it ends.
        assertEquals("60s后重新获取", button.getText().toString());
        assertFalse(button.isClickable());
        // The sent-code toast comes after the server replies, off the tapped button's turn.
        waitUntil(() -> "验证码已下发手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Each one-second step lowers the number by one: 59 down to 2 are checked here, and the
        // step after 2 restores the original label, so 1 is never shown.
        for (int left = 59; left >= 2; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left + "s后重新获取", button.getText().toString());
            assertFalse(button.isClickable());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        // The server remembers the last code it sent to each number.
        type(R.id.edit_verify_code, LocalServer.lastCode("13912345678"));
        click(R.id.img_login);
        // A successful login finishes this screen and starts the main screen with the intent
        // checked next.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("豆豆", text(main, R.id.tv_user_name));
    }

    @Test
    public void switchesBetweenPasswordAndCodePanels() {
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_verify_code).getVisibility());
        click(R.id.iv_code_login);
        assertEquals(View.GONE, login.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_verify_code).getVisibility());
        click(R.id.iv_password_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_verify_code).getVisibility());
    }

    @Test
    public void musicStartsAfterASecondAndLeavingStopsItWithoutReplayingAClick() {
        // Reads the manager's private pool by reflection so its shadow can report what was played.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolManager.getInstance(), "soundPool");
        ShadowSoundPool sounds = shadowOf(pool);
        // The music is due one second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sounds.wasResourcePlayed(R.raw.login));
        // the second click reloads the click sound and plays it once loaded
        click(R.id.iv_code_login);
        click(R.id.iv_password_login);
        // Marking the click sound loaded releases the pending play, giving two recorded playbacks
        // in all.
        sounds.notifyResourceLoaded(R.raw.button_click, true);
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.button_click).size());

        // Cleared so only plays after the pause count.
        sounds.clearPlayed();
        // Pauses directly through instrumentation, leaving the screen otherwise alive.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        // A load finishing after the pause must start neither the music nor the queued click.
        sounds.notifyResourceLoaded(R.raw.login, true);
        assertFalse(sounds.wasResourcePlayed(R.raw.button_click));
        assertFalse(sounds.wasResourcePlayed(R.raw.login));
    }

    @Test
    public void protocolAndHelpOpenInWebView() {
        // The protocol link and the help icon each open the web screen at a fixed page.
        assertEquals("https://www.app.example/serverProtocal.php", openedUrl(R.id.tv_protocol));
        assertEquals("https://www.app.example/?f=help", openedUrl(R.id.img_help));
    }

    @Test
    public void codeErrorsShowTheirMessage() throws Exception {
        click(R.id.tv_verify_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of the eleven-digit numbers accepted elsewhere, is rejected before
        // any request.
        type(R.id.edit_phone, "1380013800");
        click(R.id.tv_verify_code);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        // A number rejected locally leaves the button clickable, with no countdown started.
        assertTrue(login.findViewById(R.id.tv_verify_code).isClickable());
        type(R.id.edit_phone, "13700000000");
        click(R.id.tv_verify_code);
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The server sent no code to the unregistered number.
        assertNull(LocalServer.lastCode("13700000000"));
        // With the code panel open and no code typed, login is refused before any request.
        click(R.id.iv_code_login);
        click(R.id.img_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginErrorsShowTheirMessage() throws Exception {
        // Empty fields are checked in order, phone before password, before anything is sent.
        click(R.id.img_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone, "13800138000");
        click(R.id.img_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_password, "wrong");
        click(R.id.img_login);
        // A wrong password is refused by the server, so the message arrives later.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Nobody is left logged in after the refusal.
        assertFalse(AccountCommonData.isLogin());
    }

    private String openedUrl(int id) {
        // Clicks the link, replays the intent it started into a web screen, and returns the
        // address that screen's web view loaded.
        click(id);
        Intent next = shadowOf(login).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        return ((WebView) web.findViewById(R.id.webView)).getUrl();
    }

    /** butterknife takes one click per main-looper turn */
    private void click(int id) {
        tap(login, id);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
