/*
 * Carries paging and filter values for a list of single records, with accessors from Lombok @Data.
 * pageNumber and pageSize are primitive ints, so they read 0 when unset, while the Integer filters
 * read null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class SingleRecordListReq implements Serializable{
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7260458597338702326L;
    /**
     * 当前页
     */
    private int pageNumber;

    /**
     * 页面显示条数
     */
    private int pageSize;

    /**
     * 创建时间
     */
    private String startDateStr;

    /**
     * 创建时间
     */
    private String endDateStr;

    /**
     * 内容
     */
    private String content;

    /**
     * 组织id
     */
    private String organizeIds;

    /**
     * 部门id
     */
    private String depIds;

    /**
     * 岗位id
     */
    private String roleIds;

    /**
     * 是否处理
     */
    private Integer isDeal;

    /**
     * app_id
     */
    private Integer appId;
}
