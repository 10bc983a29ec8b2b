/*
 * Holds the same filter, paging and export-flag fields as LessonStudyDimensionRequest, plus the
 * requesting Users object, with chained setters that return this. Nothing here copies fields
 * between the two classes, so each must be filled on its own.
 */
package com.teldatro.training.request;

import com.teldatro.training.model.Users;

import java.util.List;

/**
 * @ClassName LessonStudyExportRequest
 **/
public class LessonStudyExportRequest {


    /**
     * Held alongside userId; the class does not check that the two refer to the same user.
     */
    private Users user;
    private Integer userId;
    private Integer enterpriseId;
    /**
     * No defaults: both paging fields are null until set.
     */
    private Integer pageNumber;
    private Integer pageSize;
    /**
     * startDate and endDate are unparsed strings, and no order or format is enforced between them.
     */
    private String startDate;
    private String endDate;
    private List<Integer> userStatus;
    private List<Integer> userList;
    /**
     * organizeIds and depIds are single strings while userStatus and userList are lists, and no
     * parsing happens here.
     */
    private String organizeIds;
    private String depIds;
    private Integer studyAction;
    //是否是导出搜索
    private Boolean isExportSearch = Boolean.FALSE;

    public Users getUser() {
        return user;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<Integer> getUserStatus() {
        return userStatus;
    }

    public List<Integer> getUserList() {
        return userList;
    }

    public String getOrganizeIds() {
        return organizeIds;
    }

    public String getDepIds() {
        return depIds;
    }

    public Integer getStudyAction() {
        return studyAction;
    }

    /**
     * FALSE unless set; returns null after setIsExportSearch(null).
     */
    public Boolean getIsExportSearch() {
        return isExportSearch;
    }

    /**
     * Stores the given Users reference without copying it, so later changes to that object show
     * through.
     */
    public LessonStudyExportRequest setUser(Users user) {
        this.user = user;
        return this;
    }

    public LessonStudyExportRequest setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public LessonStudyExportRequest setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
        return this;
    }

    public LessonStudyExportRequest setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public LessonStudyExportRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public LessonStudyExportRequest setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public LessonStudyExportRequest setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     * The list is stored as given, so it stays shared with the caller.
     */
    public LessonStudyExportRequest setUserStatus(List<Integer> userStatus) {
        this.userStatus = userStatus;
        return this;
    }

    public LessonStudyExportRequest setUserList(List<Integer> userList) {
        this.userList = userList;
        return this;
    }

    public LessonStudyExportRequest setOrganizeIds(String organizeIds) {
        this.organizeIds = organizeIds;
        return this;
    }

    public LessonStudyExportRequest setDepIds(String depIds) {
        this.depIds = depIds;
        return this;
    }

    public LessonStudyExportRequest setStudyAction(Integer studyAction) {
        this.studyAction = studyAction;
        return this;
    }

    /**
     * Returns this so the flag can be set at the end of a chain of setters.
     */
    public LessonStudyExportRequest setIsExportSearch(Boolean isExportSearch) {
        this.isExportSearch = isExportSearch;
        return this;
    }
}
