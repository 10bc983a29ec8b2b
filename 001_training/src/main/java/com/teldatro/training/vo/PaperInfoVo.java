/*
 * Paper statistics with Lombok accessors; the boxed Integer counts stay null until set, and the
 * pass rate is a BigDecimal.
 */
package com.teldatro.training.vo;

import java.math.BigDecimal;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperInfoVo {
    private Integer totalSessions;
    private Integer newSessions;
    private Integer paperUserNum;
    private Integer paperUserTimes;
    private Integer passPaperUserNum;
    private Integer passPaperUserTimes;
    private BigDecimal passPaperRate;

}
