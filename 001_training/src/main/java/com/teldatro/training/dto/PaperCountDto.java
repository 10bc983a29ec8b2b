/*
 * Holds exam counts for one time slot: a sort number, total attempts and passed attempts, and
 * lists of the user ids behind each. Setters return void.
 */
package com.teldatro.training.dto;

import java.util.List;

public class PaperCountDto {
    /** 时间序号 */
    private Integer dateSortId;

    /** 考试次数 */
    private Integer userTimes;

    /** 考试通过次数 */
    private Integer passUserTimes;

    /** 用户id列表 */
    private List<Integer> userIdList;
    /** 考试通过用户id列表  */
    private List<Integer> passUserIdList;

    public Integer getDateSortId() {
        return dateSortId;
    }

    public Integer getUserTimes() {
        return userTimes;
    }

    /**
     * The counts and the id lists are set separately, so nothing here makes the list sizes match
     * userTimes or passUserTimes.
     */
    public Integer getPassUserTimes() {
        return passUserTimes;
    }

    public List<Integer> getUserIdList() {
        return userIdList;
    }

    /**
     * Both lists are stored and returned by reference, not copied.
     */
    public List<Integer> getPassUserIdList() {
        return passUserIdList;
    }

    public void setDateSortId(Integer dateSortId) {
        this.dateSortId = dateSortId;
    }

    public void setUserTimes(Integer userTimes) {
        this.userTimes = userTimes;
    }

    public void setPassUserTimes(Integer passUserTimes) {
        this.passUserTimes = passUserTimes;
    }

    public void setUserIdList(List<Integer> userIdList) {
        this.userIdList = userIdList;
    }

    public void setPassUserIdList(List<Integer> passUserIdList) {
        this.passUserIdList = passUserIdList;
    }
}
