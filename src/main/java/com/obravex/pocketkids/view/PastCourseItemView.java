/*
 * Binds one past-course record to a row inflated from XML. onFinishInflate looks up the child
 * views, and setData fills them from a CourseEntity: text labels, a rounded cover image loaded
 * through Glide, and the enabled or disabled look of the replay and homework buttons. setData can
 * run before inflation has finished, and then it triggers the lookup itself.
 */
package com.obravex.pocketkids.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obravex.common.glide.AdapterImageViewTarget;
import com.obravex.common.glide.GlideRoundCornerTransform;
import com.obravex.common.glide.GlideUtil;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.entity.CourseEntity;

import de.morrox.fontinator.FontTextView;

/**
 * 往期课程条目的UI
 */
public class PastCourseItemView extends RelativeLayout {
    private Context mContext;
    /**
     * Set by onFinishInflate; setData checks it so the view fields are looked up before any of
     * them is used.
     */
    private boolean isInit = false;

    private ImageView imgCover;
    private FontTextView tvSubject;
    private FontTextView tvVs;
    private FontTextView tvCourseTitle;
    private FontTextView tvCourseTime;
    private FontTextView tvCourseTeacher;
    private FontTextView tvCourseLength;
    private TextView tvCourseTimeDesc;
    private TextView tvFlowerCount;
    private TextView tvLookBack;
    private TextView tvTask;
    private ImageView imgEvaluate;
    private LinearLayout llFlower;
    private LinearLayout llMissClass;

    public PastCourseItemView(Context context) {
        this(context,null);
    }

    public PastCourseItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PastCourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the Glide request made in setData.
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
        tvFlowerCount = findViewById(R.id.tv_flower);
        tvLookBack = findViewById(R.id.tv_look_back);
        tvTask = findViewById(R.id.tv_task);
        imgEvaluate = findViewById(R.id.img_evaluate);
        llFlower = findViewById(R.id.ll_flower);
        llMissClass = findViewById(R.id.ll_miss_class);
    }

    public void setData(CourseEntity entity) {
        if (!isInit)
            onFinishInflate();
        tvSubject.setText(entity.getSubject());
        // A vs above 1 shows the small-class label; otherwise the label is "1对" plus the number,
        // so vs 1 gives "1对1".
        if (entity.getVs() > 1) {
            tvVs.setText("小班课");
        }else {
            tvVs.setText( "1对" + entity.getVs()); // 1对几
        }

        tvCourseTitle.setText(entity.getCourseFileTitle());
        tvCourseTime.setText("上课时间：" + entity.getClassBegainTime());
        tvCourseTeacher.setText("讲师：" + entity.getTeacherName());
        tvCourseLength.setText("时长：" + entity.getCourseFileLength());

        // The placeholder drawable is shown while loading, and the corner radius is 12dp converted
        // to pixels for this screen.
        RequestOptions options = GlideUtil.getRequestOptions(R.drawable.shape_rect_f5f5f5).transform(new GlideRoundCornerTransform(ScreenUtil.dip2px(12)));
        // The cover URL gets a query carrying the slot size in pixels, 224dp by 112dp through
        // dip2px, and the same 224dp width is passed to the target.
        Glide.with(mContext).asBitmap().load(entity.getFileCover() + "?imageView2/1/w/" + ScreenUtil.dip2px(224) + "/h/" + ScreenUtil.dip2px(112))
                .apply(options)
                .into(new AdapterImageViewTarget(imgCover, ScreenUtil.dip2px(224)));
        tvCourseTimeDesc.setText(entity.getCourseTimeDesc());
        // Concatenating with "" passes a String to setText, which shows the value itself; an int
        // passed directly would be read as a resource id.
        tvFlowerCount.setText(entity.getFlowers() + "");

        // Without an evaluation link, the evaluation icon is hidden and the flower row stops
        // taking clicks.
        if (TextUtils.isEmpty(entity.getEvaluateLink())) {
            imgEvaluate.setVisibility(GONE);
            llFlower.setClickable(false);
        }else {
            imgEvaluate.setVisibility(VISIBLE);
            llFlower.setClickable(true);
        }

        // Only an isLacked value of exactly 1 shows the missed-class marker.
        llMissClass.setVisibility(entity.getIsLacked() == 1 ? VISIBLE : GONE);
        Log.e("Tag",entity.getCurrent_channel() + "----" + entity.getTk_isrecord());
        // 看回放按钮：current_channel 为 1 时按回放链接是否存在判断，否则按 tk_isrecord == 1 判断是否可点击
        if(entity.getCurrent_channel() == 1){
            setTextViewStyle(tvLookBack, !TextUtils.isEmpty(entity.getRecordLink()),false);
        }else{
            setTextViewStyle(tvLookBack, entity.getTk_isrecord() == 1,false);
        }
        // When enabled, the homework button takes the special style of white text on the task
        // background; both buttons share the same disabled look.
        setTextViewStyle(tvTask, !TextUtils.isEmpty(entity.getHomeWorkLink()),true);
    }

    /**
     * Sets colour, background and clickability together, so a button that looks disabled also
     * stops receiving clicks. special is only read when isClickable is true.
     */
    private void setTextViewStyle(TextView textView,boolean isClickable,boolean special) {
        if(isClickable){
            textView.setTextColor(special ? Color.WHITE : Color.parseColor("#F64C4C"));
            textView.setBackgroundResource(special ? R.mipmap.icon_past_course_task_clickable : R.mipmap.icon_past_course_clickable);
        }else {
            textView.setTextColor(Color.parseColor("#D6C2AB"));
            textView.setBackgroundResource(R.mipmap.icon_past_course_not_clickable);
        }
        textView.setClickable(isClickable);
    }
}
