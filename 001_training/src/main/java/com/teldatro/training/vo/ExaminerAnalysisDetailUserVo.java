/*
 * One trainee's row under an examiner's analysis: name, employee number, departments, score, pass
 * flag and TraineeAnalysisDetailVo records in operateList. Score starts at 0F; isPass and
 * operateList start null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ExaminerAnalysisDetailUserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 姓名
     */
    private String showName;

    /**
     * 工号
     */
    private String employeeNumber;

    /**
     * 所属部门
     */
    private String organizes;

    /**
     * 成绩
     */
    private Float score = 0F;

    /**
     * 是否通过
     */
    private Integer isPass;

    /**
     * 考核记录
     */
    private List<TraineeAnalysisDetailVo> operateList;
}
