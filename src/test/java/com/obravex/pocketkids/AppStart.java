/*
 * Resolves the launcher activity from the manifest, runs it through its full start-up with
 * Robolectric, and then lets the main looper and network threads settle for 1.5 s. It walks the
 * visible view tree depth-first to print each text, then draws the decor view into a bitmap and
 * saves it as a PNG. The server started in AppTestBase answers the app's requests during the
 * settle time.
 */
package com.obravex.pocketkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: the launcher activity from the manifest, after
 * KidsApplication, against the local server of stubs/. Prints the texts on the first screen and
 * writes target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage finds the manifest's MAIN/LAUNCHER activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the window is laid out before it is
        // drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Gives network answers time to arrive and their callbacks time to run before the screen
        // is read.
        settle(1500);
        System.out.println("Started " + launcher.getSimpleName() + " (server " + System.getProperty("pocketkids.host") + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view skips itself and its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a missing hint becomes the string "null"
            // through String.valueOf.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            // Filters out views with neither text nor hint; a text that is literally null is
            // skipped too.
            if (!"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited in order, so the output follows the drawing order of the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
