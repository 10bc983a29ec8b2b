/*
 * Aggregates one user's practical-exam summary: a display name, four int counters and the list of
 * per-exam StudentOperateDetailVo rows. The counters are primitives that start at 0 and are set
 * separately from dataList. Nothing here keeps them consistent with the list's size or contents,
 * so whoever fills the object must compute them.
 */
package com.teldatro.training.vo;

import java.util.List;

public class StudentOperateVo {
    /**
     * 用户名称
     */
    private String userName;

    /**
     * 总考试数
     */
    private int totalData;

    /**
     * 进行中考试数
     */
    private int ingData;
    /**
     * 合格考试数
     */
    private int passData;

    /**
     * 不合格考试数
     */
    private int unPassData;
    /**
     * 考试明细集合
     */
    private List<StudentOperateDetailVo> dataList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotalData() {
        return totalData;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public int getIngData() {
        return ingData;
    }

    public void setIngData(int ingData) {
        this.ingData = ingData;
    }

    public int getPassData() {
        return passData;
    }

    public void setPassData(int passData) {
        this.passData = passData;
    }

    public int getUnPassData() {
        return unPassData;
    }

    public void setUnPassData(int unPassData) {
        this.unPassData = unPassData;
    }

    /**
     * Returns the stored list itself, which is null until setDataList is called, so changes made
     * through it alter this object.
     */
    public List<StudentOperateDetailVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<StudentOperateDetailVo> dataList) {
        this.dataList = dataList;
    }
}
