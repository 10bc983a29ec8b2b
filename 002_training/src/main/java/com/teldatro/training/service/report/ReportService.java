/*
 * Declares the reporting operations: a department training report and a per-user report, each
 * offered as a page and as an unpaged export list.
 */
package com.teldatro.training.service.report;

import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.param.TrainingReportParam;
import com.teldatro.training.model.param.UserReportParam;
import com.teldatro.training.model.view.DepartmentTrainingReportVo;
import com.teldatro.training.vo.UserReportVo;

import java.util.List;

public interface ReportService {

    /**
     * 集团->部门 培训报表
     */
    Page<DepartmentTrainingReportVo> getDepartmentTrainingReportByPage(TrainingReportParam param, Users user);

    /**
     * The export forms take no user, unlike the paged department report.
     */
    List<DepartmentTrainingReportVo> getDepartmentTrainingReportByExport(TrainingReportParam param);


    List<UserReportVo> getUserReportByExport(UserReportParam param);


    /**
     * Paging and every filter come as separate arguments instead of a param object, with train IDs
     * as a String but user and department IDs as lists. The page comes wrapped in a Result.
     */
    Result<Page<UserReportVo>> getUserReportByPage(Users currentUser, Integer pageIndex, Integer pageSize,
                                                   String categoryId, String trainIds, List<Integer> userIds,
                                                   String keyword, String order, List<Integer> departmentIds);
}
