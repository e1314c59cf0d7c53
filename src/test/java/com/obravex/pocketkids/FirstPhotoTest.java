/*
 * Covers the first-photo flow: a family whose profile has no avatar is sent from the main screen
 * to the camera, and the photo taken there is stored on the local server and becomes the profile
 * image. A class-wide Camera shadow reports focus modes, can pretend another app holds the device,
 * and answers takePicture with a generated JPEG. Robolectric never creates a surface, so
 * startSurface plays the window's part before any photo is taken. Other tests check that the
 * camera waits for its permission, that a family with an avatar is not sent there, and the message
 * shown when the camera cannot be opened.
 */
package com.obravex.pocketkids;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obravex.common.dialog.LoadingDialog;
import com.obravex.pocketkids.activity.CameraActivity;
import com.obravex.pocketkids.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Config installs PhotoCamera as the Camera shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirstPhotoTest.PhotoCamera.class)
public class FirstPhotoTest extends AppTestBase {

    /** The device's camera: lists its focus modes and hands takePicture a real JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /** While set, another app holds the camera and opening it fails. */
        static boolean inUse;

        @Implementation
        protected static Camera open(int cameraId) {
            if (inUse) {
                // Thrown from open, so the screen must handle a RuntimeException rather than a
                // null camera.
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters params = super.getParameters();
            // Camera.Parameters splits this value at commas, so the screen finds auto and
            // continuous-picture among its supported focus modes.
            params.set("focus-mode-values", "auto,continuous-picture");
            return params;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A single-colour 640x480 frame at quality 90 makes a small JPEG, which the flow
            // stores without shrinking.
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF88AA66);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is called; the shutter and raw callbacks are ignored and the
            // camera argument is null.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void familyWithoutAvatarTakesFirstPhotoThatBecomesTheAvatar() throws Exception {
        MainActivity main = login("13912345678", "abc12345");
        // closeGuides also asserts that nothing started while the guides were still up, so the
        // camera screen comes only after they close.
        closeGuides(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        startSurface(camera);
        // Cleared so that only a toast raised by the photo flow would fail the null check below.
        ShadowToast.reset();
        camera.findViewById(R.id.tv_take_photo).performClick();
        // The screen finishes once the photo has gone through.
        waitUntil(camera::isFinishing);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(camera.getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG_LOADING));
        // the saved photo, small enough to go as it is, is stored under the URL the profile now holds
        File[] photos = new File(camera.getFilesDir(), "photo").listFiles();
        assertEquals(1, photos.length);
        String icon = KidsApplication.configEntity.getUserIconUrl();
        // The profile now points at the server's image path for the stored photo.
        assertTrue(icon.startsWith(System.getProperty("pocketkids.host") + "/img/"));
        // Fetching that URL must return exactly the bytes saved on the device.
        assertArrayEquals(Files.readAllBytes(photos[0].toPath()), read(icon));
        assertTrue(KidsApplication.configEntity.isHaveIconUrl());

        // A second login reloads the profile from the server, so the avatar must have been kept
        // there, not only in memory.
        login("13912345678", "abc12345");
        assertTrue(KidsApplication.configEntity.isHaveIconUrl());
        assertEquals(icon, KidsApplication.configEntity.getUserIconUrl());
    }

    @Test
    public void cameraStartsOnlyOnceAllowed() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        // Camera is the first permission asked for.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.surface_view).getVisibility());
        // With no camera open, the shutter does nothing: no loading dialog and no toast.
        camera.findViewById(R.id.tv_take_photo).performClick();
        assertNull(camera.getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG_LOADING));
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming makes the screen check the permission again and open the camera.
        controller.pause().resume();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.surface_view).getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void cameraHeldByAnotherAppFailsThePhotoWithAMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Set before setup and surface start, so whichever step opens the camera fails.
        PhotoCamera.inUse = true;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        startSurface(camera);
        // Cleared before the tap so the flag cannot leak into later tests; the failure message
        // must still appear.
        PhotoCamera.inUse = false;
        tap(camera, R.id.tv_take_photo);
        assertEquals("开启相机失败", ShadowToast.getTextOfLatestToast());
        assertNull(camera.getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG_LOADING));
        // The screen stays open so the child can try again.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void familyWithAvatarIsNotSentToCamera() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        closeGuides(main);
        // Given 1.5 seconds, the main screen still starts nothing.
        settle(1500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Back key on the leaderboard guide, then the know buttons of the two guides after it. */
    private static void closeGuides(MainActivity main) throws Exception {
        // Nothing may start while the first guide is up.
        settle(1500);
        assertNull(shadowOf(main).getNextStartedActivity());
        pressBack(main);
        tap(main, R.id.tv_know);
        tap(main, R.id.tv_check_know);
    }

    /** What the window does once the surface view shows: creates its surface and sizes it. */
    private static void startSurface(CameraActivity camera) {
        // A holder whose getSurface returns a fresh shadow Surface, so the camera code gets a
        // non-null Surface object.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return Shadow.newInstanceOf(Surface.class);
            }
        };
        // The callbacks the screen registered on the view's fake holder.
        ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf((SurfaceView) camera.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
            callback.surfaceCreated(holder);
            // Reports a 1280x800 surface in format 0 after creating it, the order a window would
            // use.
            callback.surfaceChanged(holder, 0, 1280, 800);
        }
    }
}
