/*
 * Holds one recorded attempt of a trainee: its record id, finish time, time taken in milliseconds
 * as a Long, score and pass flag.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class TraineeAnalysisDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 实操记录id
     */
    private Integer userOperateId;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 用时（毫秒）
     */
    private Long useTime;

    /**
     * 成绩
     */
    private Float score;

    /**
     * 是否通过
     */
    private Integer isPass;
}
