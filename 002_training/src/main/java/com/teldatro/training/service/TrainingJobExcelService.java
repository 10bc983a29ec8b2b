/*
 * Declares student-analysis queries for training plans and the Excel import entry points. Most
 * queries come both as a paged form on the project's Page type and as an unpaged List form. Each
 * import method takes an uploaded file plus an organization id and returns a list of maps.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStudentAnalyseVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface TrainingJobExcelService {

    /**
     * 查询计划学员分析列表
     * @param vo
     * @param user
     * @return
     */
    Page<TrainingJobStudentAnalyseVo> selectJobStudentDetailByPage(TrainingJobStudentAnalyseVo vo, Users user);

    /**
     * Takes lists of organization and job ids rather than a single search object, so one call can
     * cover several of each.
     */
    List<TrainingJobStudentAnalyseVo> getJobStudentList(List<Integer> organizeIds, Users user, List<Integer> jobIds);

    List<TrainingJobStudentAnalyseVo> selectJobStudentDetail(TrainingJobStudentAnalyseVo vo, Users user);

    /**
     * The returned List is raw, so callers must know the element type the implementation puts in
     * it.
     */
    List selectJobList(Integer organizeId, Users user);

    Page<TrainingJobStageTaskVo> selectJobOrganizeStudentByPage(Page<TrainingJobStageTaskVo> page, Users user,Integer jobId, Integer organizeId, Integer type);

    /**
     * Here the organization id is a String, unlike the Integer organizeId used elsewhere in this
     * interface.
     */
    Page<TrainingJobUserTaskVo> selectOrganizeStudentByPage(Page<TrainingJobUserTaskVo> page, Users user, Integer jobId, String organizeId, Integer status);

    /**
     * Each import method may throw any checked Exception, so callers must catch or declare it.
     */
    List<Map> importJobMainData(MultipartFile file, Integer organizeId) throws Exception;

    List<Map> importJobMaterialData(MultipartFile file, Integer organizeId) throws Exception;

    List<Map> importJobPaperData(MultipartFile file, Integer organizeId) throws Exception;

    List<Map> importJobShiftData(MultipartFile file, Integer organizeId) throws Exception;

    List<Map> importJobDataPush(MultipartFile file, Integer organizeId) throws Exception;

    /**
     * 查询培训计划列表
     * @param page
     * @param user
     * @return
     */
    Page<TrainingJobCertificationVo> selectJobByPage(Page<TrainingJobCertificationVo> page,String jobName,Users user);

    /**
     * 查询一个人的所有计划
     * @param vo
     * @param user
     * @return
     */
    Page<TrainingJobStudentAnalyseVo> selectUserJobDetailByPage(TrainingJobStudentAnalyseVo vo, Users user);

    /**
     * 查询一个人的所有计划（excel数据）
     * @param vo
     * @param user
     * @return
     */
    List<TrainingJobStudentAnalyseVo> selectUserJobDetailByExcel(TrainingJobStudentAnalyseVo vo,  Users user);
    /**
     * Unlike the method above, this one takes no Users argument.
     */
    List<TrainingJobStudentAnalyseVo> selectUserJobsDetailByExcel(TrainingJobStudentAnalyseVo vo);
}
