/*
 * Holds the filter, paging and sort parameters of a question-list query; Lombok generates its
 * getters and setters, and each setter returns this so calls can be chained.
 */
package com.teldatro.training.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class QueryQuestionListReq {

    //页码
    private Integer pageNumber;

    //页容量
    private Integer pageSize;

    //创建人id
    private List<Integer> creatorIds;

    //题型名称
    private String typeName;

    //企业id
    private Integer enterpriseId;

    //父级id
    private Integer typeId;

    //查询方式
    private Integer queryType;

    //排序方式
    private Integer orderType;

    // 查询是否包含子分类 1:包含；0:不包含
    private Integer coverChildType;

}
