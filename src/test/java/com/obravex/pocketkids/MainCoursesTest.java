/*
 * Checks the main screen's course list against the local server's data: upcoming cards with their
 * countdown or started state, past cards whose buttons depend on what each course has, the empty
 * view, and the web pages opened from cards and menus. Rows are read from the RecyclerView's
 * laid-out children after cards() has waited for both the adapter count and the child count to
 * reach the expected number, footer included. The later tests drive the minute tick and the
 * reload-on-return rule by moving the main looper clock and by editing in place both the adapter's
 * CourseEntity list and the refresh manager's static load times. The assertion helpers at the end
 * hold the one definition of a started, counting-down or past card used by every test.
 */
package com.obravex.pocketkids;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obravex.common.utils.DateUtil;
import com.obravex.common.view.BaseAdapter;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.activity.WebViewActivity;
import com.obravex.pocketkids.adapter.PastCourseAdapter;
import com.obravex.pocketkids.entity.CourseEntity;
import com.obravex.pocketkids.global.RefreshManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCoursesTest extends AppTestBase {

    @Test
    public void upcomingCardsShowTheCourseAndItsCountdownOrStartedState() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        // Five rows: children 0 to 3 are courses and the last is the footer.
        RecyclerView list = cards(main, 5);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.include_empty).getVisibility());

        // The first course has already begun.
        View started = list.getChildAt(0);
        assertEquals("数学", text(started, R.id.tv_subject));
        assertEquals("1对1", text(started, R.id.tv_vs));
        assertEquals("认识钟表", text(started, R.id.tv_course_title));
        // The time follows a yyyy-MM-dd HH:mm pattern after the label.
        assertTrue(text(started, R.id.tv_course_time).matches("上课时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("讲师：王老师", text(started, R.id.tv_course_teacher));
        assertEquals("时长：45分钟", text(started, R.id.tv_course_length));
        assertEquals("今天的课程", text(started, R.id.tv_course_time_desc));
        // Started state with homework enabled.
        assertStarted(started, true);
        // the first course after today starts the later ones
        List<CourseEntity> loaded = adapterList(list);
        int later = 0;
        // Finds the first course beginning after tomorrow's mark, which gets the later-courses
        // heading; the data must hold such a course for the loop to stop inside the list.
        while (loaded.get(later).getBegainTime() <= DateUtil.getTomorrowTime()) {
            later++;
        }
        assertEquals("最近开始的课程", text(list.getChildAt(later), R.id.tv_course_time_desc));

        View soon = list.getChildAt(1);
        assertEquals("小班课", text(soon, R.id.tv_vs));
        // A course starting soon but not the first of the day has an empty heading and shows
        // started without homework.
        assertEquals("", text(soon, R.id.tv_course_time_desc));
        assertStarted(soon, false);

        // Countdowns are shown in hours for the nearer course and in days for the farther one.
        assertCountdown(list.getChildAt(2), "距开课还有 1 小时");
        assertCountdown(list.getChildAt(3), "距开课还有 2 天");
    }

    @Test
    public void scrolledCardsShowTheStateOfTheCourseTheyNowHold() throws Exception {
        MainActivity main = login("13912345678", "abc12345");
        RecyclerView list = main.findViewById(R.id.recycler_course);
        // Waits for all ten items and at least one laid-out card.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // This family's first course has begun without homework.
        assertStarted(list.getChildAt(0), false);
        // to the end: the started course's card is taken for a later one
        list.scrollBy(10000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The last child is skipped as the footer; every other visible card must show a countdown,
        // so a recycled view may not keep the started state.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            View card = list.getChildAt(i);
            assertTrue(text(card, R.id.tv_course_state).startsWith("距开课还有"));
            assertCountdown(card, text(card, R.id.tv_course_state));
        }
    }

    @Test
    public void tabTappedWhileTheOtherListLoadsKeepsItsOwnList() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        RecyclerView list = cards(main, 5);
        // Switching to the past list sends its request.
        main.findViewById(R.id.tv_study_course_normal).performClick();
        Thread.sleep(300); // the past list arrives after the child has tapped back, now offline
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap back to the upcoming tab cannot load it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(main, R.id.tv_my_course_normal);
        shadowOf(cm).setActiveNetworkInfo(network);
        // The past list arriving late must not replace the upcoming tab's adapter; the upcoming
        // tab, empty while offline, shows the empty view.
        assertFalse(list.getAdapter() instanceof PastCourseAdapter);
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_empty).getVisibility());
    }

    @Test
    public void familyWithoutCoursesShowsEmptyViewAndPastCardEdgeRules() throws Exception {
        // This family has no upcoming courses, so the list stays empty.
        MainActivity main = login("13700001111", "mimi1234");
        waitUntil(() -> main.findViewById(R.id.include_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_course)).getAdapter().getItemCount());

        main.findViewById(R.id.tv_study_course_normal).performClick();
        // Two rows: one past course and the footer.
        View past = cards(main, 2).getChildAt(0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.include_empty).getVisibility());
        // channel 1 without a record link: no look-back, whatever tk_isrecord says
        assertFalse(past.findViewById(R.id.tv_look_back).isClickable());
        assertFalse(past.findViewById(R.id.ll_flower).isClickable());
        assertEquals(View.GONE, past.findViewById(R.id.img_evaluate).getVisibility());

        // The intent carries the bare homework link; the loaded address adds the user id and token
        // after an ampersand, because the link already has a query.
        past.findViewById(R.id.tv_task).performClick();
        assertEquals("https://www.sample-host.example/homework?course=9&userId=1003&token=tk-1003",
                loadedUrl(nextPage(main, "https://www.sample-host.example/homework?course=9", WebViewActivity.TYPE_TASK)));
    }

    @Test
    public void pastCardsAllowOnlyTheButtonsTheirCourseHas() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        cards(main, 5);
        main.findViewById(R.id.tv_study_course_normal).performClick();
        RecyclerView list = cards(main, 5);

        View rated = list.getChildAt(0);
        assertEquals("数一数", text(rated, R.id.tv_course_title));
        assertEquals("我上过的课程", text(rated, R.id.tv_course_time_desc));
        // The flower count of a course is shown as plain text.
        assertEquals("5", text(rated, R.id.tv_flower));
        assertEquals(View.VISIBLE, rated.findViewById(R.id.img_evaluate).getVisibility());
        assertEquals(View.GONE, rated.findViewById(R.id.ll_miss_class).getVisibility());
        // A rated course enables evaluation, look-back and homework.
        assertButtons(rated, true, true, true);

        View recorded = list.getChildAt(1);
        assertEquals("3", text(recorded, R.id.tv_flower));
        assertEquals(View.GONE, recorded.findViewById(R.id.img_evaluate).getVisibility());
        // A recorded course without a rating enables only look-back.
        assertButtons(recorded, false, true, false);

        View missed = list.getChildAt(2);
        assertEquals("0", text(missed, R.id.tv_flower));
        assertEquals(View.VISIBLE, missed.findViewById(R.id.ll_miss_class).getVisibility());
        // A missed course enables nothing and shows the missed badge.
        assertButtons(missed, false, false, false);
    }

    @Test
    public void questionSetJumpAndLeaderboardOpenWebPagesWithUserIdAndToken() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        TextView questions = main.findViewById(R.id.tv_questions_set_normal);
        assertEquals("小学题库", questions.getText().toString());
        questions.performClick();
        // This link has no query, so a question mark joins the user id and token, unlike the
        // ampersand used for the homework link.
        assertEquals("https://www.sample-host.example/exam?userId=1001&token=tk-1001",
                loadedUrl(nextPage(main, "https://www.sample-host.example/exam", WebViewActivity.TYPE_TASK)));

        main.findViewById(R.id.img_jump).performClick();
        assertEquals("https://www.sample-host.example/kids?userId=1001&token=tk-1001",
                loadedUrl(nextPage(main, "https://www.sample-host.example/kids", WebViewActivity.TYPE_OTHER)));

        main.findViewById(R.id.ll_paihangbang).performClick();
        // The leaderboard opens as an other-type page; its loaded address is not checked.
        nextPage(main, "https://www.learning.example/flowerForPad.php", WebViewActivity.TYPE_OTHER);
    }

    @Test
    public void homeworkAndEvaluationOpenFromTheCards() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        // The first upcoming card has homework, so its button opens the homework page.
        cards(main, 5).getChildAt(0).findViewById(R.id.tv_task).performClick();
        nextPage(main, "https://www.sample-host.example/homework/1", WebViewActivity.TYPE_TASK);

        main.findViewById(R.id.tv_study_course_normal).performClick();
        View rated = cards(main, 5).getChildAt(0);
        rated.findViewById(R.id.tv_task).performClick();
        assertEquals("https://www.sample-host.example/homework/5?userId=1001&token=tk-1001",
                loadedUrl(nextPage(main, "https://www.sample-host.example/homework/5", WebViewActivity.TYPE_TASK)));
        // the card's buttons share one listener that drops a second tap within a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rated.findViewById(R.id.ll_flower).performClick();
        nextPage(main, "https://www.sample-host.example/evaluate/5", WebViewActivity.TYPE_OTHER);
    }

    @Test
    public void comingBackReloadsOnlyWhenDueAndCountdownsFollowTheClock() throws Exception {
        MainActivity main = login("13800138000", "kids123");
        RecyclerView list = cards(main, 5);
        List<CourseEntity> loaded = adapterList(list);
        View card = list.getChildAt(2);
        assertCountdown(card, "距开课还有 1 小时");

        // 6.5 minutes to go: the card changes on the next minute tick, not before
        loaded.get(2).setBegainTime(System.currentTimeMillis() / 1000 + 390);
        // Changing the data alone does not redraw the card.
        assertCountdown(card, "距开课还有 1 小时");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertCountdown(card, "距开课还有 7 分钟");

        // away from the screen the ticks stop; coming back before a reload is due redraws at once
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        loaded.get(2).setBegainTime(System.currentTimeMillis() / 1000 + 270);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // While stopped no ticks run, so the card keeps the last countdown it drew.
        assertCountdown(card, "距开课还有 7 分钟");
        comeBack(main);
        // Coming back before a reload is due redraws at once from the same list object instead of
        // fetching a new one.
        assertStarted(card, false);
        assertSame(loaded, adapterList(list));

        // 31 minutes after the last load, coming back reloads the list from the server
        long[] loadTimes = ReflectionHelpers.getStaticField(RefreshManager.class, "refreshViews");
        loadTimes[RefreshManager.TYPE_MAIN] -= 31 * 60 * 1000;
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        comeBack(main);
        // Waits for a new list object whose five rows are laid out.
        waitUntil(() -> adapterList(list) != loaded && list.getChildCount() == 5);
        assertNotSame(loaded, adapterList(list));
        // The freshly loaded data puts the card back to its one-hour countdown.
        assertCountdown(cards(main, 5).getChildAt(2), "距开课还有 1 小时");
    }

    private static void comeBack(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Replays restart, start and resume as on return from another screen, then idles the main
        // looper so posted redraws run.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the course list holds and lays out rows items, the footer among them. */
    private static RecyclerView cards(MainActivity main, int rows) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_course);
        waitUntil(() -> {
            // Each poll advances the main looper 20 ms so posted layout and load results run; both
            // counts must match because the adapter can hold items before they are laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() == rows && list.getAdapter().getItemCount() == rows;
        });
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<CourseEntity> adapterList(RecyclerView list) {
        // Tests compare the returned list by identity to tell a reload from a redraw.
        return ((BaseAdapter<CourseEntity>) list.getAdapter()).getList();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void assertStarted(View card, boolean homework) {
        // Started: the countdown button is hidden, the started button shown, and homework
        // clickable only when given.
        assertEquals(View.GONE, card.findViewById(R.id.ll_btn_live).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_btn_live_started).getVisibility());
        assertEquals(homework, card.findViewById(R.id.tv_task).isClickable());
    }

    private static void assertCountdown(View card, String text) {
        assertEquals(text, text(card, R.id.tv_course_state));
        // Counting down: the live button shows but cannot be tapped, and the started button is
        // hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_btn_live).getVisibility());
        assertFalse(card.findViewById(R.id.ll_btn_live).isClickable());
        assertEquals(View.GONE, card.findViewById(R.id.ll_btn_live_started).getVisibility());
    }

    private static void assertButtons(View card, boolean evaluation, boolean lookBack, boolean homework) {
        assertEquals(evaluation, card.findViewById(R.id.ll_flower).isClickable());
        assertEquals(lookBack, card.findViewById(R.id.tv_look_back).isClickable());
        assertEquals(homework, card.findViewById(R.id.tv_task).isClickable());
    }

    /** Checks that the main screen started the web view with url and type, and returns that intent. */
    private static Intent nextPage(MainActivity main, String url, short type) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        // The type extra is a short, read as -1 when absent.
        assertEquals(type, next.getShortExtra("type", (short) -1));
        return next;
    }

    private static String loadedUrl(Intent page) {
        // Building the web screen makes its web view load the intent's address with the user id
        // and token added.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        return ((WebView) web.findViewById(R.id.webView)).getUrl();
    }
}
