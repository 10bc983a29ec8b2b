/*
 * Extends the recommended-training record with a display name for query results.
 */
package com.teldatro.training.model.bo;

import com.teldatro.training.model.domain.RecommendTrainDo;

import lombok.Data;

@Data
public class RecommendTrainBo extends RecommendTrainDo {
    private static final long serialVersionUID = -8397525283785870394L;
    /**
     * 推荐培训名称
     */
    private String showName;
}
