/*
 * Serializable Lombok data holder carrying training counts, integer id lists and a credit total,
 * with accessors, equals, hashCode and toString generated by @Data.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * @ClassName TrainingDataShowVo
 */

@Data
public class TrainingDataShowVo implements Serializable {
    private static final long serialVersionUID = 6688814342129310445L;
    private Integer attachNum;
    private Integer viewerNum;
    private Integer paperUserNum;
    List<Integer> viewerIdList;
    List<Integer> paperIdList;
    List<Integer> paperUserIdList;
    List<Integer> userIdList;

    /**
     * Defaults to zero rather than null until set.
     */
    private BigDecimal credit = BigDecimal.ZERO;

}
