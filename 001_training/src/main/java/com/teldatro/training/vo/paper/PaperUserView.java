/*
 * Serializable record that extends UserReportVo with a pass state, a paper score and a list of
 * TrainingUserQuestionVo items.
 */
package com.teldatro.training.vo.paper;

import com.teldatro.training.vo.UserReportVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class PaperUserView extends UserReportVo implements Serializable {

  private static final long serialVersionUID = 4716572708249546546L;

  /**
   * passState and paperScore start at zero, while the list stays null until set.
   */
  private Integer passState = 0;

  private BigDecimal paperScore = BigDecimal.ZERO;

  private List<TrainingUserQuestionVo> userQuestionVoList;


}
