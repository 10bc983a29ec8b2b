/*
 * Query parameters for a paged knowledge list, filtered by parse statuses, keyword and assistant
 * id.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class KnowledgeListReq {

    /** 页数 */
    private Long pageNumber;
    /** 页行数 */
    private Long pageSize;
    /** 解析状态 */
    private List<Long> statusList;
    /** 查询关键字 */
    private String queryContent;
    private Integer assistantId;
}
