/*
 * Groups one user paper's times, states, score and pass state. Lombok generates only getters and
 * setters here, with no equals or toString.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
public class UserPaperRecordVo {

    private Integer userPaperId;

    private Date createTime;

    private Date updateTime;

    private Date submitTime;

    private Integer userPaperState;

    /**
     * BigDecimal keeps the score's decimal value exact.
     */
    private BigDecimal score;

    private Integer userPassState;

}
