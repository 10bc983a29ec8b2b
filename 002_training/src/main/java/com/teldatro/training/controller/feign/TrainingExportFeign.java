/*
 * Spring MVC controller that serves POST endpoints under /training/export/feign, returning data
 * lists and single records for the export features named in its comments. Each handler makes one
 * call to an injected service or mapper and returns the result unchanged as the response body.
 * Input arrives in one of three forms: a JSON body object, individual request parameters, or a raw
 * map passed straight through. Many body-based handlers also read the acting user from that same
 * body and pass it as a separate argument. Handlers share only the injected singletons, and no
 * call order between them is required.
 */
package com.teldatro.training.controller.feign;

import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.TrainingActivityMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingActivity;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.UsersDutiesPojo;
import com.teldatro.training.model.param.MaterialStudyExportParam;
import com.teldatro.training.model.param.TrainingReportParam;
import com.teldatro.training.model.param.UserReportParam;
import com.teldatro.training.model.view.DepartmentTrainingReportVo;
import com.teldatro.training.request.DeptSummarizeExportRequest;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.response.DeptSummarizeResponse;
import com.teldatro.training.service.IDeptStatisticService;
import com.teldatro.training.service.TrainingActivityService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingCourseExportService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobExcelService;
import com.teldatro.training.service.TrainingJobParticipantsManagementService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnTaskUserService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.TrainingShiftExeclService;
import com.teldatro.training.service.exam.ITrainingPaperRefactorService;
import com.teldatro.training.service.report.ReportService;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.OpenShiftExcelVo;
import com.teldatro.training.vo.PaperDetailExcelVo;
import com.teldatro.training.vo.PaperManagementBaseInfoVo;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisVo;
import com.teldatro.training.vo.TrainingActivityUserVo;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingJobStudentAnalyseVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnUserVo;
import com.teldatro.training.vo.TrainingLearnerAnalysisVo;
import com.teldatro.training.vo.TrainingLearnerMaterialDetailVo;
import com.teldatro.training.vo.TrainingLearnerPaperDetailVo;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;
import com.teldatro.training.vo.UserReportVo;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/export/feign")
public class TrainingExportFeign {

    @Autowired
    private TrainingService trainingService;

    @Autowired
    private TrainingShiftExeclService trainingShiftExeclService;

    @Autowired
    private TrainingLearnProjectService trainingLearnProjectService;

    @Autowired
    private TrainingJobExcelService trainingJobExcelService;

    @Autowired
    private TrainingCertificateService trainingCertificateService;

    @Autowired
    private TrainingPaperService trainingPaperService;

    @Autowired
    private TrainingCourseService trainingCourseService;

    @Autowired
    private TrainingCourseExportService trainingCourseExportService;

    @Autowired
    private TrainingOperateService trainingOperateService;

    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;

    /**
     * Mappers are injected next to the services because a few id lookups below call the
     * persistence layer directly, with no service method in between.
     */
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private TrainingLearnTaskUserService trainingLearnTaskUserService;

    @Autowired
    private TrainingJobParticipantsManagementService trainingJobParticipantsManagementService;

    @Autowired
    private TrainingActivityService trainingActivityService;

    @Autowired
    private TrainingActivityMapper trainingActivityMapper;

    @Autowired
    private TrainingMaterialService trainingMaterialService;

    @Autowired
    private IDeptStatisticService deptStatisticService;

    @Autowired
    private ITrainingPaperRefactorService trainingPaperRefactorService;

    @Autowired
    private ReportService reportService;

    /**
     * 明细导出 (离线任务 入职考试 开课批次 课程培训 看任务)
     */
    @PostMapping("/selectExeclVoByUser")
    @ResponseBody
    public List<TrainingExeclVo> selectExeclVoByUser(@RequestBody TrainingExeclVo trainingExeclVo) {
        // The user comes from the same body that carries the filters, so callers must fill both;
        // it is passed as a separate argument alongside the whole body.
        return trainingService.selectExeclVoByUser(trainingExeclVo, trainingExeclVo.getUser());
    }
    
    /**
     *培训统计的例行培训明细的数据导出
     */
    @PostMapping("/selectUserTraining")
    @ResponseBody
    public List<TrainingExeclVo> selectUserTraining(@RequestBody TrainingExeclVo trainingExeclVo) {
        return trainingService.selectUserTraining(trainingExeclVo, trainingExeclVo.getUser());
    }

    /**
     * 培训统计的个人任务明细的数据导出
     */
    @PostMapping("/selectTrainingByUser")
    @ResponseBody
    public List<TrainingExeclVo> selectTrainingByUser(@RequestBody TrainingExeclVo trainingExeclVo) {
        return trainingService.selectTrainingByUser(trainingExeclVo, trainingExeclVo.getUser());
    }

    /**
     * 导出 部门 统计数据的 明细 excel
     */
    @PostMapping("/selectExeclVoByDep")
    @ResponseBody
    public List<TrainingExeclVo> selectExeclVoByDep(@RequestBody TrainingExeclVo trainingExeclVo) {
        return trainingService.selectExeclVoByDep(trainingExeclVo, trainingExeclVo.getUser());
    }

    /**
     * 角色统计的明细 excel文件
     */
    @PostMapping("/selectExeclVoByRole")
    @ResponseBody
    public List<TrainingExeclVo> selectExeclVoByRole(@RequestBody TrainingExeclVo trainingExeclVo) {
        return trainingService.selectExeclVoByRole(trainingExeclVo, trainingExeclVo.getUser());
    }

    /**
     * 导出 专门为 培训统计的明细数据
     */
    @PostMapping("/selectExeclVoByTrain")
    @ResponseBody
    public List<TrainingExeclVo> selectExeclVoByTrain(@RequestBody TrainingExeclVo trainingExeclVo) {
        return trainingService.selectExeclVoByTrain(trainingExeclVo, trainingExeclVo.getUser());
    }

    /**
     * 批量导出 培训统计 部门统计-- 开课批次 数据
     */
    @PostMapping("/selectOpenShift")
    @ResponseBody
    public List<TrainingLearnShiftVo> selectOpenShift(@RequestBody OpenShiftExcelVo openShiftExcelVo) {
        // Unpacks the body into five positional arguments: user, creator list, start time, end
        // time and source id. The getter order must match the service signature, because swapping
        // same-typed values would compile silently.
        return trainingShiftExeclService.selectOpenShift(openShiftExcelVo.getUser(), openShiftExcelVo.getCreaterList(), openShiftExcelVo.getStartTime(), openShiftExcelVo.getEndTime(), openShiftExcelVo.getSourceId());
    }

    /**
     * 培训统计--学生统计的统计部门汇总表
     */
    @PostMapping("/selectStudentReport")
    @ResponseBody
    public List<StudentReportVo> selectStudentReport(@RequestBody StudentReportVo vo) {
        // Same pattern as the handlers above: the whole body is passed as filters, together with
        // the user read from it.
        return trainingShiftExeclService.selectStudentReport(vo, vo.getUser());
    }

    /**
     * 培训统计公共 数据
     */
    @PostMapping("/selectMainByStudentByExecl")
    @ResponseBody
    public List<TrainingExeclVo> selectMainByStudentByExecl(@RequestBody TrainingExeclVo vo) {
        return trainingService.selectMainByStudentByExecl(vo, vo.getUser());
    }

    /**
     * Only status, groupId and nameOrNumber are optional; if userId, trainingId or materialId is
     * missing, Spring rejects the request before the service runs.
     */
    @PostMapping("/getMaterialDetailExcelList")
    @ResponseBody
    public List<TrainingLearnerMaterialDetailVo> getMaterialDetailExcelList(@RequestParam Integer userId,
                                                                            @RequestParam(required = false) Integer status,
                                                                            @RequestParam Integer trainingId,
                                                                            @RequestParam(required = false) Integer groupId,
                                                                            @RequestParam Integer materialId, @RequestParam(required = false) String nameOrNumber) {
        // The call order differs from the declared order: trainingId goes before groupId. All
        // Integer parameters share a type, so a reordering mistake here would still compile.
        return trainingService.getMaterialDetailExcelList(userId, status, trainingId, groupId, materialId, nameOrNumber);
    }

    @PostMapping("/getPaperDetailExcelList")
    @ResponseBody
    public List<TrainingLearnerPaperDetailVo> getPaperDetailExcelList(@RequestParam Integer userId,
                                                                      @RequestParam(required = false) Integer status,
                                                                      @RequestParam(required = false) Integer groupId,
                                                                      @RequestParam Integer trainingId, @RequestParam Integer paperId,
                                                                      @RequestParam(required = false) String nameOrNumber,
                                                                      @RequestParam String excelStr,
                                                                      @RequestParam(required = false) Integer exportStatus) {
        // Unlike the material export, this call keeps groupId before trainingId, matching the
        // declared order; excelStr is required and exportStatus is optional.
        return trainingService.getPaperDetailExcelList(userId, status, groupId, trainingId, paperId, nameOrNumber, excelStr, exportStatus);
    }

    /**
     * groupId is required here, unlike the material and paper exports. Spring resolves the Locale
     * parameter from the request itself, not from a request parameter.
     */
    @PostMapping("/getLearnerExcelList")
    @ResponseBody
    public List<TrainingLearnerAnalysisVo> getLearnerExcelList(@RequestParam Integer userId,
                                                               @RequestParam Integer groupId,
                                                               @RequestParam(required = false) Integer status,
                                                               @RequestParam Integer trainingId, @RequestParam String excelStr,
                                                               @RequestParam(required = false) String organizeIds,
                                                               @RequestParam(required = false) String depIds,
                                                               @RequestParam(required = false) String nameOrNumber, Locale locale) {

        // The order is rearranged again: trainingId before groupId, and the three optional filters
        // before excelStr, with the locale last.
        return trainingService.getLearnerExcelList(userId, status, trainingId, groupId, organizeIds, depIds, nameOrNumber, excelStr, locale);
    }

    @PostMapping("/getUserTrainTaskExcel")
    @ResponseBody
    public List<TrainingLearnTaskUserVo> getUserTrainTaskExcel(@RequestBody Map project) {
        return trainingService.getUserTrainTask(project);
    }

    @PostMapping("/getUserWorkTaskExcel")
    @ResponseBody
    public List<TrainingLearnTaskUserVo> getUserWorkTaskExcel(@RequestBody Map<String, Object> project) {
        // Typed as Map<String, Object> but otherwise a pass-through like the one above; this one
        // goes to the learn-task-user service, not the training service.
        return trainingLearnTaskUserService.getUserWorkTask(project);
    }

    @PostMapping("/getUserPaperTaskExcel")
    @ResponseBody
    public List<TrainingLearnTaskUserVo> getUserPaperTaskExcel(@RequestBody Map<String, Object> project) {
        // The next four handlers all forward the same kind of map to the learn-project service;
        // each calls a different method on it.
        return trainingLearnProjectService.getUserPaperTask(project);
    }

    @PostMapping("/getUserAllPaperTaskExcel")
    @ResponseBody
    public List<TrainingLearnTaskUserVo> getUserAllPaperTaskExcel(@RequestBody Map<String, Object> project) {
        // Calls the second paper-task variant, getUserPaperTask2, while the previous endpoint
        // calls getUserPaperTask with the same kind of input.
        return trainingLearnProjectService.getUserPaperTask2(project);
    }

    @PostMapping("/getUserOfflineTaskExcel")
    @ResponseBody
    public List<TrainingLearnTaskUserVo> getUserOfflineTaskExcel(@RequestBody Map<String, Object> project) {
        return trainingLearnProjectService.getUserOfflineTask(project);
    }

    @PostMapping("/getUserTaskExcel")
    @ResponseBody
    public List<TrainingLearnUserVo> getUserTaskExcel(@RequestBody Map<String, Object> project) {
        // Returns TrainingLearnUserVo rows instead of the task-user rows the other map-based
        // handlers return.
        return trainingLearnProjectService.getUserTask(project);
    }

    @PostMapping("/selectUserJobsDetailByExcel")
    @ResponseBody
    public List<TrainingJobStudentAnalyseVo> selectUserJobsDetailByExcel(@RequestBody TrainingJobStudentAnalyseVo jobUserTaskVo) {
        // The result goes into a local variable only to be returned; there is no post-processing
        // step between the service call and the response.
        List<TrainingJobStudentAnalyseVo> list = trainingJobExcelService.
                selectUserJobsDetailByExcel(jobUserTaskVo);
        return list;
    }

    /**
     * 导出 专门为 组织部门统计的明细数据
     */
    @PostMapping("/selectTrainingByDepExcel")
    @ResponseBody
    public List<TrainingExeclVo> selectTrainingByDepExcel(@RequestBody TrainingExeclVo trainingExeclVo) {
        // The endpoint path ends in Excel, but it calls selectTrainingByDep, which is a different
        // service method from selectExeclVoByDep used earlier.
        return trainingService.selectTrainingByDep(trainingExeclVo, trainingExeclVo.getUser());
    }

    @PostMapping("/getTrainingById")
    @ResponseBody
    public Training selectTrainingByDepExcel(@RequestParam Integer trainingId) {
        // getById is called on the training service, so the lookup goes through the service rather
        // than a mapper.
        return trainingService.getById(trainingId);
    }

    /**
     * 证书 明细列表导出
     */
    @PostMapping("/getCertificateDetailList")
    @ResponseBody
    public List<TrainingCertificateDetailVo> getCertificateDetailList(@RequestParam(required = false) Integer enterpriseId, @RequestParam(required = false) List<Integer> userIds,
                                                                      @RequestParam(required = false) String userName, @RequestParam(required = false) Integer status, @RequestParam Integer certificateId) {
        // Every filter except certificateId is optional. Spring binds userIds from repeated or
        // comma-separated request values into a list.
        return trainingCertificateService.getCertificateDetailList(enterpriseId, userIds, userName, status, certificateId);
    }

    /**
     * 查看明细
     */
    @PostMapping("/selectPaperUserDetailsByList")
    @ResponseBody
    public List<PaperUserDetailVo> selectPaperUserDetailsByList(@RequestBody PaperDetailExcelVo excelVo) {
        return trainingPaperService.selectPaperUserDetailsByList(excelVo);
    }

    @PostMapping("/selectPaperUserDetailsByList2")
    @ResponseBody
    public List<PaperUserDetailVo> selectPaperUserDetailsByList2(@RequestBody PaperDetailExcelVo excelVo) {
        // Second variant of the paper user detail query; it takes the same body type and calls the
        // service's ...2 method.
        return trainingPaperService.selectPaperUserDetailsByList2(excelVo);
    }

    @PostMapping("/trainingPaperSelectById")
    @ResponseBody
    public TrainingPaper trainingPaperSelectById(@RequestParam int paperId) {
        // paperId is a primitive int, so there is no null case; a missing value makes Spring
        // reject the request instead of passing null.
        return trainingPaperService.selectById(paperId);
    }

    /**
     * 导出考试登分数据
     */
    @PostMapping("/getCourseUserAnalysisList")
    @ResponseBody
    public List<TrainingCourseUserTaskVo> getCourseUserAnalysisList(
            @RequestParam Integer courseId,
            @RequestParam(required = false) String name,
            @RequestParam(required = false) Integer status,
            @RequestParam(required = false) String organizeIds,
            @RequestParam(required = false) Integer turns,
            @RequestParam(required = false) String roles,
            @RequestParam Integer groupId,
            @RequestParam Integer userId
    ) {
        // The call forwards all eight values in declared order; groupId, userId and courseId are
        // required and the other five filters are optional.
        return trainingCourseService.getCourseUserAnalysisList(courseId, name, status, organizeIds, turns, roles, groupId, userId);
    }

    @PostMapping("/getCourseById")
    @ResponseBody
    public TrainingCourse getCourseById(@RequestParam Integer courseId) {
        // Looks up the course through the service's own getTrainingCourseById, not a generic
        // selectById.
        return trainingCourseService.getTrainingCourseById(courseId);
    }

    @PostMapping("/getCourseTrainingList")
    @ResponseBody
    public List<TrainingCourseUserTaskVo> getCourseTrainingList(@RequestParam Integer taskId,
                                                                @RequestParam(required = false) String name,
                                                                @RequestParam(required = false) Integer status,
                                                                @RequestParam Integer groupId,
                                                                @RequestParam Integer userId) {
        // This handler and getCourseTrainingList2 take identical parameters and differ only in
        // which export-service method they call.
        return trainingCourseExportService.getCourseTrainingList(taskId, name, status, groupId, userId);
    }

    @PostMapping("/getCourseTrainingList2")
    @ResponseBody
    public List<TrainingCourseUserTaskVo> getCourseTrainingList2(@RequestParam Integer taskId,
                                                                 @RequestParam(required = false) String name,
                                                                 @RequestParam(required = false) Integer status,
                                                                 @RequestParam Integer groupId,
                                                                 @RequestParam Integer userId) {
        return trainingCourseExportService.getCourseTrainingList2(taskId, name, status, groupId, userId);
    }


    @PostMapping("/getTrainingCourseStageTaskById")
    @ResponseBody
    public TrainingCourseStageTask getTrainingCourseStageTaskById(@RequestParam Integer taskId) {
        // Reads the stage task straight through the mapper by primary key, with no service logic
        // applied.
        return trainingCourseStageTaskMapper.selectById(taskId);
    }

    @PostMapping("/getTraineeAnalysis")
    @ResponseBody
    public TraineeAnalysisVo getTraineeAnalysis(@RequestBody TraineeAnalysisReq req) {
        // The user list is read from the request object and passed alongside it, the same pattern
        // as the TrainingExeclVo handlers.
        return trainingOperateService.getTraineeAnalysis(req, req.getUsers());
    }

    @PostMapping("/getOperateCheckById")
    @ResponseBody
    public OperateCheck getOperateCheckById(@RequestParam Integer operateCheckId) {
        // Direct mapper lookup by primary key, like the stage task lookup above.
        return operateCheckMapper.selectById(operateCheckId);
    }

    @PostMapping("/getJobUserTaskList")
    @ResponseBody
    public List<TrainingJobUserTaskVo> getJobUserTaskList(
            @RequestParam Integer stageTaskId,
            @RequestParam(required = false) Integer taskStatus,
            @RequestParam(required = false) String userName,
            @RequestBody Users user) {
        // Mixes query parameters with a JSON body. The Users body uses the default required=true
        // here, so a request without a body is rejected.
        return trainingJobCertificationService.getJobUserTaskList(stageTaskId, taskStatus, userName, user);
    }

    @PostMapping("/getExaminerAnalysis")
    @ResponseBody
    public ExaminerAnalysisVo getExaminerAnalysis(@RequestBody ExaminerAnalysisReq req) {
        // Mirrors getTraineeAnalysis: the request and the users read from it go to the examiner
        // analysis method of the same service.
        return trainingOperateService.getExaminerAnalysis(req, req.getUsers());
    }

    @PostMapping("/getJobUserPaperList")
    @ResponseBody
    public List<TrainingJobUserTaskVo> getJobUserPaperList(
            @RequestParam Integer stageTaskId,
            @RequestParam(required = false) Integer taskStatus,
            @RequestParam(required = false) String userName,
            @RequestBody Users user) {
        // Same parameter shape as getJobUserTaskList; only the called certification-service method
        // differs, and the next handler adds a ...2 variant.
        return trainingJobCertificationService.getJobUserPaperList(stageTaskId, taskStatus, userName, user);
    }

    @PostMapping("/getJobUserPaperList2")
    @ResponseBody
    public List<TrainingJobUserTaskVo> getJobUserPaperList2(
            @RequestParam Integer stageTaskId,
            @RequestParam(required = false) Integer taskStatus,
            @RequestParam(required = false) String userName,
            @RequestBody Users user) {
        return trainingJobCertificationService.getJobUserPaperList2(stageTaskId, taskStatus, userName, user);
    }

    @PostMapping("/getUserOfflineList")
    @ResponseBody
    public List<TrainingJobUserTaskVo> getUserOfflineList(
            @RequestParam Integer stageTaskId,
            @RequestParam(required = false) Integer shiftTaskId,
            @RequestParam(required = false) String userName,
            @RequestBody(required = false) Users user) {
        // Both shiftTaskId and the Users body are optional here, so the service can receive null
        // for either one.
        return trainingJobCertificationService.getUserOfflineList(stageTaskId, shiftTaskId, userName, user);
    }

    @PostMapping("/getStudentAnalyseList")
    @ResponseBody
    public List<UsersDutiesPojo> getStudentAnalyseList(
            @RequestParam Integer groupId,
            @RequestParam Integer jobId,
            @RequestParam(required = false) String deptIdStr,
            @RequestParam(required = false) String jobOrName,
            @RequestParam(required = false) Integer learnStatus,
            @RequestParam(required = false) Integer passStatus,
            @RequestParam(required = false) Integer isFrozen,
            @RequestBody(required = false) Users user) {

        // Passes the eight values in declared order. Only groupId and jobId are required; the body
        // user may be null, because its @RequestBody is marked not required.
        return trainingJobParticipantsManagementService.getStudentAnalyseList(groupId, jobId, deptIdStr, jobOrName
            , learnStatus, passStatus, isFrozen, user);
    }

    /**
     * 获取学员明细
     */
    @PostMapping("/selectJobStudentDetail")
    @ResponseBody
    public List<TrainingJobStudentAnalyseVo> selectJobStudentDetail(@RequestBody TrainingJobStudentAnalyseVo jobUserTaskVo) {
        // Same body-plus-embedded-user pattern as the training detail exports, handled by the job
        // Excel service.
        return trainingJobExcelService.selectJobStudentDetail(jobUserTaskVo, jobUserTaskVo.getUser());
    }

    @PostMapping("/getTrainingActivityUserVoList")
    @ResponseBody
    public List<TrainingActivityUserVo> getTrainingActivityUserVoList(@RequestBody Users users,
                                                                      @RequestParam(required = false) String userName,
                                                                      @RequestParam Integer activityId,
                                                                      @RequestParam(required = false)  Integer applyMode) {
        // The body user is required and activityId is mandatory, while userName and applyMode are
        // optional filters.
        return trainingActivityService.getTrainingActivityUserVoList(users, userName, activityId, applyMode);
    }

    @PostMapping("/getActivityById")
    @ResponseBody
    public TrainingActivity getActivityById(@RequestParam Integer activityId) {
        // Direct mapper lookup of the activity by primary key.
        return trainingActivityMapper.selectById(activityId);
    }

    @PostMapping("/queryDeptExcelStatistics")
    @ResponseBody
    public List<DeptSummarizeResponse> queryDeptExcelStatistics(@RequestBody DeptSummarizeExportRequest request) {
        // The whole request object goes to the department statistics service, and its summary rows
        // are returned unchanged.
        return deptStatisticService.queryDeptExcelStatistics(request);
    }

    @PostMapping("/getMaterialDownloadsByExcel")
    @ResponseBody
    public List<TrainingMaterialDownloadsVo> getMaterialDownloadsByExcel(@RequestParam Integer materialId, @RequestBody Users user){
        // Takes the material id as a query parameter and the acting user as a required JSON body.
        return trainingMaterialService.getMaterialDownloads(materialId, user);
    }

    @PostMapping("/selectExamineeDetailsByExecl")
    @ResponseBody
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails(@RequestBody ExamineeDetailRequest request){
        // The Java method name differs from its path, /selectExamineeDetailsByExecl; callers reach
        // it by path, not by the Java name.
        return trainingPaperRefactorService.selectExamineeDetails(request);
    }

    @PostMapping("/getPaperManagementBaseInfo")
    @ResponseBody
    public PaperManagementBaseInfoVo getPaperManagementBaseInfo(@RequestBody PaperManagementRequest request){
        return trainingPaperRefactorService.getPaperManagementBaseInfo(request);
    }

    @PostMapping("getMaterialStudyByPage")
    @ResponseBody
    public Result<Page<MaterialStudyVo>> getMaterialStudyByPage(@RequestBody MaterialStudyExportParam param){
        // This is the one handler that returns a Result-wrapped Page instead of a bare list or
        // record. It unpacks ten values from the parameter object, including the page and a
        // boolean read through isForTrain, and their order must match the service signature.
        return trainingMaterialService.getMaterialStudyByPage(param.getPage(), param.getGroupId(), param.getMaterialId(), param.getStatus(), param.getShowName(),
                param.getRoleId(), param.getOrganizeIds(), param.getDepIds(), param.isForTrain(), param.getTrainId());
    }

    @PostMapping("/getDepartmentTrainingReportByExport")
    @ResponseBody
    public List<DepartmentTrainingReportVo> getDepartmentTrainingReportByExport(@RequestBody TrainingReportParam trainingReportParam){
        // Department training report rows come from the report service, which receives the full
        // parameter object.
        return reportService.getDepartmentTrainingReportByExport(trainingReportParam);
    }

    @PostMapping("/getUserReportByExport")
    @ResponseBody
    public List<UserReportVo> getUserReportByExport(@RequestBody UserReportParam param){
        // User report rows come from the same report service, built from the user report parameter
        // object.
        return reportService.getUserReportByExport(param);
    }
}
