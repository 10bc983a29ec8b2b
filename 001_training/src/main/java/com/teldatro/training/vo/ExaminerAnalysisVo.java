/*
 * Holds examiner analysis figures: check and finish rates, both starting at zero, plus a per-user
 * breakdown list.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class ExaminerAnalysisVo {

    private Float checkRate = 0F;

    private Float finishRate = 0F;

    private List<ExaminerAnalysisUserVo> userList;
}
