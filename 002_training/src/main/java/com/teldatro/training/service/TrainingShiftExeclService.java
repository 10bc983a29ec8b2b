/*
 * Declares report queries over shifts and student reports, each in a paged form and an unpaged
 * List form. The unpaged shift query takes the same filters as its paged form, minus the Page.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.List;

public interface TrainingShiftExeclService {

    /**
     * endTime comes before startTime here, both as Strings, so the argument order matters when
     * calling.
     */
    Page<TrainingLearnShiftVo> selectOpenShiftByPage(Page<TrainingLearnShiftVo> page, Users user, List<Integer> groupIds, String endTime, String startTime, Integer type);

    List<TrainingLearnShiftVo> selectOpenShift(Users user, List<Integer> groupIds, String endTime, String startTime, Integer type);

    Page<StudentReportVo> selectStudentReportByPage(Page<StudentReportVo> page, StudentReportRequestVo studentReportRequestVo, Users user);

    List<StudentReportVo> selectStudentReport(StudentReportVo studentReportVo, Users user);
}
