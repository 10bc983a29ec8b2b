/*
 * Groups a user's operation records under one category name, with hand-written accessors instead
 * of Lombok.
 */
package com.teldatro.training.vo;

import java.util.List;

/**
 * 用户操作记录分类数据
 */
public class UserOperateCatagoryVo {

    // 分类名称
    private String catagoryName;

    // 操作详情
    private List<UserOperateDetailVo> detailList;

    public String getCatagoryName() {
        return catagoryName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public List<UserOperateDetailVo> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getDetailList.
     */
    public void setDetailList(List<UserOperateDetailVo> detailList) {
        this.detailList = detailList;
    }
}
