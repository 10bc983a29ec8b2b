/*
 * Plain mutable bean that groups detail entries under a category name, storing and returning the
 * list by reference.
 */
package com.teldatro.training.export.vo;

import java.util.List;

public class UserOperateCatagoryVo {

    private String catagoryName;

    /**
     * May be null when never set; callers iterating it must check.
     */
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

    public void setDetailList(List<UserOperateDetailVo> detailList) {
        this.detailList = detailList;
    }
}
