/*
 * Carries only the key fields for removing an article from a work circle: circle id, sub-module
 * name, source id and group id, with no content fields. It is held in the delMo field of
 * KaFKaWorkCircleArticleMo and repeats the same circle and sub-module constant values as the add
 * payload, so both identify an article by the same combination.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;

public class KaFKaWorkCircleArticleDelMo implements Serializable {
    /**
     * An explicit id keeps the serialized form stable across recompiles; changing it breaks
     * deserialization of older instances.
     */
    private static final long serialVersionUID = 1502084552303938908L;
    public static final Integer circle_training = 1;//培训圈
    public static final Integer circle_sign = 2;//签到圈
    public static final Integer circle_file = 3;//文件圈
    public static final Integer circle_paper = 4;//问卷圈

    //培训圈相关
    public static final String COURSE = "COURSE";
    //文件圈相关
    public static final String NEW_PAPER = "NEW_PAPER";
    public static final String NEW_FILE = "NEW_FILE";
    //签到圈相关
    public static final String LAST_WEEK = "LAST_WEEK";
    //问卷圈相关
    public static final String TEXT_PAPER = "TEXT_PAPER";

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

    @Override
    public String toString() {
        // Prints all four fields, which is what appears when the wrapping KaFKaWorkCircleArticleMo
        // is printed through its own toString.
        return "KaFKaWorkCircleArticleDelMo{" +
                "circleId=" + circleId +
                ", childModuleName='" + childModuleName + '\'' +
                ", sourceId=" + sourceId +
                ", groupId=" + groupId +
                '}';
    }
}
