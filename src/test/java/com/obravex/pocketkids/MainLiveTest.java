/*
 * Exercises the course list on the main screen. open logs in and waits for the upcoming course
 * cards, or switches to the past tab and waits for its adapter; card then scrolls the list until
 * the wanted title is laid out. The tests tap a card's attend or look-back control and check what
 * reaches the room client, which toast each room result code shows, and which screen or playback
 * URL a recording opens. Requests go to the host in the pocketkids.host system property, which one
 * test changes briefly and restores in a finally block.
 */
package com.obravex.pocketkids;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.RecordListActivity;
import com.obravex.pocketkids.activity.WebViewActivity;
import com.obravex.pocketkids.adapter.PastCourseAdapter;
import com.zalnotra.room.RoomClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Joining a live class and watching recordings from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainLiveTest extends AppTestBase {

    private static RecyclerView cards(MainActivity main) {
        return main.findViewById(R.id.recycler_course);
    }

    /** Logs in as 乐乐 and waits for the upcoming cards, or the past ones after a tap on their tab. */
    private static MainActivity open(boolean past) throws Exception {
        MainActivity main = login("13800138000", "kids123");
        // Waits until at least two cards are laid out before any test looks for a title.
        waitUntil(() -> cards(main).getChildCount() > 1);
        if (past) {
            main.findViewById(R.id.tv_study_course_normal).performClick();
            // The adapter type is checked as well, because the upcoming cards already meet the
            // count before the past list replaces them.
            waitUntil(() -> cards(main).getAdapter() instanceof PastCourseAdapter && cards(main).getChildCount() > 1);
        }
        return main;
    }

    /** The card whose title is shown, laid out by scrolling to it. */
    private static View card(MainActivity main, String title) throws Exception {
        RecyclerView list = cards(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView lays out only the rows in view, so each position is scrolled to and the
            // looper settled before the children are searched.
            list.scrollToPosition(i);
            settle(40);
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView shown = list.getChildAt(j).findViewById(R.id.tv_course_title);
                // contentEquals compares against the CharSequence from getText, which need not be
                // a String.
                if (shown != null && title.contentEquals(shown.getText())) {
                    return list.getChildAt(j);
                }
            }
        }
        // Fails the test when no position shows the title.
        throw new AssertionError("no card " + title);
    }

    @Test
    public void attendHandsCourseAndChildToRoom() throws Exception {
        MainActivity main = open(false);
        card(main, "拼音游戏").findViewById(R.id.ll_attend_class).performClick();
        // The room client keeps the parameters of its last join, so they show what the attend tap
        // sent: serial, password, nickname and user id.
        Map<String, Object> params = RoomClient.getInstance().getLastJoinParams();
        assertEquals("880002", params.get("serial"));
        assertEquals("1234", params.get("password"));
        assertEquals("乐乐", params.get("nickname"));
        assertEquals("1001", params.get("userid"));
        // No toast means the join went ahead without an error message.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void roomCodesShowTheirMessages() throws Exception {
        MainActivity main = open(false);
        // Pairs of result code and expected message; code 101 maps to the 5005 message, and -1, 3
        // and 999 all fall back to the network-waiting message.
        int[][] messages = {{101, R.string.checkmeeting_error_5005}, {4007, R.string.checkmeeting_error_4007},
                {3001, R.string.checkmeeting_error_3001}, {3002, R.string.checkmeeting_error_3002},
                {3003, R.string.checkmeeting_error_3003}, {4109, R.string.checkmeeting_error_4109},
                {4103, R.string.checkmeeting_error_4103}, {-1, R.string.WaitingForNetwork},
                {3, R.string.WaitingForNetwork}, {999, R.string.WaitingForNetwork}};
        for (int[] codeAndMessage : messages) {
            main.callBack(codeAndMessage[0]);
            assertEquals("code " + codeAndMessage[0], main.getString(codeAndMessage[1]), ShadowToast.getTextOfLatestToast());
        }
        int toasts = ShadowToast.shownToastCount();
        // These codes must show no toast, which is checked by the count staying the same, since
        // the latest text still holds the last message of the loop above.
        for (int silent : new int[]{0, 100, 4008, 4110, 4012}) {
            main.callBack(silent);
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void lookBackOnChannelOneOpensRecordLink() throws Exception {
        MainActivity main = open(true);
        card(main, "儿歌唱唱").findViewById(R.id.tv_look_back).performClick();
        // This card opens its record link straight in the web view, without a recording list in
        // between.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.sample-host.example/record/6", next.getStringExtra("url"));
    }

    @Test
    public void recordingsListNumberedButtonsAndPlaysTapped() throws Exception {
        MainActivity main = open(true);
        card(main, "数一数").findViewById(R.id.tv_look_back).performClick();
        // Waits because this card's recordings are fetched before the list screen starts; peek
        // leaves the intent in place for getNextStartedActivity.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), next.getComponent().getClassName());
        // The list screen is built from the captured intent, so it gets the same extras the app
        // sent.
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, next).setup().get();
        ViewGroup buttons = records.findViewById(R.id.xc_layout);
        assertEquals(2, buttons.getChildCount());
        assertEquals("1", ((TextView) buttons.getChildAt(0).findViewById(R.id.text_num)).getText().toString());
        assertEquals("2", ((TextView) buttons.getChildAt(1).findViewById(R.id.text_num)).getText().toString());
        // Tapping the second button hands that recording's playback URL to the room client, made
        // of host, serial, clientType, type and the record path.
        buttons.getChildAt(1).performClick();
        assertEquals("host=global.talk-cloud.net&serial=770001&clientType=2&type=3"
                        + "&path=global.talk-cloud.net:8081/20240101/770001/2/record.xml",
                RoomClient.getInstance().getLastPlayBackUrl());
    }

    @Test
    public void noRecordingsOrAnErrorAnswerShowsMessage() throws Exception {
        MainActivity main = open(true);
        card(main, "找不同").findViewById(R.id.tv_look_back).performClick();
        // A card without recordings shows the no-link toast and starts no screen.
        waitUntil(() -> "没有回放链接".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // under a wrong path the replay server answers 404 with an empty body
        String host = System.getProperty("pocketkids.host");
        // Points requests at a path the replay server answers with 404 and an empty body; the same
        // toast must appear.
        System.setProperty("pocketkids.host", host + "/gone");
        try {
            ShadowToast.reset();
            card(main, "数一数").findViewById(R.id.tv_look_back).performClick();
            waitUntil(() -> "没有回放链接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so that later tests reach the right host even when the wait
            // above fails.
            System.setProperty("pocketkids.host", host);
        }
    }
}
