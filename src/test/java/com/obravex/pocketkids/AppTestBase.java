package com.obravex.pocketkids;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obravex.pocketkids.activity.LoginActivity;
import com.obravex.pocketkids.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.LocalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the local server of stubs/ and points pocketkids.host at it; lets the paused main looper
 * run while Volley and OkHttp answer on their own threads.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Lets butterknife's click guard, which is static, open again before the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; butterknife takes the next tap only after the main looper has run. */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key, down and up, as the device sends it. */
    protected static void pressBack(Activity activity) {
        // Both down and up are sent, because back is acted on when the key goes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the server (or any URL) answers to a GET. */
    protected static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }

    /** Logs in through the login screen with phone and password and opens the main screen it starts. */
    protected static MainActivity login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.img_login).performClick();
        // The login answer comes on Volley's thread and is delivered through the main looper, so
        // this waits while idling it.
        waitUntil(login::isFinishing);
        // The Intent LoginActivity started, so MainActivity gets the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper for about ms of clock time, real and simulated. */
    protected static void settle(long ms) throws InterruptedException {
        // 20 ms steps: the real sleep lets network threads work and idleFor moves the simulated
        // clock for delayed posts; settle(1500) is 75 steps.
        for (long waited = 0; waited < ms; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 tries of 20 ms make the 10 s limit; only real time passes here, so delayed posts do
        // not fire.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails the test instead of going on with a half-finished screen.
        fail("condition not met in 10 s");
    }
}
