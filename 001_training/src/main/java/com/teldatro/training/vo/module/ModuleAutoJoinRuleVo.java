package com.teldatro.training.vo.module;

import com.teldatro.training.vo.config.AutoJoinRuleVo;
import lombok.Data;

import java.util.List;

/**
 * @description: 培训模块自动加入规则
 **/
@Data
public class ModuleAutoJoinRuleVo extends AutoJoinRuleVo {

    /**
     * 模块ID
     * */
    private Integer moduleId;

    /**
     *触发时间
     * */
    private List<String> triggerTimeList;

    /**
     *触发身份
     * */
    private List<Long> triggerIdList;
}
