/*
 * Carries per-project completion and qualification statistics. Rates and times are held as
 * preformatted strings, while the scoring settings pair each value with a flag that says whether
 * it is enabled.
 */
package com.teldatro.training.vo.ai;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class CoachProjectDetailVo implements Serializable {

    private static final long serialVersionUID = -8905694167789434243L;

    private Integer projectId;

    /**
     * The counters start at 0, and averageFinishTimes starts at BigDecimal.ZERO, so a project with
     * no records reports zeros instead of nulls.
     */
    private Integer totalNum = 0;

    private Integer finishNum = 0;

    private String finishRate;

    private Integer finishTimes = 0;

    private BigDecimal averageFinishTimes = BigDecimal.ZERO;

    private String totalTime;

    private String averageTime;

    private String averagePartTime;

    private String qualifiedNum;

    private String qualifiedRate;

    public Integer assessmentPoint;/*作答 - 考核分 - 考核分*/
    public Boolean assessmentPointEnabled;/*作答 - 考核分 - 是否启用*/
    public Integer expressiveness;/*作答 - 表现力 - 表现力*/
    public Boolean expressivenessEnabled;/*作答 - 表现力 - 是否启用*/
    public Integer pointDeductionRule;/*作答 - 扣分规则 - 扣分规则*/
    public Boolean pointDeductionRuleEnabled;/*作答 - 扣分规则 - 是否启用*/
}
