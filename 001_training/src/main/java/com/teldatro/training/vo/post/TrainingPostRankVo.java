/*
 * Adds to a post rank the posts under it; null fields are left out of JSON, and equality includes
 * inherited rank fields.
 */
package com.teldatro.training.vo.post;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.post.TrainingPostRank;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingPostRankVo extends TrainingPostRank {


    /**
     * 岗位集合
     */
    private List<TrainingPostVo> postList;

}
