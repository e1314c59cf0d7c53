/*
 * Holds one course's schedule, teacher, video room and link fields as a mutable bean. Most String
 * getters return an empty string for null, but getConfuser_pwd and getSerial_num return the raw
 * value, which may be null. Int fields read 0 and isVideoOnly reads false until set. getBegainTime
 * is the one getter that transforms its field, scaling the stored value by 1000.
 */
package com.obravex.pocketkids.entity;

public class CourseEntity {
    /**
     * 课程日期描述
     */
    private String courseTimeDesc;
    /**
     * 课程开始时间
     */
    private long begainTime;

    /**
     * 课程CCuserid
     */
    private String ccUserId;

    /**
     * 课程Vs
     */
    private int vs;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 课程标题
     */
    private String courseFileTitle;

    /**
     * 老师名称
     */
    private String teacherName;

    /**
     * 群id
     */
    private int groupId;

    /**
     * 老师id
     */
    private int teacherId;

    /**
     * 上课时间
     */
    private String classBegainTime;

    /**
     * 上课状态
     */
    private int classStatus;

    /**
     * 花朵数量
     */
    private int flowers;

    /**
     * CC视频长度
     */
    private String courseFileLength;

    /**
     * CC视频封面地址
     */
    private String fileCover;

    /**
     * CC视频房间id
     */
    private String roomId;

    /**
     * CC视频类型
     */
    private int tk_type;

    /**
     * Returns an empty string when subject was never set or set to null; the field is declared
     * after these accessors, which Java allows within a class body.
     */
    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * CC视频题目
     */
    private String subject;

    /**
     * Returned as stored, so it can be null, unlike most getters here.
     */
    public String getConfuser_pwd() {
        return confuser_pwd;
    }

    public void setConfuser_pwd(String confuser_pwd) {
        this.confuser_pwd = confuser_pwd;
    }

    /**
     * Plain int flag returned as stored; 0 when never set.
     */
    public int getTk_isrecord() {
        return tk_isrecord;
    }

    public void setTk_isrecord(int tk_isrecord) {
        this.tk_isrecord = tk_isrecord;
    }

    /**
     * CC视频课程密码
     */
    private String confuser_pwd;

    /**
     * 是否录制
     */
    private int tk_isrecord;

    /**
     * CC视频unique值
     */
    private String serial_num;
    /**
     * 回放地址
     */
    private String recordLink;

    /**
     * 作业地址
     */
    private String homeWorkLink;

    /**
     * 评价地址
     */
    private String evaluateLink;

    /**
     * 是否上课缺席
     */
    private int isLacked;


    /**
     * 是否仅视频
     */
    private boolean isVideoOnly;

    /**
     * Like getConfuser_pwd, this can return null when the field was never set.
     */
    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    /**
     * Returned unchanged; an unset value reads 0.
     */
    public int getTk_type() {
        return tk_type;
    }

    public void setTk_type(int tk_type) {
        this.tk_type = tk_type;
    }

    /**
     * 当前播放视频频道
     */
    private int current_channel;


    /**
     * Returned as stored; 0 until setCurrent_channel is called.
     */
    public int getCurrent_channel() {
        return current_channel;
    }

    public void setCurrent_channel(int current_channel) {
        this.current_channel = current_channel;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    /**
     * Accepts null; getUserId then returns an empty string.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseFileTitle() {
        return courseFileTitle == null ? "" : courseFileTitle;
    }

    public void setCourseFileTitle(String courseFileTitle) {
        this.courseFileTitle = courseFileTitle;
    }

    public String getTeacherName() {
        return teacherName == null ? "" : teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * A separate String field, not derived from begainTime; the two are set independently and can
     * disagree.
     */
    public String getClassBegainTime() {
        return classBegainTime == null ? "" : classBegainTime;
    }

    public void setClassBegainTime(String classBegainTime) {
        this.classBegainTime = classBegainTime;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(int classStatus) {
        this.classStatus = classStatus;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public String getCourseFileLength() {
        return courseFileLength == null ? "" : courseFileLength;
    }

    public void setCourseFileLength(String courseFileLength) {
        this.courseFileLength = courseFileLength;
    }

    public int getVs() {
        return vs;
    }

    public void setVs(int vs) {
        this.vs = vs;
    }

    public String getFileCover() {
        return fileCover == null ? "" : fileCover;
    }

    public void setFileCover(String fileCover) {
        this.fileCover = fileCover;
    }

    public String getRoomId() {
        return roomId == null ? "" : roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Multiplies the stored value by 1000 in long arithmetic: a stored 1,700,000,000 reads as
     * 1,700,000,000,000, and the L suffix keeps the product a long.
     */
    public long getBegainTime() {
        return begainTime * 1000L;
    }

    /**
     * Stores the value unscaled, so passing getBegainTime's result back here makes the next read
     * 1000 times larger again.
     */
    public void setBegainTime(long begainTime) {
        this.begainTime = begainTime;
    }

    public String getCcUserId() {
        return ccUserId == null ? "" : ccUserId;
    }

    public void setCcUserId(String ccUserId) {
        this.ccUserId = ccUserId;
    }

    public String getCourseTimeDesc() {
        return courseTimeDesc == null ? "" : courseTimeDesc;
    }

    public void setCourseTimeDesc(String courseTimeDesc) {
        this.courseTimeDesc = courseTimeDesc;
    }

    public String getRecordLink() {
        return recordLink == null ? "" : recordLink;
    }

    public void setRecordLink(String recordLink) {
        this.recordLink = recordLink;
    }

    public String getHomeWorkLink() {
        return homeWorkLink == null ? "" : homeWorkLink;
    }

    public void setHomeWorkLink(String homeWorkLink) {
        this.homeWorkLink = homeWorkLink;
    }

    public String getEvaluateLink() {
        return evaluateLink == null ? "" : evaluateLink;
    }

    public void setEvaluateLink(String evaluateLink) {
        this.evaluateLink = evaluateLink;
    }

    /**
     * Returned as an int flag; 0 when never set.
     */
    public int getIsLacked() {
        return isLacked;
    }

    public void setIsLacked(int isLacked) {
        this.isLacked = isLacked;
    }

    /**
     * False until setVideoOnly is called.
     */
    public boolean isVideoOnly() {
        return isVideoOnly;
    }

    /**
     * The parameter shares the field's name, so this. is needed to assign the field.
     */
    public void setVideoOnly(boolean isVideoOnly) {
        this.isVideoOnly = isVideoOnly;
    }
}
