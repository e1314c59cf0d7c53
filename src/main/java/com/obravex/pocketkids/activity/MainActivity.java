/*
 * Home screen that lists the user's upcoming courses or past courses in one horizontal
 * RecyclerView, switching between them when a tab changes, and joins a live room when an upcoming
 * course is tapped. The join result comes back through callBack. While the upcoming list is shown,
 * a self-reposting runnable rebinds the visible course items on each minute boundary; onStop
 * removes it and onResume reposts it. First-run guides run in a fixed order: the leaderboard tour,
 * then the user-info panel, then the check-device panel. Alongside them run a bouncing hand and a
 * spring-in course hint. The flags isShowOtherDialog and isFirstTakePhoto decide whether the
 * camera screen opens once, when the config has no avatar.
 */
package com.obravex.pocketkids.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;
import com.zalnotra.room.RoomClient;
import com.obravex.common.dialog.LoadingUtil;
import com.obravex.common.glide.GlideUtil;
import com.obravex.common.listener.IUIEventListener;
import com.obravex.common.listener.OnNoDoubleClickListener;
import com.obravex.common.spring.DynamicAnimation;
import com.obravex.common.spring.SpringAnimation;
import com.obravex.common.spring.SpringForce;
import com.obravex.common.utils.LogUtil;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.common.view.BaseAdapter;
import com.obravex.common.view.RoundImageView;
import com.obravex.common.view.tips.Overlay;
import com.obravex.common.view.tips.TourGuide;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.adapter.CourseAdapter;
import com.obravex.pocketkids.adapter.PastCourseAdapter;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.entity.CourseEntity;
import com.obravex.pocketkids.entity.MyEBEvent;
import com.obravex.pocketkids.entity.RecordList;
import com.obravex.pocketkids.global.BackgroundManager;
import com.obravex.pocketkids.global.RefreshManager;
import com.obravex.pocketkids.shared.CommonPreference;
import com.obravex.pocketkids.view.CourseItemView;
import com.obravex.pocketkids.view.TabLayout;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.service.CourseService;

import de.morrox.fontinator.FontTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives tab changes through update, course taps and in-item button taps from both adapters,
 * room join results through callBack, and plain view clicks through onClick.
 */
public class MainActivity extends BaseActivity implements MeetingNotify, JoinmeetingCallBack, IUIEventListener, BaseAdapter.OnItemClickListener<CourseEntity>, BaseAdapter.OnClickListener<CourseEntity>, View.OnClickListener {

    @BindView(R.id.recycler_course)
    RecyclerView recyclerView;
    @BindView(R.id.img_guide_course)
    ImageView imgGuideCourse;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;
    @BindView(R.id.rl_guide_user_info)
    RelativeLayout rlGuideUserInfo;
    @BindView(R.id.tv_guide_alert)
    FontTextView tvGuideAlert;
    @BindView(R.id.img_guide_hand)
    ImageView imgGuideHand;
    @BindView(R.id.rl_guide_check_device)
    RelativeLayout rlGuideCheckDevice;
    @BindView(R.id.ll_paihangbang)
    LinearLayout llLeaderBoard;
    @BindView(R.id.round_img_user)
    RoundImageView roundImgUser;
    @BindView(R.id.tv_user_name)
    FontTextView tvUserName;
    @BindView(R.id.tab_menu)
    TabLayout tabMenu;
    @BindView(R.id.tv_questions_set_normal)
    TextView tvQuestionsSetNormal;


    /**
     * Both adapters share recyclerView; whichever tab loaded last is attached, and the other
     * adapter's list is emptied when a load starts.
     */
    private CourseAdapter mAdapter;
    private PastCourseAdapter mPastAdapter;
    /**
     * The services are kept so a pending request can be cancelled when the tab switches or the
     * activity is destroyed.
     */
    private CourseService courseService;
    private CourseService pastCourseService;
    private LinearLayoutManager layoutManager;
    private SpringAnimation springAnimation;
    /**
     * When true, the next run of mListViewRunnable waits only until the next whole minute instead
     * of a full 60 seconds.
     */
    private boolean isFirstPostRunnable = true;
    /**
     * Set by onStop so that onResume knows the minute refresh was removed and must be posted
     * again.
     */
    private boolean isPausePostRunnable = false;

    private AnimatorSet moreCourseAnimatorSet;

    private ObjectAnimator handAnimator;

    private Runnable mGuideHandRunnable = new Runnable() {
        @Override
        public void run() {
            startGuideHand();
        }
    };

    /**
     * Rebinds every visible course item with its entry in mAdapter's list, using the same position
     * as the index, then posts itself again. Example: a first run at second 42 posts with 60000 -
     * 42000 = 18000 ms, so the next run lands on second 0 and later runs follow every 60000 ms.
     */
    private Runnable mListViewRunnable = new Runnable() {
        @Override
        public void run() {
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                View view = layoutManager.findViewByPosition(i);
                // Children of other view types are left as they are.
                if (view instanceof CourseItemView) {
                    ((CourseItemView) view).setData(mAdapter.getList().get(i));
                }
            }
            if (isFirstPostRunnable) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                int second = calendar.get(Calendar.SECOND);
                recyclerView.postDelayed(this, 60 * 1000 - second * 1000);
                isFirstPostRunnable = false;
            } else {
                recyclerView.postDelayed(this, 60 * 1000);
            }
        }
    };

    /**
     * Slides the guide alert and the course hint down off screen together; each view is set to
     * GONE when its animation ends.
     */
    private Runnable mHideMoreAlertRunnable = new Runnable() {
        @Override
        public void run() {
            moreCourseAnimatorSet = new AnimatorSet();
            ObjectAnimator alertAnimator = hideMoreAlertAnimator(tvGuideAlert);
            ObjectAnimator circleAnimator = hideMoreAlertAnimator(imgGuideCourse);
            moreCourseAnimatorSet.play(alertAnimator).with(circleAnimator);
            moreCourseAnimatorSet.start();
        }
    };

    private TourGuide mTutorialHandler;

    private boolean isFirstTakePhoto;
    private boolean isShowOtherDialog;
    /**
     * Message 0 opens the camera screen. onResume sends it after a 1 s delay and
     * clickCheckDeviceKnowDialog sends it at once; onStop removes it so the camera does not open
     * after the activity stops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                go(CameraActivity.class);
            }
        }
    };


    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Set before the layout is inflated, and cleared in onDestroy and when event 4166 arrives.
        KidsApplication.isMainSurvive = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onViewCreated() {
        // Registers this activity for room notifications and join results before any course can be
        // tapped.
        RoomClient.getInstance().regiestInterface(this, this);
        mEventBus.register(this);
        tabMenu.setOnTabChangeListener(this);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Only the item at adapter position 0 gets a 20 dp left inset; later items keep zero
        // offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtil.dip2px(20);
                }
            }
        });
        // After the first layout animation that ends with at least one child, the course hint
        // springs up from 98 px below its place. The listener then removes itself so this happens
        // only once. An empty list leaves the listener in place for a later load.
        recyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (layoutManager.getChildCount() > 0) {
                    startSpringAnimation(imgGuideCourse, 98.0f, true);
                    recyclerView.setLayoutAnimationListener(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both adapters start empty; the past-course adapter is attached only after loadPastData
        // succeeds.
        recyclerView.setAdapter(mAdapter = new CourseAdapter(Collections.emptyList()));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnClickListener(this);
        mPastAdapter = new PastCourseAdapter(Collections.emptyList());
        mPastAdapter.setOnClickListener(this);
        //第一次进入首页手掌引导
        if (!CommonPreference.getMainGuideHandState()) {
            // The hand guide starts after 2 s; startGuideHand stores the shown state so it runs on
            // only one launch.
            imgGuideCourse.postDelayed(mGuideHandRunnable, 2000);
        }
        if (!TextUtils.isEmpty(KidsApplication.configEntity.getExamPackageTitle())) {
            tvQuestionsSetNormal.setText(KidsApplication.configEntity.getExamPackageTitle());
        }
        RefreshManager.getInstance().resetTime(RefreshManager.TYPE_MAIN, false);
        // A pending update message opens the update screen and counts as another dialog, so
        // onResume does not open the camera. Otherwise the leaderboard tour starts on first launch
        // and its state is saved at once.
        if (BackgroundManager.getInstance().getUpdateMessage() != null) {
            go(UpdateActivity.class);
            isShowOtherDialog = true;
        } else {
            if (!CommonPreference.getMainGuideUserInfoState()) {
                isShowOtherDialog = true;
                showLeaderBoardGuideView();
                CommonPreference.saveMainGuideUserInfoState();
            } else {
                isShowOtherDialog = false;
            }
        }
        // Allows the camera screen to open at most once during this activity's life, guarded by
        // onResume and clickCheckDeviceKnowDialog.
        isFirstTakePhoto = true;
        RefreshManager.getInstance().resetTime(RefreshManager.TYPE_REFRESH_USER_INFO, false);
    }

    /**
     * Fetches the recordings for a course with a GET request that carries the course serial, then
     * reads the "recordlist" array from the JSON reply. A null or empty result shows the "no
     * playback link" toast; otherwise the list opens RecordListActivity along with the course's
     * tk_type. A network failure shows the exception message.
     */
    private void getRecordList(CourseEntity courseEntity) {
        OkHttpClient authClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
        String url = System.getProperty("pocketkids.host", "http://global.talk-cloud.net:80") + "/WebAPI/getrecordlist/key/YOUR_API_KEY/serial/" + courseEntity.getSerial_num();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        authClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs these callbacks off the main thread, so every UI change below goes
                // through runOnUiThread.
                final String responseString = response.body().string();
                LogUtil.e(responseString);
                try {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(responseString);
                    // A reply that parses to no object gives a null string, and so a null or empty
                    // list that ends in the toast.
                    String recordlist = object == null ? null : object.getString("recordlist");
                    recordList = com.alibaba.fastjson.JSON.parseArray(recordlist, RecordList.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    // an error page or other text that is not JSON holds no recording
                    recordList = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordList == null || recordList.size() == 0) {
                            Toast.makeText(MainActivity.this, "没有回放链接", Toast.LENGTH_SHORT).show();
                        } else {
                            RecordListActivity.startMe(MainActivity.this, recordList, courseEntity.getTk_type() + "");
                        }
                    }
                });

            }
        });
    }


    /**
     * Holds the last parsed recording list; the network callback writes it and the UI runnable
     * reads it.
     */
    private List<RecordList> recordList = new ArrayList<>();

    /**
     * Restores the static config from the bundle so a recreated process still has it before the
     * views use it.
     */
    @Override
    protected void savedInstanceStateCreate(@Nullable Bundle savedInstanceState) {
        super.savedInstanceStateCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("CONFIG_ENTITY")) {
            KidsApplication.configEntity = (ConfigEntity) savedInstanceState.getSerializable("CONFIG_ENTITY");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static config so savedInstanceStateCreate can restore it after the process is
        // recreated.
        outState.putSerializable("CONFIG_ENTITY", KidsApplication.configEntity);
    }

    /**
     * Loads upcoming courses. It first cancels both services so a late reply from the other tab
     * cannot replace this list, and empties the past list. On success it reattaches mAdapter,
     * replays the layout animation and restarts the minute refresh with alignment. On failure the
     * empty view is shown: code -6 clears the list, and any other code shows obj as a toast
     * message.
     */
    private void loadData() {
        LoadingUtil.showLoading(this);
        recyclerView.removeCallbacks(mListViewRunnable);
        includeEmpty.setVisibility(View.INVISIBLE);
        mPastAdapter.setList(Collections.emptyList());
        if (courseService != null) {
            courseService.cancel();
            courseService = null;
        }
        if (pastCourseService != null) {
            pastCourseService.cancel();
            pastCourseService = null;
        }
        courseService = new CourseService(this, CourseService.URL_COURSE_LIST);
        courseService.getCourseList(new OnResultListener() {
            @Override
            public void onResult(boolean success, int code, Object obj) {
                LoadingUtil.hideLoading();
                // Removed again before posting, so only one chain of the minute refresh can exist.
                recyclerView.removeCallbacks(mListViewRunnable);
                if (success) {
                    includeEmpty.setVisibility(View.INVISIBLE);
                    mAdapter.setList((List<CourseEntity>) obj);
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.scheduleLayoutAnimation();
                    isFirstPostRunnable = true;
                    recyclerView.post(mListViewRunnable);
                } else {
                    includeEmpty.setVisibility(View.VISIBLE);
                    if (code == -6) {
                        mAdapter.setList(Collections.emptyList());
                    } else {
                        Toast.makeText(MainActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Mirrors loadData for past courses. The minute refresh is not restarted because it reads
     * mAdapter's list, which this method empties.
     */
    private void loadPastData() {
        LoadingUtil.showLoading(this);
        recyclerView.removeCallbacks(mListViewRunnable);
        includeEmpty.setVisibility(View.INVISIBLE);
        mAdapter.setList(Collections.emptyList());
        if (pastCourseService != null) {
            pastCourseService.cancel();
            pastCourseService = null;
        }
        if (courseService != null) {
            courseService.cancel();
            courseService = null;
        }
        pastCourseService = new CourseService(this, CourseService.URL_COURSE_PAST_LIST);
        pastCourseService.getCoursePastList(new OnResultListener() {
            @Override
            public void onResult(boolean success, int code, Object obj) {
                LoadingUtil.hideLoading();
                if (success) {
                    includeEmpty.setVisibility(View.INVISIBLE);
                    mPastAdapter.setList((List<CourseEntity>) obj);
                    recyclerView.setAdapter(mPastAdapter);
                    recyclerView.scheduleLayoutAnimation();
                } else {
                    includeEmpty.setVisibility(View.VISIBLE);
                    if (code == -6) {
                        mPastAdapter.setList(Collections.emptyList());
                    } else {
                        Toast.makeText(MainActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 弹性动画，自动设置动画目标控件可见，可联动另外一个动画
     *
     * @param target                  目标控件
     * @param fromY                   起始点Y坐标
     * @param isOtherAnimatorLoading  是否联动另外一个动画
     */
    private void startSpringAnimation(final View target, float fromY, final boolean isOtherAnimatorLoading) {
        // The spring rests at translation 0 with damping 0.5 and stiffness 50. Starting from fromY
        // = 98, the view bounces up into its layout position.
        SpringForce moveForce = new SpringForce(0).setDampingRatio(0.5f).setStiffness(50.0f);
        springAnimation = new SpringAnimation(target, SpringAnimation.TRANSLATION_Y).setSpring(moveForce);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            // Per-animation flags: isFirst shows the view on the first frame, and isShowAnimator
            // makes the linked animation start at most once.
            private boolean isFirst = true;
            private boolean isShowAnimator = true;
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                //动画要显示
                if (isFirst) {
                    isFirst = false;
                    target.setVisibility(View.VISIBLE);
                }
                //开始自动隐藏动画
                if (isOtherAnimatorLoading && value < 20 && isShowAnimator) {
                    isShowAnimator = false;
                    startSpringAnimation(tvGuideAlert, 98.0f, false);
                    tvGuideAlert.postDelayed(mHideMoreAlertRunnable, 5000);
                }
            }
        });
        springAnimation.setStartValue(fromY);
        springAnimation.start();
    }

    private ObjectAnimator hideMoreAlertAnimator(final View target) {
        // Moves the view from its place to screenHeight - top, which puts its top edge at the
        // bottom of the screen; top is read when the animator is built.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", 0, ScreenUtil.getScreenHeight() - target.getTop());
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }

    @SuppressLint("WrongConstant")
    private void startGuideHand() {
        // The state is saved before animating, so the hand does not return on a later launch even
        // if this one is cut short.
        CommonPreference.saveMainGuideHandState();
        // Bounces the hand 0 to -30 to 0 px every 800 ms with no end. Only cancel stops it, from
        // the study tab or onDestroy, and both cancel and end hide the hand.
        handAnimator = ObjectAnimator.ofFloat(imgGuideHand, "translationY", 0, -30.0f, 0);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.setRepeatMode(ValueAnimator.RESTART);
        handAnimator.setDuration(800);
        handAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                imgGuideHand.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (imgGuideHand != null) {
                    imgGuideHand.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (imgGuideHand != null) {
                    imgGuideHand.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        handAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEBEvent event) {
        // Event 4166 clears the alive flag and closes this screen.
        if (event.what == 4166) {
            KidsApplication.isMainSurvive = false;
            finish();
        }
    }

    @Override
    public void update(short where, Object object) {
        // Plays the same sound as the other tap handlers, then acts on the chosen tab.
        SoundPoolManager.getInstance().play(2, false);
        switch (where) {
            case TabLayout.TAG_MY_COURSE:
                loadData();
                break;
            case TabLayout.TAG_STUDY_COURSE:
                // Stops the hand guide when leaving for past courses.
                if (handAnimator != null && handAnimator.isRunning()) {
                    handAnimator.cancel();
                }
                loadPastData();
                break;
            case TabLayout.TAG_QUESTIONS_SET:
                // The questions tab opens the exam package page from the config instead of loading
                // a list.
                WebViewActivity.startMe(this, KidsApplication.configEntity.getExamPackageLink(), WebViewActivity.TYPE_TASK);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A due refresh reloads everything. Otherwise, if onStop removed the minute refresh, it is
        // posted again with alignment so stale countdowns update at once.
        if (RefreshManager.getInstance().needRefresh(RefreshManager.TYPE_MAIN)) {
            loadData();
        } else {
            if (recyclerView != null && isPausePostRunnable) {
                isFirstPostRunnable = true;
                recyclerView.post(mListViewRunnable);
            }
        }
        isPausePostRunnable = false;
        // Reloads avatar and name only when the refresh manager says user info is due.
        if (RefreshManager.getInstance().shouldDo(RefreshManager.TYPE_REFRESH_USER_INFO)) {
            Glide.with(this).load(KidsApplication.configEntity.getUserIconUrl())
                    .apply(GlideUtil.getRequestOptions(R.mipmap.default_people))
                    .into(roundImgUser);
            tvUserName.setText(KidsApplication.configEntity.getChildName());
        }
        // Opens the camera screen once, after 1 s, only when no other guide or dialog is showing
        // and the config has no avatar URL.
        if (isFirstTakePhoto && !isShowOtherDialog && !KidsApplication.configEntity.isHaveIconUrl()) {
            isFirstTakePhoto = false;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recyclerView != null) {
            // Marks the refresh as paused so onResume posts it again, and stops it while the
            // screen is hidden.
            isPausePostRunnable = true;
            recyclerView.removeCallbacks(mListViewRunnable);
        }
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        // Clears every posted runnable, running animation, pending request and the event bus
        // registration, so none of them reaches the views after destroy.
        KidsApplication.isMainSurvive = false;
        if (imgGuideCourse != null) {
            imgGuideCourse.removeCallbacks(mGuideHandRunnable);
        }
        if (springAnimation != null && springAnimation.isRunning()) {
            springAnimation.cancel();
        }
        if (handAnimator != null && handAnimator.isRunning()) {
            handAnimator.cancel();
        }
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        if (recyclerView != null) {
            recyclerView.removeCallbacks(mListViewRunnable);
        }
        if (courseService != null) {
            courseService.cancel();
            courseService = null;
        }
        if (pastCourseService != null) {
            pastCourseService.cancel();
            pastCourseService = null;
        }
        if (tvGuideAlert != null) {
            tvGuideAlert.removeCallbacks(mHideMoreAlertRunnable);
        }
        if (moreCourseAnimatorSet != null) {
            moreCourseAnimatorSet.cancel();
            moreCourseAnimatorSet = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the guides in order: closing the tour shows the user-info panel, then
        // that panel leads to the check-device panel, and that one closes. Only with no guide
        // showing does back leave the screen.
        if (mTutorialHandler != null) {
            mTutorialHandler.cleanUp();
            mTutorialHandler = null;
            rlGuideUserInfo.setOnClickListener(this);
            rlGuideUserInfo.setVisibility(View.VISIBLE);
        } else if (rlGuideUserInfo.getVisibility() == View.VISIBLE) {
            clickKnowDialog();
        } else if (rlGuideCheckDevice.getVisibility() == View.VISIBLE) {
            clickCheckDeviceKnowDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ButterKnife binds these view ids to this handler; each tap plays the shared sound first.
     */
    @OnClick({R.id.img_jump, R.id.img_setting, R.id.round_img_user, R.id.tv_know, R.id.tv_check_know, R.id.ll_paihangbang})
    @Override
    public void onClick(View view) {
        SoundPoolManager.getInstance().play(2, false);
        switch (view.getId()) {
            case R.id.img_jump:
                WebViewActivity.startMe(this, KidsApplication.configEntity.getWebRoot(), WebViewActivity.TYPE_OTHER);
                break;
            case R.id.img_setting:
                TransparentFragmentActivity.startMe(this, TransparentFragmentActivity.FRAGMENT_ID_SETTING);
                break;
            case R.id.ll_paihangbang:
                WebViewActivity.startMe(this, "https://www.learning.example/flowerForPad.php", WebViewActivity.TYPE_OTHER);
                break;
            case R.id.round_img_user:
                go(PersonalCenterActivity.class);
                break;
            // The two guide buttons advance or close the first-run panels, the same way back does.
            case R.id.tv_check_know:
                clickCheckDeviceKnowDialog();
                break;
            case R.id.tv_know:
                clickKnowDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the room join parameters from the logged-in user, the config's child name and the
     * course's serial, password and title. The join outcome arrives later in callBack.
     */
    private void joinRoom(CourseEntity courseEntity) {
        Map<String, Object> meetingParams = new HashMap<>();
        meetingParams.put("host", "global.talk-cloud.net");
        meetingParams.put("port", 80);
        meetingParams.put("userid", AccountCommonData.getUserInfo().getUserId());
        meetingParams.put("serial", courseEntity.getSerial_num());
        meetingParams.put("nickname", KidsApplication.configEntity.getChildName());
        meetingParams.put("clientType", "2");
        meetingParams.put("userrole", 2);
        meetingParams.put("password", courseEntity.getConfuser_pwd());
        meetingParams.put("courseName", courseEntity.getCourseFileTitle());
        RoomClient.getInstance().joinRoom(this, meetingParams);
    }

    @Override
    public void onItemClick(View view, int position, CourseEntity data) {
        SoundPoolManager.getInstance().play(2, false);
        joinRoom(data);
    }


    /**
     * Moves the guide from the user-info panel to the check-device panel.
     */
    private void clickKnowDialog() {
        rlGuideUserInfo.setVisibility(View.GONE);
        rlGuideCheckDevice.setVisibility(View.VISIBLE);
        rlGuideCheckDevice.setOnClickListener(this);
    }

    /**
     * Closing the last panel clears isShowOtherDialog, so the check below then depends only on
     * isFirstTakePhoto and the avatar. The camera opens without delay because onResume has already
     * run.
     */
    private void clickCheckDeviceKnowDialog() {
        rlGuideCheckDevice.setVisibility(View.GONE);
        isShowOtherDialog = false;
        if (isFirstTakePhoto && !isShowOtherDialog && !KidsApplication.configEntity.isHaveIconUrl()) {
            isFirstTakePhoto = false;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles buttons inside a course item. Look back opens the record link directly when the
     * current channel is 1; otherwise it fetches the recording list.
     */
    @Override
    public void onClick(View view, CourseEntity data) {
        SoundPoolManager.getInstance().play(2, false);
        switch (view.getId()) {
            case R.id.tv_task:
                WebViewActivity.startMe(this, data.getHomeWorkLink(), WebViewActivity.TYPE_TASK);
                break;
            case R.id.tv_look_back:
                if (data.getCurrent_channel() == 1) {
                    WebViewActivity.startMe(this, data.getRecordLink(), WebViewActivity.TYPE_OTHER);
                } else {
                    getRecordList(data);
                }
                break;
            case R.id.ll_flower:
                WebViewActivity.startMe(this, data.getEvaluateLink(), WebViewActivity.TYPE_OTHER);
                break;
        }
    }

    /**
     * Room notifications are not acted on by this screen.
     */
    @Override
    public void onClassBegin() {

    }

    @Override
    public void onClassDismiss() {
    }

    @Override
    public void onKickOut(final int reason) {
    }

    /**
     * Join results 0 and 100 show nothing, and neither do 4008, 4110 and 4012. Listed codes map to
     * their own error strings, and every other code, including -1 and 3, shows the
     * waiting-for-network message.
     */
    @Override
    public void callBack(int msg) {
        if (msg != 0
                && msg != 100) {
            if (msg == 101) {
                Toast.makeText(this, R.string.checkmeeting_error_5005,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 4008
                    || msg == 4110) {

            } else if (msg == 4007) {
                Toast.makeText(this, R.string.checkmeeting_error_4007, Toast.LENGTH_LONG).show();
            } else if (msg == 3001) {
                Toast.makeText(this, R.string.checkmeeting_error_3001,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 3002) {
                Toast.makeText(this, R.string.checkmeeting_error_3002,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 3003) {
                Toast.makeText(this, R.string.checkmeeting_error_3003,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 4109) {
                Toast.makeText(this, R.string.checkmeeting_error_4109,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 4103) {
                Toast.makeText(this, R.string.checkmeeting_error_4103,
                        Toast.LENGTH_LONG).show();
            } else if (msg == 4012) {

            } else if (msg == -1
                    || msg == 3) {
                Toast.makeText(this, R.string.WaitingForNetwork,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.WaitingForNetwork,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onWarning(int warningCode) {

    }

    /**
     * Highlights the leaderboard entry with a rounded overlay and a custom tooltip whose image
     * comes from the config. The tooltip's button closes the tour and shows the user-info panel,
     * which continues the guide sequence.
     */
    private void showLeaderBoardGuideView() {
        Overlay overlay = new Overlay().setBackgroundColor(getResources().getColor(R.color.colorDialogBackground)).disableClick(false)
                .setStyle(Overlay.Style.RoundedRectangle).setPadding(0);
        View view = View.inflate(this, R.layout.view_leader_board_guide, null);
        ImageView flowerCodeView = view.findViewById(R.id.iv_flower_code);
        Glide.with(this).load(KidsApplication.configEntity.getFlowerMiniCodePath()).into(flowerCodeView);
        view.findViewById(R.id.ftv_know).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mTutorialHandler != null) {
                    mTutorialHandler.cleanUp();
                    mTutorialHandler = null;
                    rlGuideUserInfo.setOnClickListener(this);
                    rlGuideUserInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        // Keeping the handler non-null marks the tour as showing; onBackPressed checks it to close
        // the tour instead of leaving.
        mTutorialHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setCustomToolTip(view).setOverlay(overlay).playOn(llLeaderBoard);
    }
}
