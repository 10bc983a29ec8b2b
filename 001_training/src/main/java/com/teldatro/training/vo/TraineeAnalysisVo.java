/*
 * Holds the completion and pass rates of a group of trainees with the trainee rows; both rates
 * start at 0 and the list starts null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TraineeAnalysisVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 完成率
     */
    private Float finishRate = 0F;

    /**
     * 通过率
     */
    private Float passRate = 0F;

    /**
     * 学员列表
     */
    private List<TraineeAnalysisUserVo> userList;
}
