/*
 * One sort instruction as two plain strings, field and direction; nothing here checks them against
 * the listed values.
 */
package com.teldatro.training.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class SortCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 排序字段：submitTime / joinPaperTime
     */
    private String field;

    /**
     * 排序方式：asc / desc
     */
    private String order;
}
