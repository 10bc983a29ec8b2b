/*
 * Pairs paging and filter inputs with one page of DocItemVo entries; totalCount is a String.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class DocListResp {

    private Long pageNumber;
    private Long pageSize;
    private List<Long> statusList;
    private String queryContent;
    private Integer assistantId;
    private String totalCount;
    private List<DocItemVo> content;
}
