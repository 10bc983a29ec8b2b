/*
 * Holds the filter and paging parameters for listing papers; Lombok generates the getters and
 * setters.
 */
package com.teldatro.training.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Because of chain = true, each generated setter returns this, so a request can be built as new
 * TrainingPapersListRequest().setPageSize(10).setPageNumber(1).
 */
@Getter
@Setter
@Accessors(chain = true)
public class TrainingPapersListRequest {
    /**
     * 试卷类型id
     */
    private Integer paperTypeId;

    /**
     * 是否包含子分类
     */
    private Integer isContainChild;

    /** 试卷状态 **/
    private Integer paperState;

    /** 试卷来源 **/
    private Integer paperSource;

    /** 搜索查询 **/
    private String search;

    /** 页容量 **/
    private Integer pageSize;

    /** 页码 **/
    private Integer pageNumber;


    private List<Integer> paperTypeIdList;

    private Integer groupId;

    private List<Integer> createUserIdList;


}
