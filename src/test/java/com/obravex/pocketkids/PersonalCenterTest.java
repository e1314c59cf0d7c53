/*
 * Covers the personal center reached by tapping the avatar on the main screen. Gender and grade
 * are changed through a list dialog, the nickname through a separate activity that returns a
 * result, and the avatar through the camera or the gallery. Each change is checked by its toast,
 * by the labels on screen, by KidsApplication.configEntity as the app's copy, and by the profile
 * the local server returns. Offline, expired-token and destroyed-screen cases check that a refused
 * or abandoned change leaves nothing behind. Before every test the local server is started and
 * FileProvider's cached roots are cleared.
 */
package com.obravex.pocketkids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.PersonalCenterActivity;
import com.obravex.pocketkids.activity.TransparentFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import androidx.test.platform.app.InstrumentationRegistry;
import stubserver.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends AppTestBase {

    /**
     * The main screen from the latest open, kept so that it can be resumed after the personal
     * center closes and checked for the change.
     */
    private MainActivity main;

    @Before
    public void reloadServerData() throws Exception {
        LocalServer.start();
        // FileProvider keeps the roots of the first test's data folder; each test has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Logs in as 乐乐's family and taps the avatar on the main screen. */
    private PersonalCenterActivity open() throws Exception {
        main = login("13800138000", "kids123");
        main.findViewById(R.id.round_img_user).performClick();
        // The avatar tap only records the started intent, so the personal center is built from
        // that intent as a real activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
    }

    /** Taps a row that opens the CustomAlertDialog, then the item at position. */
    private static void choose(PersonalCenterActivity pc, int row, int position) throws Exception {
        // Clears old toasts so that waitToast reports only the answer to this choice.
        ShadowToast.reset();
        pc.findViewById(row).performClick();
        // Lets the dialog fragment be added and its list laid out, because getChildAt returns only
        // rows already laid out.
        settle(50);
        ListView list = ((AlertDialog) ((DialogFragment) pc.getSupportFragmentManager()
                .findFragmentByTag("CustomAlertDialog")).getDialog()).getListView();
        // Clicks the row the way a tap would, passing the position also as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String waitToast() throws Exception {
        // Polls until any toast shows; callers reset toasts first, so the text belongs to the
        // action under test.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The child's profile as the server now gives it. */
    private static JSONObject serverProfile() throws Exception {
        // Asks the server directly with a POST, since doOutput is set, carrying the child's user
        // id, so the check does not depend on the app's own request.
        URLConnection connection = new URL(System.getProperty("pocketkids.host") + "/api/PHPCommon/course-user-config").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"userId\":\"1001\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject reply = JSON.parseObject(connection.getInputStream(), JSONObject.class);
        // The stored profile sits under data.config in the reply.
        return reply.getJSONObject("data").getJSONObject("config");
    }

    /** Whether Glide has put a picture from the network into the view, not a resource. */
    private static boolean loaded(ImageView view) {
        // Placeholders made from resources carry their resource id; -1 means the bitmap came from
        // elsewhere, here the downloaded picture.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    /** Writes a real JPEG of width x height, of noise so that a big one stays big. */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels, and so the same JPEG bytes, on every run.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The alpha byte is forced opaque, so only the colour channels are random.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt());
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Test
    public void showsProfileAndSavesChangesOnServerAndMainScreen() throws Exception {
        PersonalCenterActivity pc = open();
        assertEquals("乐乐", text(pc, R.id.tv_nick));
        assertEquals("女", text(pc, R.id.tv_gender));
        assertEquals("二年级", text(pc, R.id.tv_grade));

        // Position 0 of the gender list and position 2 of the grade list; each choice is saved at
        // once and answered with the success toast.
        choose(pc, R.id.rl_gender, 0);
        assertEquals("修改成功", waitToast());
        assertEquals("男", text(pc, R.id.tv_gender));
        choose(pc, R.id.rl_grade, 2);
        assertEquals("修改成功", waitToast());
        assertEquals("三年级", text(pc, R.id.tv_grade));

        pc.findViewById(R.id.rl_set_nick).performClick();
        // Nickname editing runs in an activity started for result; it is built from the recorded
        // intent and its result is fed back by hand below.
        ShadowActivity.IntentForResult request = shadowOf(pc).getNextStartedActivityForResult();
        TransparentFragmentActivity dialog = Robolectric.buildActivity(TransparentFragmentActivity.class, request.intent).setup().get();
        EditText edit = dialog.findViewById(R.id.edit_nickname);
        assertEquals("乐乐", edit.getText().toString());
        // Surrounding spaces must be trimmed before saving, as the label and the server are
        // expected to hold the plain name.
        edit.setText(" 小乐 ");
        dialog.findViewById(R.id.img_confine).performClick();
        assertTrue(dialog.isFinishing());
        ShadowToast.reset();
        // Hands the dialog's result code and intent back to the personal center as if the dialog
        // had returned.
        shadowOf(pc).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("修改成功", waitToast());
        assertEquals("小乐", text(pc, R.id.tv_nick));

        // The server's stored profile must hold all three changes together.
        JSONObject saved = serverProfile();
        assertEquals("小乐", saved.getString("childName"));
        assertEquals("男", saved.getString("childGender"));
        assertEquals("三年级", saved.getString("childGrade"));

        pc.findViewById(R.id.img_back_white).performClick();
        assertTrue(pc.isFinishing());
        settle(20);
        // The main screen is expected to show the new name once it is resumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("小乐", text(main, R.id.tv_user_name));
    }

    @Test
    public void emptyNicknameIsRefusedAndRefusedChangeIsRolledBack() throws Exception {
        PersonalCenterActivity pc = open();
        pc.findViewById(R.id.rl_set_nick).performClick();
        Intent intent = shadowOf(pc).getNextStartedActivityForResult().intent;
        TransparentFragmentActivity dialog = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_nickname)).setText("   ");
        ShadowToast.reset();
        // A nickname of only spaces counts as empty: the dialog shows its message and stays open.
        dialog.findViewById(R.id.img_confine).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        // offline the change is refused: nothing of it stays, not even the choice behind the next save
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the original info is kept for
        // restoring it below.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(pc, R.id.rl_gender, 0);
        assertEquals("当前没有网络", waitToast());
        assertEquals("女", text(pc, R.id.tv_gender));
        // Neither the label nor the app's profile copy keeps the refused gender.
        assertEquals("女", KidsApplication.configEntity.getChildGender());

        shadowOf(cm).setActiveNetworkInfo(network);
        // A later grade save must not carry the refused gender with it, so both the label and the
        // server still hold the earlier gender.
        choose(pc, R.id.rl_grade, 0);
        assertEquals("修改成功", waitToast());
        assertEquals("一年级", text(pc, R.id.tv_grade));
        assertEquals("女", text(pc, R.id.tv_gender));
        assertEquals("女", serverProfile().getString("childGender"));

        // a change refused after a saved one stays out of the app's profile too
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(pc, R.id.rl_gender, 0);
        assertEquals("当前没有网络", waitToast());
        assertEquals("女", KidsApplication.configEntity.getChildGender());
    }

    @Test
    public void leavingWhileAChangeIsSavedDropsItsAnswer() throws Exception {
        PersonalCenterActivity pc = open();
        choose(pc, R.id.rl_gender, 0);
        // waits without running the main looper, which would hand the answer to the screen
        for (int i = 0; i < 500 && !"男".equals(serverProfile().getString("childGender")); i++) {
            Thread.sleep(20);
        }
        // The screen is destroyed before its answer is delivered; the settle that follows runs the
        // looper, and no toast may come of it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pc);
        settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsStoredAndBecomesTheAvatarHereAndOnMainScreen() throws Exception {
        PersonalCenterActivity pc = open();
        // Item 0 of the avatar dialog starts the camera with an output uri.
        choose(pc, R.id.rl_modify_avatar, 0);
        ShadowActivity.IntentForResult camera = shadowOf(pc).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri from the FileProvider, not a file uri.
        assertEquals("content", output.getScheme());
        // the camera writes where the FileProvider's uri points (files-path "files")
        File photo = new File(pc.getFilesDir(), "photo/" + output.getLastPathSegment());
        // Equality with the uri built for this file under the app's provider authority proves that
        // this is where the camera is meant to write.
        assertEquals(output, FileProvider.getUriForFile(pc, "com.obravex.pocketkids.fileprovider", photo));
        writeJpeg(photo, 64, 48);
        ShadowToast.reset();
        // RESULT_OK with no data, as a camera that writes to EXTRA_OUTPUT returns.
        shadowOf(pc).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("修改成功", waitToast());
        // a small photo is uploaded as it is, and stored under the URL that the profile now holds
        assertEquals(0, new File(pc.getCacheDir(), "picture").list().length);
        String icon = serverProfile().getString("userIconUrl");
        // The stored icon is served from the test host's img path.
        assertTrue(icon.startsWith(System.getProperty("pocketkids.host") + "/img/"));
        assertEquals(icon, KidsApplication.configEntity.getUserIconUrl());
        // The bytes served at the icon URL equal the photo file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(icon));
        // The new icon is loaded from the network into the avatar view here, and after a resume on
        // the main screen.
        waitUntil(() -> loaded(pc.findViewById(R.id.img_avatar)));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil(() -> loaded(main.findViewById(R.id.round_img_user)));
    }

    @Test
    public void cancelledOrEmptyCameraAndRefusedUploadOfCompressedGalleryPicture() throws Exception {
        PersonalCenterActivity pc = open();
        choose(pc, R.id.rl_modify_avatar, 0);
        Intent camera = shadowOf(pc).getNextStartedActivityForResult().intent;
        // A cancelled camera shows no toast.
        shadowOf(pc).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        // RESULT_OK when no photo was written to the output uri gives the failure toast.
        shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());

        // Item 1 opens the gallery with ACTION_PICK; the picked file's uri comes back as the
        // result data.
        choose(pc, R.id.rl_modify_avatar, 1);
        Intent gallery = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(pc.getCacheDir(), "picked.jpg");
        // At 2000 by 1500 the picture is compressed before upload, unlike the 64 by 48 photo
        // above.
        writeJpeg(picked, 2000, 1500);
        // the storage refuses an expired token: its message is shown and nothing of the change stays
        String icon = KidsApplication.configEntity.getUserIconUrl();
        // A negative token life is expected to make the storage refuse the upload for an expired
        // token.
        LocalServer.setTokenLife(-1);
        shadowOf(pc).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The storage's own message reaches the toast.
        assertEquals("token not issued or expired", waitToast());
        // The icon URL in both the app's copy and the server stays what it was before the upload.
        assertEquals(icon, KidsApplication.configEntity.getUserIconUrl());
        assertEquals(icon, serverProfile().getString("userIconUrl"));
        // The compressed copy stays in the picture cache even though the upload failed, so exactly
        // one file is there.
        File[] compressed = new File(pc.getCacheDir(), "picture").listFiles();
        assertEquals(1, compressed.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding bounds only reads the size without loading pixels: a width of 1000 is half the
        // 2000 picked, and the file is smaller than the original.
        BitmapFactory.decodeFile(compressed[0].getPath(), bounds);
        assertEquals(1000, bounds.outWidth);
        assertTrue(compressed[0].length() < picked.length());
    }
}
