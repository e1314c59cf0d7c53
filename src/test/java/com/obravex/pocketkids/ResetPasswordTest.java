/*
 * Drives the password-reset screen through Robolectric against LocalServer. The first test reaches
 * that screen from the main screen by way of the personal centre. It asks for a code, types the
 * code the server generated, sets a new password, and then checks that only the new password logs
 * in. The second test checks the refusals: empty and malformed fields, a wrong code, the end of
 * the 60 s countdown and an unregistered phone. Afterwards it checks that the stored password is
 * still the old one.
 */
package com.obravex.pocketkids;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.obravex.pocketkids.activity.LoginActivity;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.PersonalCenterActivity;
import com.obravex.pocketkids.activity.ResetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AppTestBase {

    /**
     * Used both to log in and as the reset target; the server's sendCode only issues a code for a
     * phone it finds among its families, and answers "该手机号未注册" otherwise.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void freshServer() throws Exception {
        // start reloads data.json and clears the issued codes before each test, so the first
        // test's new password is gone and the second test can log in again with "kids123".
        LocalServer.start();
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() throws Exception {
        MainActivity main = login(PHONE, "kids123");
        main.findViewById(R.id.round_img_user).performClick();
        // Robolectric only records the intent the avatar click started, so the personal centre is
        // built by hand from that intent; the reset screen below is reached the same way.
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.rl_reset_password).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();

        type(reset, R.id.edit_phone, PHONE);
        reset.findViewById(R.id.tv_verify_code).performClick();
        // The code request goes over HTTP to LocalServer, so the test waits for the toast instead
        // of checking at once; its text is not the server's "验证码已发送", so it comes from the screen
        // itself.
        waitUntil(() -> "验证码已下发手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Asking for a code turns the button into a countdown that starts at 60 s; the second test
        // relies on this when it idles the looper for 61 s.
        assertEquals("60s后重新获取", text(reset, R.id.tv_verify_code));
        // lastCode returns the six-digit code the server stored under this phone, which is the
        // value changePassword compares verifyCode against.
        type(reset, R.id.edit_verify_code, LocalServer.lastCode(PHONE));
        type(reset, R.id.edit_password, "newpass1");
        reset.findViewById(R.id.tv_commit).performClick();
        // The screen finishing is the sign that the change was accepted; its toast "修改成功" differs
        // from the server's "密码修改成功".
        waitUntil(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        login(PHONE, "newpass1");
        // "密码错误" is what the server's login gives when a password is present but differs from the
        // stored one, so the old password is really replaced.
        assertEquals("密码错误", failedLogin("kids123"));
    }

    @Test
    public void refusedInputsShowTheirMessagesAndChangeNothing() throws Exception {
        login(PHONE, "kids123");
        // Built without an intent; the login just before it matters because the server's
        // ChangeUserInfo handler looks up the account by userId and compares its token.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        // With every field empty, the phone is checked first; the code button repeats the same
        // check before sending anything.
        assertEquals("手机号码不能为空", commit(reset, "", "", ""));
        reset.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of PHONE, fail the screen's phone check even though the code and
        // password are filled.
        assertEquals("手机号码错误", commit(reset, "1380013800", "123456", "newpass1"));
        // A single space for the code and spaces for the password count as empty, so the screen
        // trims these fields before checking them.
        assertEquals("验证码不能为空", commit(reset, PHONE, " ", "newpass1"));
        assertEquals("密码不能为空", commit(reset, PHONE, "123456", "   "));

        type(reset, R.id.edit_phone, PHONE);
        reset.findViewById(R.id.tv_verify_code).performClick();
        waitUntil(() -> LocalServer.lastCode(PHONE) != null);
        // Sends a code that surely differs from the issued one: "111111" when the server happened
        // to issue "000000", otherwise "000000", so the server answers "验证码错误".
        commit(reset, PHONE, "000000".equals(LocalServer.lastCode(PHONE)) ? "111111" : "000000", "newpass1");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open for another try.
        assertFalse(reset.isFinishing());

        // after the countdown a phone the server does not know gets no code, and its reason is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 s on the main looper the 60 s countdown is over and the button shows its first
        // label again.
        assertEquals("获取验证码", text(reset, R.id.tv_verify_code));
        type(reset, R.id.edit_phone, "13700000000");
        reset.findViewById(R.id.tv_verify_code).performClick();
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in with the original password proves that none of the refused requests changed
        // it on the server.
        login(PHONE, "kids123");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String commit(Activity reset, String phone, String code, String password) {
        // Clears the toast history so the result is null when this click shows no toast, instead
        // of an older message.
        ShadowToast.reset();
        type(reset, R.id.edit_phone, phone);
        type(reset, R.id.edit_verify_code, code);
        type(reset, R.id.edit_password, password);
        reset.findViewById(R.id.tv_commit).performClick();
        // Read right after the click without waiting, so this sees only toasts the click shows at
        // once, such as the local field checks.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with a wrong password through the login screen; returns the message it shows. */
    private static String failedLogin(String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, password);
        // Cleared after the fields are typed, so the wait below ends on this attempt's toast only.
        ShadowToast.reset();
        login.findViewById(R.id.img_login).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused login keeps the login screen open.
        assertFalse(login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}
