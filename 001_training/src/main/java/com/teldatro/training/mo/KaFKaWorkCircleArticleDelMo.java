/*
 * Serializable payload for a delete action, carrying only the identifying fields: circleId,
 * childModuleName, sourceId and groupId. KaFKaWorkCircleArticleMo holds it in delMo next to type
 * DEL. It repeats the same Integer codes 1 to 4 and String change markers as the add payload, with
 * the same values.
 */
package com.teldatro.training.mo;

import java.io.Serializable;

/**
 * Getter and setter bean without validation; all four fields start null.
 */
public class KaFKaWorkCircleArticleDelMo implements Serializable {


    /**
     * Fixed serialVersionUID; changing it breaks deserialization of data written with the current
     * value.
     */
    private static final long serialVersionUID = 1502084552303938908L;

    /**
     * 培训任务
     */
    public static final Integer circle_training = 1;

    /**
     * 签到
     */
    public static final Integer circle_sign = 2;


    /**
     * 文件
     */
    public static final Integer circle_file = 3;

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
     * 需学习文件下发消息有变动
     */
    public static final String NEW_FILE = "NEW_FILE";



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
        // Stored as given; nothing checks it against COURSE, TEXT_PAPER or the other markers.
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

    @Override
    public String toString() {
        // Lists the four fields only; the constants are static and are not part of the output.
        return "KaFKaWorkCircleArticleDelMo{" +
                "circleId=" + circleId +
                ", childModuleName='" + childModuleName + '\'' +
                ", sourceId=" + sourceId +
                ", groupId=" + groupId +
                '}';
    }
}
