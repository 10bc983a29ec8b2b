/*
 * Serializable per-department report row of integer counters and three BigDecimal rates; Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo.paper;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class PaperReportVo implements Serializable {

  private static final long serialVersionUID = -724961689254740197L;

  private String depId;
  private String depName;
  /**
   * Counters start at 0 rather than null, so a row left unfilled still reads as zeros.
   */
  private Integer releaseNum = 0;
  private Integer paperNum = 0;
  private Integer trainNum = 0;
  private Integer learnNum = 0;
  private Integer jobNum = 0;
  private Integer courseNum = 0;
  private Integer moduleNum = 0;
  private Integer doingNum = 0;
  private Integer endNum = 0;
  private Integer coverNum = 0;
  private Integer coverTimes = 0;
  private Integer referenceNum = 0;
  private Integer referenceTimes = 0;
  private Integer passTimes = 0;
  /**
   * joinRate defaults to 1 while submitRate and passRate default to 0.
   */
  private BigDecimal joinRate = BigDecimal.ONE;
  private BigDecimal submitRate = BigDecimal.ZERO;
  private BigDecimal passRate = BigDecimal.ZERO;

}
