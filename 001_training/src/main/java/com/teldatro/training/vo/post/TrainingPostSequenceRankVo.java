/*
 * Frontend view of one rank within a promotion route, adding rank, route and post names plus a
 * post id and status; null fields are omitted from JSON, and equality includes the inherited
 * fields.
 */
package com.teldatro.training.vo.post;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.post.TrainingPostSequenceRank;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 提供给前台的晋升路线详情
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingPostSequenceRankVo extends TrainingPostSequenceRank {

    /**
     * 岗位名称
     */
    private String rankName;

    /**
     * 晋升路线名称
     */
    private String sequenceName;

    /**
     * 岗位id
     */
    private Integer post;

    private String postName;

    private Integer postStatus;

    private Integer isAdd;

}
