/*
 * Drives the main screen through its first-visit guides under Robolectric. A login opens the main
 * screen, where the hand guide and a leaderboard overlay come first, then the user-info panel,
 * then the check-device panel, each closed by its know button or by the back key. A second login
 * of the same account within one test must bring back none of them. The back-key test also checks
 * that the camera screen starts only once the last guide has closed.
 */
package com.obravex.pocketkids;

import android.view.View;

import com.obravex.pocketkids.activity.CameraActivity;
import com.obravex.pocketkids.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guides of the first visit to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainGuideTest extends AppTestBase {

    private static int visibility(MainActivity main, int id) {
        // Reads a view's visibility by id; a view missing from the layout would make findViewById
        // return null and throw here.
        return main.findViewById(id).getVisibility();
    }

    /** The leaderboard guide's know button, drawn by TourGuide over the whole window. */
    private static View leaderBoardKnow(MainActivity main) {
        // Searched from the decor view rather than the content, so it returns null once the
        // overlay is removed, which the tests use to tell that the guide closed.
        return main.getWindow().getDecorView().findViewById(R.id.ftv_know);
    }

    /** Whether the hand guide shows while the looper runs about ms (Robolectric plays its animation to the end). */
    private static boolean handShows(MainActivity main, long ms) throws Exception {
        View hand = main.findViewById(R.id.img_guide_hand);
        boolean[] shown = {false};
        // The one-element array lets the lambda record a result, and the OR keeps any VISIBLE seen
        // during the wait even if the hand is hidden again before settle returns.
        hand.getViewTreeObserver().addOnGlobalLayoutListener(() -> shown[0] |= hand.getVisibility() == View.VISIBLE);
        settle(ms);
        return shown[0];
    }

    @Test
    public void firstVisitShowsGuidesInTurnAndSecondVisitNone() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        assertTrue(handShows(main, 2200));
        // Closing the leaderboard guide removes its know button from the window and brings up the
        // user-info panel next.
        leaderBoardKnow(main).performClick();
        assertNull(leaderBoardKnow(main));
        assertEquals(View.VISIBLE, visibility(main, R.id.rl_guide_user_info));
        settle(40);
        main.findViewById(R.id.tv_know).performClick();
        assertEquals(View.GONE, visibility(main, R.id.rl_guide_user_info));
        assertEquals(View.VISIBLE, visibility(main, R.id.rl_guide_check_device));
        settle(40);
        main.findViewById(R.id.tv_check_know).performClick();
        assertEquals(View.GONE, visibility(main, R.id.rl_guide_check_device));

        // Logging in again with the same account must show no guide at all, so the first visit's
        // completion has to outlast the first main screen.
        MainActivity again = login("13800138000", "kids123");
        assertFalse(handShows(again, 2200));
        assertNull(leaderBoardKnow(again));
        assertEquals(View.GONE, visibility(again, R.id.rl_guide_user_info));
        assertEquals(View.GONE, visibility(again, R.id.rl_guide_check_device));
    }

    /** 豆豆 has no avatar: the camera waits until the last guide is closed. */
    @Test
    public void backKeyClosesGuidesInOrder() throws Exception {
        MainActivity main = login("13912345678", "abc12345");
        // Waits until the leaderboard overlay is attached, so the first back press has a guide to
        // close.
        settle(1200);
        assertNotNull(leaderBoardKnow(main));
        main.onBackPressed();
        assertNull(leaderBoardKnow(main));
        assertEquals(View.VISIBLE, visibility(main, R.id.rl_guide_user_info));
        main.onBackPressed();
        assertEquals(View.GONE, visibility(main, R.id.rl_guide_user_info));
        assertEquals(View.VISIBLE, visibility(main, R.id.rl_guide_check_device));
        // No screen may start while a guide is still open.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertEquals(View.GONE, visibility(main, R.id.rl_guide_check_device));
        // Runs the looper so that the start of the camera screen, posted after the last guide
        // closes, takes place.
        settle(100);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
        // With no guide left, back finishes the activity instead of closing anything.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
