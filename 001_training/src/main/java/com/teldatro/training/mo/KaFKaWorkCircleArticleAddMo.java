/*
 * Serializable payload for an add action: which item (circleId, sourceId, childModuleName), which
 * group, its title, creator, creation text, file url, public flag and the ids of users who may see
 * it. KaFKaWorkCircleArticleMo carries it in its addMo field next to type ADD. The class also
 * declares two groups of constants, Integer codes 1 to 4 and String change markers. Nothing in the
 * class links these constants to its fields, so callers pick which value to store in
 * childModuleName or elsewhere. Every field is a boxed type or reference and starts as null.
 */
package com.teldatro.training.mo;

import java.io.Serializable;
import java.util.List;

/**
 * Plain getter and setter bean with no validation; any field may be left null.
 */
public class KaFKaWorkCircleArticleAddMo implements Serializable {


    /**
     * A fixed serialVersionUID lets serialized instances still load after compatible changes to
     * the class; changing the number makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3280378132110587037L;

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

    /**
     * 标题
     */
    private String title;

    /**
     * 创建时间
     */
    private String createAt;

    /**
     * 创建人
     */
    private Integer createBy;

    /**
     * 文件 url
     */
    private String fileUrl;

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

    /**
     * Stored exactly as given; no date parsing or format check happens here.
     */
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

    /**
     * No range check, so any Integer, including null, is kept.
     */
    public void setPublicFlag(Integer publicFlag) {
        this.publicFlag = publicFlag;
    }

    public List<Integer> getCanSeeUserList() {
        return canSeeUserList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here; null is accepted.
     */
    public void setCanSeeUserList(List<Integer> canSeeUserList) {
        this.canSeeUserList = canSeeUserList;
    }

    @Override
    public String toString() {
        // Concatenates every field, including the full user-id list, so the string grows with the
        // list size.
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
