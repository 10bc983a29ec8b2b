/*
 * Holds one training level's report from an employee's view: level details, release info, module
 * count, completion rate and flag, and per-module results. Lombok @Data generates the accessors,
 * and an unset rate reads as zero, not null.
 */
package com.teldatro.training.vo.level;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @description: 员工视角-等级明细
 **/
@Data
public class UserLevelReportVo implements Serializable {
    
    /**
     * Declared explicitly, so adding fields does not change the serialization identity.
     */
    private static final long serialVersionUID = -1L;
    
    // 等级ID
    private Integer levelId;
    
    // 等级名称
    private String levelName;
    
    // 等级状态
    private Integer levelStatus;
    
    // 发布人
    private String releaserName;
    
    // 发布人部门
    private String releaserOrganizeName;
    
    // 发布时间
    private Date releaseTime;
    
    // 等级考核的培训模块数量
    private Integer moduleNum;
    
    // 等级标识
    private Integer isLevel;
    
    // 等级完成率
    private BigDecimal levelFinishRate = BigDecimal.ZERO;
    
    // 是否完成本等级的模块考核
    private boolean levelFinish;
    
    /**
     * 模块考核结果数据
     */
    private List<UserLevelModuleReportVo> userLevelModuleReportVoList;
}
