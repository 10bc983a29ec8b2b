package com.teldatro.training.mapper.recommend;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.domain.RecommendDo;

import org.springframework.stereotype.Repository;

/**
 * @Desc 推荐设置表 mapper层
 */
@Repository
public interface RecommendMapper extends BaseMapper<RecommendDo> {

    /** BaseMapper CRUD */

}
