/*
 * Flat data holder for one department's training report figures, with counts as Integer and the
 * averages and times as BigDecimal. Lombok @Data generates the accessors, and equals and hashCode
 * compare all fields.
 */
package com.teldatro.training.model.view;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description 部门参与的报表的数据
 **/
@Data
public class DepartmentTrainingReportVo {

    private String departmentName;

    private Integer userCount;

    private Integer userEnableCount;

    private Integer trainCount;

    private Integer trainUserCount;

    private Integer trainUserTimeCount;

    private BigDecimal userAvgCount;

    private Integer finishUserTimeCount;

    private BigDecimal finishUserCount;

    private Integer viewUserCount;

    private Integer viewUserTimeCount;

    private BigDecimal viewAvgCount;

    private BigDecimal userTime;

    private BigDecimal userAvgTime;

}
