/*
 * Serializable payload for changing who can see an item: the identifying circleId,
 * childModuleName, sourceId and groupId plus a new publicFlag and canSeeUserList.
 * KaFKaWorkCircleArticleMo holds it in updSeeUsersMo next to type UPD_SEE_USERS. It declares
 * Integer codes 1, 2 and 4 and String markers COURSE, TEXT_PAPER, LAST_WEEK and NEW_PAPER, a
 * subset of the add payload's constants, with no code 3 and no NEW_FILE.
 */
package com.teldatro.training.mo;

import java.io.Serializable;
import java.util.List;

/**
 * Bean with getters and setters only; there is no toString override, so logging shows only the
 * default class name and hash code.
 */
public class KaFKaWorkCircleArticleUpdSeeUsersMo implements Serializable {


    /**
     * 培训任务
     */
    public static final Integer circle_training = 1;

    /**
     * 签到
     */
    public static final Integer circle_sign = 2;


    /**
     * 试卷
     */
    public static final Integer circle_paper = 4;


    //培训课程有变动
    public static final String COURSE = "COURSE";

    //考试试卷有变动
    public static final String TEXT_PAPER = "TEXT_PAPER";

    //上周列表有变动
    public static final String LAST_WEEK = "LAST_WEEK";

    /**
     * 试卷任务下发消息有变动
     */
    public static final String NEW_PAPER = "NEW_PAPER";


    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -8001859634443313074L;

    /**
     * 本条信息ID
     */
    private Integer circleId;

    /**
     * 子模块名
     */
    private String childModuleName;

    /**
     * 模块ID
     */
    private Integer sourceId;

    /**
     * 企业
     */
    private Integer groupId;

    /**
     * 公开标识
     */
    private Integer publicFlag;

    /**
     * 可见用户 id 集合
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
        // No range check; null or any Integer is kept.
        this.publicFlag = publicFlag;
    }

    public List<Integer> getCanSeeUserList() {
        return canSeeUserList;
    }

    public void setCanSeeUserList(List<Integer> canSeeUserList) {
        // Stores the caller's list reference, not a copy; an empty list and null are both accepted
        // and stay distinct.
        this.canSeeUserList = canSeeUserList;
    }
}
