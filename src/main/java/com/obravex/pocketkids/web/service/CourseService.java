/*
 * Loads the user's upcoming and past course lists and tags entries with section labels through
 * setCourseTimeDesc. Both loaders send the user id from AccountCommonData through query(), parse a
 * CourseEntity list out of a named field of the reply, and report to an OnResultListener. They
 * share mReq, so cancel() stops whichever request was started last. Every empty outcome (null
 * data, a missing field, an empty list) is reported as a failure with code -6 and one fixed
 * message, even though the server answered 0.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.common.utils.DateUtil;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.CourseEntity;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

import java.util.List;

/**
 * The constructor URL decides which endpoint query() hits. getCourseList pairs with
 * URL_COURSE_LIST and getCoursePastList with URL_COURSE_PAST_LIST.
 */
public class CourseService extends Web {




    public static final String URL_COURSE_PAST_LIST = "PHPCommon/course-user-past-list-new";
    public static final String URL_COURSE_LIST = "PHPCommon/course-user-list-new";


    private IReq mReq;

    public CourseService(Context context, String url) {
        super(context, url);

    }

    //获取课程列表
    public void getCourseList(OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", AccountCommonData.getUserInfo().getUserId());
        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // Null data is caught here before parsing. A missing courseList field or a
                    // list with no entries leads to the same -6 result below.
                    if(data == null){
                        listener.onResult(false, -6, "暂时没有数据");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(data);
                    if(jsonObject.containsKey("courseList")){
                        List<CourseEntity> courseList = JSON.parseArray(jsonObject.getString("courseList"),CourseEntity.class);
                        if(courseList ==null || courseList.size() ==0){
                            listener.onResult(false, -6, "暂时没有数据");
                            return;
                        }
                        // Both labels come from comparing begainTime against this one value, so a
                        // course starting exactly at tomorrowTime gets neither label from the
                        // checks below.
                        long tomorrowTime = DateUtil.getTomorrowTime();
                        // Only the first entry is checked for the today label. With tomorrowTime =
                        // T and start times T-10, T+5, T+20, entry 0 gets it, entry 1 gets the
                        // later label in the loop below, and entry 2 keeps whatever it had.
                        if(courseList.get(0).getBegainTime()<tomorrowTime){
                            courseList.get(0).setCourseTimeDesc("今天的课程");
                        }


                        // The first course after today gets the label of the later courses.
                        for (CourseEntity courseEntity : courseList) {
                            // If the first entry itself starts after tomorrowTime, it skipped the
                            // today label above and takes this one instead.
                            if (courseEntity.getBegainTime() > tomorrowTime) {
                                courseEntity.setCourseTimeDesc("最近开始的课程");
                                break;
                            }

                        }


                        // Success passes the whole list, labelled in place, as the result object.
                        listener.onResult(true, code, courseList);

                    }else{
                        listener.onResult(false, -6, "暂时没有数据");
                    }


                } else {
                    listener.onResult(false, code, message);
                }
            }
        });
    }



    //获取过往课程列表
    public void getCoursePastList(OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", AccountCommonData.getUserInfo().getUserId());
        // One request with page 1 and pageSize 1000 stands for the whole history. No further pages
        // are fetched, so at most the entries of this first page can reach the listener.
        param.put("page", 1);
        param.put("pageSize", 1000);

        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    if(data == null){
                        listener.onResult(false, -6, "暂时没有数据");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(data);
                    // Past courses come under the data field, not under courseList as in
                    // getCourseList.
                    if(jsonObject.containsKey("data")){
                        List<CourseEntity> courseList = JSON.parseArray(jsonObject.getString("data"),CourseEntity.class);
                        if(courseList ==null || courseList.size() ==0){
                            listener.onResult(false, -6, "暂时没有数据");
                            return;
                        }
                        // Only entry 0 is labelled, whatever its start time, so the label marks
                        // the head of the past list.
                        courseList.get(0).setCourseTimeDesc("我上过的课程");
                        listener.onResult(true, code, courseList);

                    }else{
                        listener.onResult(false, -6, "暂时没有数据");
                    }

                } else {
                    listener.onResult(false, code, message);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (mReq != null) {
            mReq.cancel();
            mReq = null;
        }
    }
}
