/*
 * Mutable holder pairing a time-slot sort number with a learning-time total and a list of user
 * ids, all null until set. Its setters return void, so calls cannot be chained.
 */
package com.teldatro.training.dto;

import java.util.List;

public class LearningCountDto {
    /** 时间序号 */
    private Integer dateSortId;
    /** 学习时间 */
    private Long viewTime;

    /** 用户id列表 */
    private List<Integer> userIdList;

    public Integer getDateSortId() {
        return dateSortId;
    }

    public Long getViewTime() {
        return viewTime;
    }

    public List<Integer> getUserIdList() {
        return userIdList;
    }

    public void setDateSortId(Integer dateSortId) {
        this.dateSortId = dateSortId;
    }

    public void setViewTime(Long viewTime) {
        this.viewTime = viewTime;
    }

    /**
     * The list is stored and returned by reference, not copied, so a later change made through
     * either side shows in this object.
     */
    public void setUserIdList(List<Integer> userIdList) {
        this.userIdList = userIdList;
    }
}
