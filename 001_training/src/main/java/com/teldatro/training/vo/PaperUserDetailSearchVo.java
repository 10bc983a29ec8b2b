/*
 * A serializable set of filter, paging, export and sort values for listing one paper's users, with
 * accessors generated by Lombok.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 试卷详情 - 用户列表查询条件
 */
@Data
public class PaperUserDetailSearchVo implements Serializable {

    private int paperId;
    private int status;
    private String userName;
    private String userNumber;
    private int pageNumber;
    private int pageSize;
    private int exportStatus;
    private int orderBy;
    private int order;
    /**
     * Only this boxed field can be null; the int fields read as 0 when unset.
     */
    private Integer userPaperType;
}
