/*
 * Holds the pass and join counts, pass rate and questions for one region or store, with the
 * counters defaulting to zero.
 */
package com.teldatro.training.vo.paper;

import com.teldatro.training.vo.TrainingQuestionVo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class PaperDepView {
    /**
     * 区域/门店
     */
    private String depName;
    /**
     * 通过人数
     */
    private Integer passUserCount = 0;
    /**
     * 参与人数
     */
    private Integer joinNum = 0;
    /**
     * 考卷人数
     */
    private Integer paperUserNum = 0;
    /**
     * 通过率
     */
    private BigDecimal passRate = BigDecimal.ZERO;

    /**
     * This list has no default, so it stays null until it is set.
     */
    private List<TrainingQuestionVo> questionVos;
}
