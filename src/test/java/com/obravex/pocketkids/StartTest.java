/*
 * Checks that the launch intent the package manager gives for this app names LoginActivity, and
 * that this screen, built from that intent, shows the phone field, the password field and its row,
 * and the login button.
 */
package com.obravex.pocketkids;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obravex.pocketkids.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginScreen() {
        // Robolectric's package manager answers from the app's manifest, so this checks the
        // launcher entry itself rather than a hand-made intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_phone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_password).getVisibility());
    }
}
