/*
 * Drives the device-check screen under Robolectric: the camera preview, a microphone level drawn
 * as a wave, the works/fails answers for camera and microphone, the network speed test, and the
 * report sent to the local server. Before each test the server is started and the shadow
 * microphone is given a source, so every audio read returns the shared amplitude and bumps a
 * shared read counter. Tests open the screen either directly with both permissions granted, or
 * through login and settings when a logged-in user matters. Each opener stores its controller in
 * the field, so the after-hook can tear down whatever screen is still running.
 */
package com.obravex.pocketkids;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obravex.pocketkids.activity.CheckDeviceActivity;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;
import com.obravex.pocketkids.base.AbsFragmentActivity;
import com.obravex.pocketkids.view.CameraSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the wave pixel count
 * and the alert title-image comparison both rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckDeviceTest extends AppTestBase {

    /**
     * Sample value that every fake read fills its buffer with; volatile so a write from the test
     * thread is seen by whichever thread calls the audio source.
     */
    private static volatile short amplitude;
    /**
     * Count of completed fake reads: tests wait on it to know the screen is pulling audio, and
     * compare it over time to see that reading has stopped.
     */
    private static final AtomicInteger reads = new AtomicInteger();
    /**
     * JUnit makes a new instance per test, so this stays null unless the current test opened a
     * screen.
     */
    private ActivityController<CheckDeviceActivity> controller;

    @Before
    public void feedMicrophone() throws Exception {
        // The server answers the speed test and keeps the last device-check report for the report
        // test.
        LocalServer.start();
        // Both statics outlive a test, so they are reset here before the screen of the next test
        // starts reading.
        amplitude = 0;
        reads.set(0);
        // From here on, every AudioRecord short read is served by this source rather than by
        // hardware.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The 10 ms pause limits reads to roughly a hundred per second, so waiting for
                    // a read count means waiting for real elapsed reading time.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted read returns zero samples and is not counted.
                    return 0;
                }
                // Fills exactly the requested range with one value, giving a flat signal: 0 is
                // silence, 30000 is close to the 16-bit maximum of 32767.
                Arrays.fill(buffer, offset, offset + size, amplitude);
                reads.incrementAndGet();
                return size;
            }
        });
    }

    @After
    public void close() {
        // Skips screens the test already destroyed itself, such as the release test, and tests
        // that never opened one.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Logs in, opens settings from the main screen and its device-check item. */
    private CheckDeviceActivity openFromSettings() throws Exception {
        // Granted before the screen is built, because without them it asks for permissions and
        // keeps the preview hidden, as the permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = login("13800138000", "kids123");
        main.findViewById(R.id.img_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent from the main screen is replayed into a real settings screen so its
        // device-check item can be tapped.
        TransparentFragmentActivity settings = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        settle(400);
        settings.findViewById(R.id.rl_check_device).performClick();
        // Settings finishes itself as it hands over to the check screen.
        assertTrue(settings.isFinishing());
        intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CheckDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in the field so the after-hook can close this screen too.
        controller = Robolectric.buildActivity(CheckDeviceActivity.class, intent).setup();
        return controller.get();
    }

    private CheckDeviceActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(CheckDeviceActivity.class).setup();
        return controller.get();
    }

    private static Camera camera(Activity activity) {
        // Reads the preview view's private camera field by reflection, because the shadow checks
        // below need the Camera object itself.
        return ReflectionHelpers.getField(activity.findViewById(R.id.surfaceView), "mCamera");
    }

    @Test
    public void settingsOpensCheckWithCameraPreview() throws Exception {
        CheckDeviceActivity activity = openFromSettings();
        CameraSurfaceView surface = activity.findViewById(R.id.surfaceView);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // Id 1 is the camera the screen is expected to open, not the default 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never creates a surface, so the test calls each callback the view
        // registered; the view's own callback then starts the preview on that holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals(holder, shadowOf(camera(activity)).getPreviewDisplay());
    }

    /** Pixels of the wave view that are not its white background. */
    private static int wavePixels(View view) {
        // Draws the view at its current laid-out size; a view not yet measured has zero size and
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A louder level draws more non-white pixels, so this count grows with the level
                // shown.
                count += bitmap.getPixel(x, y) == Color.WHITE ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void microphoneLevelDrawnLouderForLoudInput() throws Exception {
        CheckDeviceActivity activity = open();
        View wave = activity.findViewById(R.id.voice_line);
        // Five silent reads first, then idling the main looper runs the posted redraws, so the
        // silent count reflects a drawn zero level.
        waitUntil(() -> reads.get() >= 5);
        shadowOf(Looper.getMainLooper()).idle();
        int silent = wavePixels(wave);
        amplitude = 30000;
        // Taken after the amplitude change, so the five reads waited for next carry the loud
        // value.
        int before = reads.get();
        waitUntil(() -> reads.get() >= before + 5);
        shadowOf(Looper.getMainLooper()).idle();
        int loud = wavePixels(wave);
        // More than twice the silent count, so the drawn baseline alone cannot pass; the message
        // shows both counts on failure.
        assertTrue(silent + " vs " + loud, loud > silent * 2);
    }

    @Test
    public void answersShowNormalOrAlertWithResolve() throws Exception {
        CheckDeviceActivity activity = open();
        // A works answer hides the camera choice and shows the normal note without the alert row.
        tap(activity, R.id.tv_camera_true);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_camera_select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_camera_alert_normal).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_camera_alert).getVisibility());
        // A fails answer on the microphone shows the alert row with its resolve link instead of
        // the normal note.
        tap(activity, R.id.tv_mic_error);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mic_select).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_mic_alert_normal).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mic_alert).getVisibility());
        assertResolveShows(activity, R.id.tv_mic_resolve, R.mipmap.icon_mic_alert_title, "麦克风");
    }

    @Test
    public void cameraResolveShowsCameraTitle() throws Exception {
        CheckDeviceActivity activity = open();
        tap(activity, R.id.tv_camera_error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_camera_alert).getVisibility());
        assertResolveShows(activity, R.id.tv_camera_resolve, R.mipmap.icon_camera_alert_title, "摄像头");
    }

    private void assertResolveShows(CheckDeviceActivity activity, int resolve, int title, String device) throws Exception {
        tap(activity, resolve);
        // The resolve link starts the alert for a result; the fragment to show is passed as a
        // short extra, read as 0 when absent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TransparentFragmentActivity.FRAGMENT_ID_ALERT, intent.getShortExtra(AbsFragmentActivity.FRAGMENT_KEY, (short) 0));
        TransparentFragmentActivity alert = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        settle(400);
        Bitmap shown = ((BitmapDrawable) ((ImageView) alert.findViewById(R.id.img_title)).getDrawable()).getBitmap();
        // sameAs compares size, config and every pixel, since the drawable object shown is never
        // the same object as a freshly decoded resource.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(alert.getResources(), title)));
        // The alert's text must name the device the resolve link belongs to.
        assertTrue(text(alert, R.id.tv_content).contains(device));
        alert.findViewById(R.id.img_close).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void speedTestShowsRateFromServer() throws Exception {
        CheckDeviceActivity activity = open();
        TextView speed = activity.findViewById(R.id.tv_speed_test);
        tap(activity, R.id.tv_speed_test);
        // Waits for the label to switch from its in-progress text to the rate prefix.
        waitUntil(() -> speed.getText().toString().startsWith("网速："));
        // Dropping every character but digits and dots leaves the number however the unit is
        // written; the rate must be positive.
        assertTrue(Float.parseFloat(speed.getText().toString().replaceAll("[^0-9.]", "")) > 0);
    }

    @Test
    public void speedTestFailsWithoutServer() throws Exception {
        CheckDeviceActivity activity = open();
        TextView speed = activity.findViewById(R.id.tv_speed_test);
        // Changed after the screen opened, so the test relies on the address being read when the
        // speed test runs; nothing is expected to listen on loopback port 1.
        String host = System.getProperty("pocketkids.host");
        System.setProperty("pocketkids.host", "http://127.0.0.1:1");
        try {
            speed.performClick();
            // Checked right after the click, so the in-progress text must be set before the
            // request ends.
            assertEquals("测速中...", speed.getText().toString());
            waitUntil(() -> "测速失败".equals(speed.getText().toString()));
        } finally {
            // Put back in finally so later tests reach the server even if the wait fails.
            System.setProperty("pocketkids.host", host);
        }
    }

    @Test
    public void answersAreSentOnlyWhenBothAreGiven() throws Exception {
        // Opened through login so the report carries a user id.
        CheckDeviceActivity activity = openFromSettings();
        tap(activity, R.id.tv_camera_error);
        // With only one answer given, 300 ms pass and nothing is posted.
        settle(300);
        assertNull(LocalServer.lastDeviceCheck());
        tap(activity, R.id.tv_mic_true);
        waitUntil(() -> LocalServer.lastDeviceCheck() != null);
        JSONObject sent = LocalServer.lastDeviceCheck();
        assertEquals("1001", sent.getString("userId"));
        // The camera marked as failing reports 2 and the working microphone reports 1; both
        // authority fields are 1 because both permissions were granted.
        assertEquals(2, sent.getIntValue("cameraFunction"));
        assertEquals(1, sent.getIntValue("microphoneFunction"));
        assertEquals(1, sent.getIntValue("cameraAuthority"));
        assertEquals(1, sent.getIntValue("microphoneAuthority"));
    }

    @Test
    public void backButtonCloses() {
        CheckDeviceActivity activity = open();
        tap(activity, R.id.img_back_white);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsAsksAndStartsOnceGranted() throws Exception {
        // Built with no permission granted.
        controller = Robolectric.buildActivity(CheckDeviceActivity.class).setup();
        CheckDeviceActivity activity = controller.get();
        // Both permissions are asked for in a single request.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
        settle(100);
        // No audio is read while the permissions are missing.
        assertEquals(0, reads.get());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Pausing and resuming makes the screen check its permissions again and start the camera
        // and microphone once they are held.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
        waitUntil(() -> reads.get() > 0);
    }

    @Test
    public void leavingStopsMicrophoneAndReleasesCamera() throws Exception {
        CheckDeviceActivity activity = open();
        // Taken while the screen is live, so its release can be checked after destroy.
        Camera camera = camera(activity);
        waitUntil(() -> reads.get() > 0);
        // Reads already running may still finish within the first 100 ms; after that the count
        // must stay still for a further 200 ms.
        controller.pause();
        settle(100);
        int stopped = reads.get();
        settle(200);
        assertEquals(stopped, reads.get());
        controller.stop().destroy();
        // Destroying the screen releases the camera it opened.
        assertTrue(shadowOf(camera).isReleased());
    }
}
