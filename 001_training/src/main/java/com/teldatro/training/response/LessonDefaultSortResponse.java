/*
 * Carries a lesson-list sort choice as a column code and a direction code. The one-argument
 * constructor maps a default-column code onto a column code and always sets direction 2. The
 * no-argument constructor leaves both fields null.
 */
package com.teldatro.training.response;

public class LessonDefaultSortResponse {
    /**
     * 1-学习时间;2-最新创建;3-最新更新;4-已学习人数;5-已学完人数；6-已学完占比
     */
    private Integer orderByColumn;
    /**
     * 排序方式：1-顺序 2-倒序
     */
    private Integer orderType;

    public LessonDefaultSortResponse(Integer defaultColumn) {
        orderType = 2;
        // Remaps the code: for example, 1 gives column 2 and 3 gives column 1. A null
        // defaultColumn throws NullPointerException on unboxing, and any unknown code falls back
        // to column 2.
        switch (defaultColumn){
            case 1:orderByColumn = 2;break;
            case 2:orderByColumn = 4;break;
            case 3:orderByColumn = 1;break;
            case 4:orderByColumn = 3;break;
            case 5:orderByColumn = 5;break;
            case 6:orderByColumn = 6;break;
            default: orderByColumn = 2;
        }
    }

    public LessonDefaultSortResponse() {

    }

    public Integer getOrderByColumn() {
        return orderByColumn;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public LessonDefaultSortResponse setOrderByColumn(Integer orderByColumn) {
        this.orderByColumn = orderByColumn;

        return this;
    }

    public LessonDefaultSortResponse setOrderType(Integer orderType) {
        this.orderType = orderType;

        return this;
    }
}
