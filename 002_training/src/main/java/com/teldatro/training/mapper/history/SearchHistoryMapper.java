package com.teldatro.training.mapper.history;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.domain.SearchHistoryDo;

import org.springframework.stereotype.Repository;

/**
 * @Desc 搜索历史表 mapper层
 */
@Repository
public interface SearchHistoryMapper extends BaseMapper<SearchHistoryDo> {

    /** BaseMapper CRUD */

}
