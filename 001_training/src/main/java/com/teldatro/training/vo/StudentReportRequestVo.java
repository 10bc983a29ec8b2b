/*
 * Extends StudentReportVo with a page number and a page size, so a report request carries its
 * paging too.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class StudentReportRequestVo extends StudentReportVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 页码
     */
    private Integer pageNumber;

    /**
     * 每页条数
     */
    private Integer pageSize;
}
