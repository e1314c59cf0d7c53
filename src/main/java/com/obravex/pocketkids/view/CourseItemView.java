/*
 * Fills a course card from a CourseEntity: the text fields, a rounded cover image, and one of two
 * button rows chosen by class status and time to start. onFinishInflate looks up the child views.
 * setData runs that lookup itself if inflation never did, then sets the texts and picks the rows.
 * Status 0 more than five minutes before start shows a disabled countdown row. Status 1, or status
 * 0 from five minutes before start, shows the started row, whose task button is enabled only with
 * a homework link.
 */
package com.obravex.pocketkids.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obravex.common.glide.GlideRoundCornerTransform;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.entity.CourseEntity;

import de.morrox.fontinator.FontTextView;

public class CourseItemView extends RelativeLayout {

    private Context mContext;
    private ImageView imgCover;
    private FontTextView tvSubject;
    private FontTextView tvVs;
    private FontTextView tvCourseTitle;
    private FontTextView tvCourseTime;
    private FontTextView tvCourseTeacher;
    private FontTextView tvCourseLength;
    private TextView tvCourseTimeDesc;
    private LinearLayout llBtnLive;
    private TextView tvCourseStatus;
    private ImageView imgCourseStatus;

    private LinearLayout llBtnLiveStarted;
    private TextView tvTask;

    /**
     * Lets setData bind the children when the view was built in code. The children must still
     * exist, or the lookups return null.
     */
    private boolean isInit = false;

    public CourseItemView(Context context) {
        this(context, null);
    }

    public CourseItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isInit = true;
        imgCover = findViewById(R.id.img_cover);
        tvSubject = findViewById(R.id.tv_subject);
        tvVs = findViewById(R.id.tv_vs);
        tvCourseTitle = findViewById(R.id.tv_course_title);
        tvCourseTime = findViewById(R.id.tv_course_time);
        tvCourseTeacher = findViewById(R.id.tv_course_teacher);
        tvCourseLength = findViewById(R.id.tv_course_length);
        tvCourseTimeDesc = findViewById(R.id.tv_course_time_desc);
        llBtnLive = findViewById(R.id.ll_btn_live);
        tvCourseStatus = findViewById(R.id.tv_course_state);
        imgCourseStatus = findViewById(R.id.img_course_state);
        llBtnLiveStarted = findViewById(R.id.ll_btn_live_started);
        tvTask = findViewById(R.id.tv_task);
    }

    public void setData(CourseEntity entity) {

        if (!isInit) {
            onFinishInflate();
        }

        tvSubject.setText(entity.getSubject());
        // A class size above 1 gets a fixed label; otherwise the count is shown, so 1 gives "1对1".
        if (entity.getVs() > 1) {
            tvVs.setText("小班课");
        } else {
            tvVs.setText("1对" + entity.getVs());
        }

        tvCourseTitle.setText(entity.getCourseFileTitle());
        tvCourseTime.setText("上课时间：" + entity.getClassBegainTime());
        tvCourseTeacher.setText("讲师：" + entity.getTeacherName());
        tvCourseLength.setText("时长：" + entity.getCourseFileLength());
        tvCourseTimeDesc.setText(entity.getCourseTimeDesc());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_rect_f5f5f5)
                .error(R.drawable.shape_rect_f5f5f5)
                .transform(new GlideRoundCornerTransform(ScreenUtil.dip2px(12)));
        // Loads the cover as a bitmap with 12dp rounded corners and a flat placeholder. It appends
        // a query carrying the 224x112dp box in pixels, so the cover URL must not already contain
        // a query.
        Glide.with(mContext).asBitmap()
                .apply(options)
                .load(entity.getFileCover()+"?imageView2/1/w/"+ScreenUtil.dip2px(224)+"/h/"+ScreenUtil.dip2px(112))
                .into(imgCover);
        // Any status other than 0 or 1 changes neither row, so a reused view keeps the rows set by
        // its previous data.
        switch (entity.getClassStatus()) {
            case 0: {
                // Time to start in ms, taken once per setData call; nothing here refreshes the
                // countdown afterwards.
                long delta = entity.getBegainTime() - System.currentTimeMillis();
                if (delta > 5 * 60 * 1000) {
                    //还没有到上课时间
                    llBtnLive.setVisibility(VISIBLE);
                    llBtnLiveStarted.setVisibility(GONE);

                    imgCourseStatus.setVisibility(GONE);
                    // Resource 0 clears the status image.
                    imgCourseStatus.setImageResource(0);

                    llBtnLive.setBackgroundResource(R.mipmap.icon_main_btn_gray);
                    tvCourseStatus.setTextColor(Color.parseColor("#D6C2AB"));
                    llBtnLive.setClickable(false);

                    // Shows the largest whole unit. For example, 2.5 days shows 2 days and 3h20m
                    // shows 3 hours. 7m30s (450000 ms) gives 450000/60000 + 1 = 8 minutes, so
                    // minutes round up and are at least 6 here.
                    if (delta > 0) {
                        long count = delta / (24 * 60 * 60 * 1000);
                        if (count > 0) {
                            tvCourseStatus.setText(String.format("距开课还有 %d 天", count));
                        } else {
                            count = delta / (60 * 60 * 1000);
                            if (count > 0) {
                                tvCourseStatus.setText(String.format("距开课还有 %d 小时", count));
                            } else {
                                count = delta / (60 * 1000) + 1;
                                tvCourseStatus.setText(String.format("距开课还有 %d 分钟", count));
                            }
                        }
                    }

                } else {
                    llBtnLive.setVisibility(GONE);
                    llBtnLiveStarted.setVisibility(VISIBLE);
                    setTextViewStyle(tvTask, !TextUtils.isEmpty(entity.getHomeWorkLink()));
                }
            }
            break;
            case 1: {
                llBtnLive.setVisibility(GONE);
                llBtnLiveStarted.setVisibility(VISIBLE);
                setTextViewStyle(tvTask, !TextUtils.isEmpty(entity.getHomeWorkLink()));
            }
            break;
        }

    }

    /**
     * An enabled task button gets white text and the clickable background; a disabled one gets
     * beige text, the grey background and no clicks.
     */
    private void setTextViewStyle(TextView textView, boolean clickAble) {
        if (clickAble) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.mipmap.icon_past_course_task_clickable);
        } else {
            textView.setTextColor(Color.parseColor("#D6C2AB"));
            textView.setBackgroundResource(R.mipmap.icon_past_course_not_clickable);
        }
        textView.setClickable(clickAble);
    }
}
