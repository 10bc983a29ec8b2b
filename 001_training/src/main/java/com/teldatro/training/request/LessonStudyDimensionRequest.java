/*
 * Lesson study query by enterprise, user list, organizations and departments, with paging and an
 * export flag; dates and organization ids are held as strings. Every setter returns this, so a
 * request can be built in one chained expression.
 */
package com.teldatro.training.request;

import java.util.List;

/**
 * @ClassName LessonStudyDimensionRequest
 **/
public class LessonStudyDimensionRequest {
    
    private Integer userId;
    private Integer enterpriseId;
    /**
     * Unlike DeptSummarizeQueryRequest, paging has no default, so both page fields stay null until
     * set.
     */
    private Integer pageNumber;
    private Integer pageSize;
    /**
     * The dates are plain strings, and nothing in this class parses them or checks their format.
     */
    private String startDate;
    private String endDate;
    private List<Integer> userStatus;
    private List<Integer> userList;
    /**
     * organizeIds and depIds are single strings, unlike the list fields above, and this class does
     * no splitting of them.
     */
    private String organizeIds;
    private String depIds;
    private Integer studyAction;
    //是否是导出搜索
    private Boolean isExportSearch = Boolean.FALSE;
    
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
     * Returns FALSE unless the setter was called; after setIsExportSearch(null) it returns null.
     */
    public Boolean getIsExportSearch() {
        return isExportSearch;
    }
    /**
     * Setters store the given reference as is, so later changes to a passed list show through
     * here.
     */
    public LessonStudyDimensionRequest setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }
    
    public LessonStudyDimensionRequest setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
        return this;
    }
    
    public LessonStudyDimensionRequest setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
    
    public LessonStudyDimensionRequest setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }
    
    public LessonStudyDimensionRequest setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }
    
    public LessonStudyDimensionRequest setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }
    
    public LessonStudyDimensionRequest setUserStatus(List<Integer> userStatus) {
        this.userStatus = userStatus;
        return this;
    }
    
    public LessonStudyDimensionRequest setUserList(List<Integer> userList) {
        this.userList = userList;
        return this;
    }
    
    public LessonStudyDimensionRequest setOrganizeIds(String organizeIds) {
        this.organizeIds = organizeIds;
        return this;
    }
    
    public LessonStudyDimensionRequest setDepIds(String depIds) {
        this.depIds = depIds;
        return this;
    }
    
    public LessonStudyDimensionRequest setStudyAction(Integer studyAction) {
        this.studyAction = studyAction;
        return this;
    }
    
    /**
     * Passing null replaces the FALSE default, so the getter's result should not be unboxed
     * without a null check.
     */
    public LessonStudyDimensionRequest setIsExportSearch(Boolean isExportSearch) {
        this.isExportSearch = isExportSearch;
        return this;
    }
}
