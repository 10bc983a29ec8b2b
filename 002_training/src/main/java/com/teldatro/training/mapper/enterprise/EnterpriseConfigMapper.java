package com.teldatro.training.mapper.enterprise;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.domain.EnterpriseConfigDo;

import org.springframework.stereotype.Repository;

/**
 * @Desc 企业配置表 mapper层
 */
@Repository
public interface EnterpriseConfigMapper extends BaseMapper<EnterpriseConfigDo> {

    /** BaseMapper CRUD */

}
