/*
 * Holds the settings of an auto-join rule. It targets people by organization, role, tag, user,
 * post and unit, sets a join window by dates or by days, and carries a version. Jackson reads and
 * writes the two date fields as "yyyy-MM-dd HH:mm:ss" text.
 */
package com.teldatro.training.vo.config;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class AutoJoinRuleVo {
    /**
     * 是否启动触发器
     */
    private Integer enable;
    /**
     * 0加入考试 1重新考试
     */
    private Integer joinRule;
    /**
     * 组织架构
     */
    private List<String> orgIds;
    /**
     * 角色
     */
    private List<Integer> roleIds;
    /**
     * 标签
     */
    private List<Integer> tagIds;
    /**
     * 用户
     */
    private List<Integer> userIds;
    /**
     * 岗位
     */
    private List<Integer> postIds;
    /**
     * 单位
     */
    private List<Long> unitIds;
    /**
     * 单位名称回显
     */
    List<UnitShowVo> unitShowVos;
    /**
     * 加入时限
     */
    private Integer limitJoinTime;
    /**
     * 开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date joinTimeStart;
    /**
     * 结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date joinTimeEnd;
    /**
     * 加入天数
     */
    private Integer joinDays;
    /**
     * 检测范围
     */
    private String triggerTime;
    /**
     * 版本号
     */
    private Integer version;

    /**
     * Boxed type, so it stays null until set.
     */
    private Long triggerId;

}
