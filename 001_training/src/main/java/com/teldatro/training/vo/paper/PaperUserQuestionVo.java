/*
 * Serializable record that extends UserReportVo with a pass status, a score and a list of
 * TrainingQuestionVo items.
 */
package com.teldatro.training.vo.paper;

import com.teldatro.training.vo.UserReportVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class PaperUserQuestionVo extends UserReportVo implements Serializable {
  private static final long serialVersionUID = -1700195428919034303L;
  private Integer passStatus;

  private BigDecimal score;

  private List<TrainingQuestionVo> trainingQuestionVoList;
}
