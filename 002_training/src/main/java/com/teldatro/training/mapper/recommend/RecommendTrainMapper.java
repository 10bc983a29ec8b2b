/*
 * Recommended-training table access: BaseMapper CRUD, a bulk insert bound as list, and a
 * per-enterprise query returning RecommendTrainBo rows.
 */
package com.teldatro.training.mapper.recommend;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.bo.RecommendTrainBo;
import com.teldatro.training.model.domain.RecommendTrainDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 推荐培训表 mapper层
 */
@Repository
public interface RecommendTrainMapper extends BaseMapper<RecommendTrainDo> {

    /** BaseMapper CRUD */

    /** Extra */
    int insertList(@Param(value = "list") List<RecommendTrainDo> list);

    /**
     * Results are RecommendTrainBo, so each row may also fill showName.
     */
    List<RecommendTrainBo> selectRecommendTrainList(@Param(value = "enterpriseId") Integer enterpriseId);
}
