/*
 * Carries a change to who can see a work-circle article: the article is identified by circle id,
 * sub-module name, source id and group id, while publicFlag and canSeeUserList carry the
 * visibility values. It is held in the updSeeUsersMo field of KaFKaWorkCircleArticleMo. Its
 * constants cover the training, sign-in and questionnaire circles and their sub-module names but
 * no file circle.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;
import java.util.List;

public class KaFKaWorkCircleArticleUpdSeeUsersMo implements Serializable{
    public static final Integer circle_training = 1;//培训圈
    public static final Integer circle_sign = 2;//签到圈
    public static final Integer circle_paper= 4;//问卷圈

    private static final long serialVersionUID = -8001859634443313074L;
    public static final String COURSE = "COURSE";
    public static final String TEXT_PAPER = "TEXT_PAPER";
    public static final String LAST_WEEK = "LAST_WEEK";
    public static final String NEW_PAPER = "NEW_PAPER";


    /**
     * circle_id
     */
    private Integer circleId;

    /**
     * 二级模块名称 courser:课程、signin:考勤、text_paper:问卷
     */
    private String childModuleName;

    /**
     * 源ID
     */
    private Integer sourceId;

    /**
     * 群组ID
     */
    private Integer groupId;

    private Integer publicFlag;

    /**
     * Stored by reference; the class declares no toString, so when the wrapper is printed this
     * payload shows as class name and hash code rather than its fields.
     */
    private List<Integer> canSeeUserList;

    public Integer getCircleId() {
        return circleId;
    }

    public void setCircleId(Integer circleId) {
        this.circleId = circleId;
    }

    public String getChildModuleName() {
        return childModuleName;
    }

    public void setChildModuleName(String childModuleName) {
        this.childModuleName = childModuleName;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(Integer publicFlag) {
        this.publicFlag = publicFlag;
    }

    public List<Integer> getCanSeeUserList() {
        return canSeeUserList;
    }

    public void setCanSeeUserList(List<Integer> canSeeUserList) {
        this.canSeeUserList = canSeeUserList;
    }
}
