/*
 * Carries one user's answered paper for display: names, scores, states and item list, with Lombok
 * getters and setters only.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Getter
@Setter
public class PaperAnswerDetailVo {

    private String paperName;

    /**
     * BigDecimal keeps scores exact; totalScore, paperScore and passScore are stored
     * independently, with no comparison made here.
     */
    private BigDecimal totalScore;

    private Date submitTime;

    private String userName;

    private String deptName;

    private Integer paperState;

    private Integer userPassState;

    private List<ItemInfoVo> itemInfoVoList;

    private BigDecimal paperScore;

    private BigDecimal passScore;

    private Integer isShowRightAnswer;

}
