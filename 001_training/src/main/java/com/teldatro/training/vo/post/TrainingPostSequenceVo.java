/*
 * Nests a sequence's ranks, each with its own post list, so one sequence serializes as a tree;
 * null fields are omitted.
 */
package com.teldatro.training.vo.post;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.post.TrainingPostSequence;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingPostSequenceVo extends TrainingPostSequence {


    /**
     * 职位集合
     */
    private List<TrainingPostRankVo> rankList;

}
