/*
 * Carries the data for adding an article to a work circle: which circle, which sub-module, the
 * source record and group, title, creation info, an optional file URL and visibility values. It is
 * the payload held in the addMo field of KaFKaWorkCircleArticleMo, and it is Serializable so it
 * can travel as a Java-serialized object. The constants give the circle id values 1 to 4 and the
 * sub-module names grouped by circle.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;
import java.util.List;

public class KaFKaWorkCircleArticleAddMo implements Serializable {
    /**
     * Fixed so that instances serialized before a field is added still deserialize; changing this
     * value makes older serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3280378132110587037L;

    /**
     * These are boxed Integer constants, so compare them with circleId using equals rather than
     * ==.
     */
    public static final Integer circle_training = 1;//培训圈
    public static final Integer circle_sign = 2;//签到圈
    public static final Integer circle_file= 3;//文件圈
    public static final Integer circle_paper= 4;//问卷圈

    //培训圈相关
    public static final String COURSE = "COURSE";
    //文件圈相关
    public static final String NEW_PAPER="NEW_PAPER";
    /**
     * NEW_PAPER and NEW_FILE both sit under the file circle, so childModuleName is what tells the
     * two kinds apart within circle 3.
     */
    public static final String NEW_FILE="NEW_FILE";
    //签到圈相关
    public static final String LAST_WEEK = "LAST_WEEK";
    //问卷圈相关
    public static final String TEXT_PAPER = "TEXT_PAPER";

    /**
     * circle_id
     */
    private Integer circleId;

    /**
     * 二级模块名称 courser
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

    /**
     * 标题
     */
    private String title;

    /**
     * 创建时间
     */
    private String createAt;

    /**
     * 创建者
     */
    private Integer createBy;

    private String fileUrl;

    private Integer publicFlag;

    /**
     * The setter stores the caller's list itself, so later changes to that list show up here and
     * in toString.
     */
    private List<Integer> canSeeUserList;

    public Integer getCircleId() {
        return circleId;
    }

    public void setCircleId(Integer circleId) {
        this.circleId = circleId;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public Integer getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Integer createBy) {
        this.createBy = createBy;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getChildModuleName() {
        return childModuleName;
    }

    public void setChildModuleName(String childModuleName) {
        this.childModuleName = childModuleName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    @Override
    public String toString() {
        return "WorkcircleActicleMQAddMo{" +
                "circleId=" + circleId +
                ", childModuleName='" + childModuleName + '\'' +
                ", sourceId=" + sourceId +
                ", title='" + title + '\'' +
                ", createAt='" + createAt + '\'' +
                ", createBy=" + createBy +
                ", groupId=" + groupId +
                ", fileUrl='" + fileUrl + '\'' +
                ", publicFlag=" + publicFlag +
                ", canSeeUserList=" + canSeeUserList +
                '}';
    }
}
